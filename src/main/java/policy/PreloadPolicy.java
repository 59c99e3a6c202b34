package policy;

/**
 * Decides how a resource URL is kept: the cache key it is stored under, and the policy an index
 * page entry is kept with.
 */
public interface PreloadPolicy {

    String resolveKey(String url);

    /**
     * The result is what PreloadEntry.setPolicy stores as the entry's cache key.
     */
    String select(String indexUrl);
}
