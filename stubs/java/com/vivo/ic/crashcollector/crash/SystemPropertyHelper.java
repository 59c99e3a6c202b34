// Stands in for the crash collector's SystemPropertyHelper: reads a system property through
// android.os.SystemProperties; the default when it is unset or cannot be read.
package com.vivo.ic.crashcollector.crash;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    public static String get(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
