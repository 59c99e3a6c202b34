package animation.entry;

/**
 * One cached animation: its key, the loaded value (null until loaded) and when it was last
 * touched. Releasing it drops the value and tells the removal listener.
 */
public class CacheEntry {
    public final Object key;
    public Object value;
    public long timestamp = System.currentTimeMillis();
    private final EntryRemovalListener removalListener;

    public CacheEntry(Object key, EntryRemovalListener removalListener) {
        this.key = key;
        this.removalListener = removalListener;
    }

    public void release() {
        value = null;
        if (removalListener != null) {
            removalListener.onRemoved(key, this, true);
        }
    }
}
