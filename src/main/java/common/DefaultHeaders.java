package common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Headers of a resource answered from the cache when its own headers are not known.
 */
public abstract class DefaultHeaders {
    public static final Map<String, String> HEADERS;

    static {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        // Unmodifiable, so a caller's put throws instead of changing the headers of every
        // response.
        HEADERS = Collections.unmodifiableMap(headers);
    }
}
