// Stands in for the remote config the crash collector reads its server domain from: a plain
// stand-in that holds the values given to it and answers the default for any other key.
package com.vivo.ic.crashcollector.utils;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager2 {
    private static final RemoteConfigManager2 INSTANCE = new RemoteConfigManager2();
    private final Map<String, String> values = new HashMap<>();

    public static RemoteConfigManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void putString(String key, String value, String module) {
        values.put(module + "/" + key, value);
    }

    public synchronized String getString(String key, String defaultValue, String module) {
        String value = values.get(module + "/" + key);
        return value == null ? defaultValue : value;
    }
}
