package com.evmerel.account.base.data;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Process-wide cache of account fields, capped at 100 entries. The least recently used entry is
 * evicted first.
 */
public class AccountInfoCache {

    public LruCache<String, CacheEntry> cache = new LruCache<String, CacheEntry>(100);

    public static volatile AccountInfoCache instance;

    public static AccountInfoCache getInstance() {
        if (null == instance) {
            synchronized (AccountInfoCache.class) {
                if (null == instance) {
                    instance = new AccountInfoCache();
                }
            }
        }
        return instance;
    }

    public String getValue(String key) {
        CacheEntry entry = cache.get(key);
        if (null != entry) {
            return entry.value;
        }
        return null;
    }

    /**
     * An empty key or value is ignored, so a field can't be cleared through this method. An
     * existing entry is updated in place and its timestamp refreshed.
     */
    public void putValue(String key, String newValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(newValue)) {
            return;
        }
        CacheEntry entry = cache.get(key);
        if (null == entry) {
            entry = new CacheEntry(key, newValue);
            cache.put(key, entry);
        }
        else {
            entry.value = newValue;
            entry.timestamp = SystemClock.elapsedRealtime();
        }
    }

    public void putAll(Bundle info) {
        if (null == info || null == info.keySet()) {
            return;
        }
        for (String key : info.keySet()) {
            // The "stat" key is never cached, and neither are empty values.
            if ("stat".equals(key)) {
                continue;
            }
            if (TextUtils.isEmpty(info.getString(key))) {
                continue;
            }
            putValue(key, info.getString(key));
        }
    }

    public boolean isFresh(String key) {
        CacheEntry entry = cache.get(key);
        if (null != entry) {
            // an entry counts as fresh for two seconds after its last update
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic and keeps counting during sleep. Example: an entry
            // stamped at 10000 stays fresh through 12000 inclusive. The first check rejects
            // timestamps that lie in the future.
            return now >= entry.timestamp && now - entry.timestamp <= 2000L;
        }
        return false;
    }
}
