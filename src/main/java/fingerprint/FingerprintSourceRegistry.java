/*
 * Keeps one CachedFingerprintSource per preference key and creates it on first request; returns
 * null for a null context or an empty key.
 */
package fingerprint;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FingerprintSourceRegistry {
    /**
     * Entries are never removed, so each source, with its executor, stays referenced for the life
     * of the class.
     */
    public static final Map instances = new LinkedHashMap();

    public static synchronized FingerprintSource getInstance(Context context, String preferenceKey) {
        if (context == null || TextUtils.isEmpty(preferenceKey)) {
            return null;
        }
        FingerprintSource instance = (FingerprintSource) instances.get(preferenceKey);
        if (instance == null) {
            instance = new CachedFingerprintSource(context, preferenceKey);
            instances.put(preferenceKey, instance);
        }
        return instance;
    }
}
