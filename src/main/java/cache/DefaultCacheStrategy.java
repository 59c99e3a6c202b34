package cache;

import android.util.LruCache;

import app.RenreNiaConfig;

/**
 * Least-recently-used memory cache bounded by the configured memory cache size in bytes.
 */
public class DefaultCacheStrategy implements CacheStrategy {
    private LruCache<String, byte[]> cache;

    /**
     * Built on first use, so the configured size is read then and not at construction.
     * Synchronized so that racing threads share one cache.
     */
    private synchronized LruCache<String, byte[]> cache() {
        if (cache == null) {
            // Sizes count bytes, since sizeOf is the array length. The minimum of 1 stops LruCache
            // from throwing on a zero or negative configured size.
            cache = new LruCache<String, byte[]>(Math.max(1, RenreNiaConfig.getInstance().getMemoryCacheSize())) {
                @Override
                protected int sizeOf(String key, byte[] value) {
                    return value.length;
                }
            };
        }
        return cache;
    }

    @Override
    public byte[] get(String key) {
        return key == null ? null : cache().get(key);
    }

    @Override
    public void clear() {
        cache().evictAll();
    }
}
