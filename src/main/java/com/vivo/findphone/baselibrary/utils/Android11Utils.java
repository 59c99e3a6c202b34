/*
 * Reads the system OS version string and compares it with 11. On API 30 and above, the version
 * comes from a reflected static FtBuild.getOsVersion call. Below that, it comes from a system
 * property with its first four characters removed. isOsVersionAbove11 parses the string as a
 * float, so an unparsable or null value yields false.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.text.TextUtils;

import app.log.FindPhoneLog;

public abstract class Android11Utils {
    public static String getOsVersion() {
        String osVersion;
        if (isAndroid11OrAbove()) {
            osVersion = (String) ReflectUtil2.invokeStaticMethod(null, "android.os.FtBuild", "getOsVersion", ReflectUtil2.getEmptyArgs());
        } else {
            osVersion = ChargeCurrentUtils.getSystemProperty("ro.vivo.rom.version", "");
            // Only values longer than four characters are trimmed; shorter or empty values are
            // returned as read.
            if (!TextUtils.isEmpty(osVersion) && osVersion.length() > 4) {
                try {
                    osVersion = osVersion.substring(4);
                } catch (Exception e) {
                    FindPhoneLog.logInfo("Android11Compat", "get osVersion error " + e.getMessage());
                }
            }
        }

        FindPhoneLog.logInfo("Android11Compat", "getOsVersion " + osVersion);
        return osVersion;
    }

    public static boolean isAndroid11OrAbove() {
        int android_Version = Build.VERSION.SDK_INT;
        FindPhoneLog.logInfo("Android11Compat", "android version " + android_Version);
        return android_Version >= 30;
    }

    public static boolean isOsVersionAbove11() {
        String version = getOsVersion();

        boolean isAbove = false;
        try {
            // For example, "11.0" gives true and "10.5" gives false. "11.0.1" does not parse, so
            // it also gives false.
            isAbove = Float.parseFloat(version) >= 11.0f;
        } catch (Exception e) {
            FindPhoneLog.logWarn("Android11Compat", "isAboveFos error : " + e.getMessage());
        }

        return isAbove;
    }
}
