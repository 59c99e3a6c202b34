package animation.entry;

/**
 * Told when a cache entry is released.
 */
public interface EntryRemovalListener {
    void onRemoved(Object key, CacheEntry entry, boolean released);
}
