/*
 * Keeps one string value with the time it was stored, and hands it back only while its age does
 * not exceed ttl milliseconds.
 */
package app.util;

import android.content.Context;

public final class ExpiringValueCache {
    public final Context context;
    public final String key;
    public long timestamp = 0;
    /**
     * While ttl is left at 0, getValue always returns null, whatever was stored.
     */
    public long ttl = 0;
    public String value = null;

    public ExpiringValueCache(Context context, String str) {
        // Storing the application context means the cache does not keep the possibly short-lived
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.key = str;
    }

    public long getTtl() {
        return this.ttl;
    }

    public String getValue() {
        if (getTtl() != 0) {
            String str = this.value;
            if (str != null) {
                // an outdated value is dropped and not returned
                if (System.currentTimeMillis() - this.timestamp > getTtl()) {
                    this.value = null;
                    str = null;
                } else {
                    str = this.value;
                }
                return str;
            }
        }
        return null;
    }

    public void setValue(String str) {
        this.timestamp = System.currentTimeMillis();
        this.value = str;
    }

    public String getKey() {
        return this.key;
    }
}
