// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the version of
// the phone's OS skin, read from the system property ro.vivo.os.version (absent: not OS 4).
package com.vivo.upgradelibrary.common.utils;

import android.os.SystemProperties;

public class OsUtils {
    public static boolean isOs4OrAbove() {
        String version = SystemProperties.get("ro.vivo.os.version", "");
        try {
            return Float.parseFloat(version) >= 4.0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
