// Stand-in for the widget library's system property reader (com.torviria.core.utils.VSystemPropertiesUtils): reads android.os.SystemProperties.
package com.torviria.core.utils;

import android.os.SystemProperties;

public class VSystemPropertiesUtils {
    public static String get(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    public static int get(String key, int def) {
        try {
            return SystemProperties.getInt(key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
