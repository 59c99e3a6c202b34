/*
 * Reads the system OS version string. On API 30 and above it uses a reflected static
 * FtBuild.getOsVersion call. Below that it reads a system property and drops the first four
 * characters when the value is longer than four. It logs under the same tag as Android11Utils and
 * matches its two version methods, without the float comparison.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.text.TextUtils;

import app.log.FindPhoneLog;

public abstract class OsVersionHelper {

    public static String getOsVersion() {
        String osVersion;
        if (isAndroid11OrAbove()) {
            osVersion = (String) ReflectUtil2.invokeStaticMethod(null, "android.os.FtBuild", "getOsVersion", ReflectUtil2.getEmptyArgs());
        } else {
            osVersion = ChargeCurrentUtils.getSystemProperty("ro.vivo.rom.version", "");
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
}
