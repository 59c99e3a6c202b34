package cache;

/**
 * Memory cache of resource bytes by key.
 */
public interface CacheStrategy {

    /**
     * The default strategy returns null for a null key or a miss.
     */
    byte[] get(String key);

    void clear();
}
