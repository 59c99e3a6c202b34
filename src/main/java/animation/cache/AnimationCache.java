/*
 * Keeps a process-wide map of cache entries keyed by arbitrary objects. acquire returns the stored
 * entry or creates and stores a new one, and it records the key with UsageTracker on every call.
 * release requires a tagCache mapping for the key, then releases the entry and drops it. Every
 * entry is built with the shared removalListener, which removes the key from compositions only
 * while the removed entry is still one of the map's values.
 */
package animation.cache;

import animation.entry.CacheEntry;
import animation.entry.EntryRemovalListener;
import animation.listener.LoadListener;
import animation.usage.UsageTracker;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AnimationCache {
    public static final ConcurrentHashMap<Object, Object> tagCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Object, CacheEntry> compositions = new ConcurrentHashMap<>();
    public static final LoadListener loadListener = new LoadListener() {
    };
    public static final EntryRemovalListener removalListener = new EntryRemovalListener() {
        @Override
        public void onRemoved(Object key, CacheEntry entry, boolean flag) {
            // contains() checks the map's values, not its keys
            if (AnimationCache.getCompositions() != null && AnimationCache.getCompositions().contains(entry)) {
                AnimationCache.getCompositions().remove(key);
            }

        }
    };

    public static ConcurrentHashMap<Object, CacheEntry> getCompositions() {
        return compositions;
    }

    public static void release(Object key) {
        // Throws NullPointerException when tagCache has no value for the key, so release fails
        // before it touches compositions.
        java.util.Objects.requireNonNull(tagCache.get(key));
        CacheEntry entry = compositions.get(key);
        if (entry != null) {
            entry.release();
            compositions.remove(key);
        }

    }

    /**
     * Tracks usage even when the entry already existed, so repeated acquires of one key are each
     * recorded.
     */
    public static CacheEntry acquire(Object key) {
        CacheEntry entry = compositions.get(key);
        if (entry == null) {
            entry = new CacheEntry(key, removalListener);
            compositions.put(key, entry);
        }

        UsageTracker.track(key);
        return entry;
    }
}
