package com.evmerel.account.base.data;

import android.os.SystemClock;

/**
 * Stand-in for the account SDK's CacheEntry (part of the bundled account SDK that is not in the sources).
 */
public class CacheEntry {
    public final String key;
    public String value;
    public long timestamp;

    public CacheEntry(String key, String value) {
        this.key = key;
        this.value = value;
        this.timestamp = SystemClock.elapsedRealtime();
    }
}
