package policy;

import calrevia.HashUtil;

import java.nio.charset.StandardCharsets;

/**
 * Keys a resource by the SHA-256 of its URL without the query, and keeps index pages under the
 * policy named after their key.
 */
public class DefaultPreloadPolicy implements PreloadPolicy {

    @Override
    public String resolveKey(String url) {
        // A null url gets the empty key.
        if (url == null) {
            return "";
        }
        // The query is dropped, so a/b?x=1 and a/b share one key.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return HashUtil.sha256Hex(path.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An index page's policy is the same key that resolveKey gives.
     */
    @Override
    public String select(String indexUrl) {
        return resolveKey(indexUrl);
    }
}
