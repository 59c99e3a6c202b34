package com.evmerel.account.base.utils;

/**
 * Stand-in for the account SDK's SystemPropertyUtils (part of the bundled account SDK that is not in the sources).
 */
public class SystemPropertyUtils {
    /** Reads an Android system property, or returns the default when it can't be read. */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            LogUtils2.d("SystemPropertyUtils", "get " + key, e);
            return def;
        }
    }
}
