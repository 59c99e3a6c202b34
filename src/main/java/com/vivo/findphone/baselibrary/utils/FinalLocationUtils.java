/*
 * Decides whether low-battery location is available by requiring two separate flags. One is an
 * integer in system settings; the other is an integer in the system UI package's manifest
 * metadata. Each flag counts as set at 1 or more. A missing setting, package or key leaves it at
 * 0, so the feature reads as off.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.log.FindPhoneLog;

public abstract class FinalLocationUtils {
    public static boolean isLowBatteryLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }

        return hasShutdownMetaData(context) && isSupportLowBatteryNotification(context);
    }

    public static boolean isSupportLowBatteryNotification(Context context) {
        int lowBatteryLocationEnabled = 0;
        try {
            lowBatteryLocationEnabled = Settings.System.getInt(context.getContentResolver(), "supportLowBatteryNotification");
            FindPhoneLog.logInfo("FinalLocationUtil", "is support low battery location: " + lowBatteryLocationEnabled);
        } catch (Settings.SettingNotFoundException e) {
            FindPhoneLog.logError("FinalLocationUtil", e.getMessage());
        }

        return lowBatteryLocationEnabled >= 1;
    }

    public static boolean hasShutdownMetaData(Context context) {
        int useNfc = 0;
        try {
            // From API 33, the metadata is read from a different package than on earlier versions.
            String packageName = Build.VERSION.SDK_INT >= 33 ? "com.vivo.systemuiplugin" : "com.android.systemui";
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A package without a metadata bundle throws here and is caught, leaving the value at
            // 0.
            useNfc = appInfo.metaData.getInt("com.vivo.systemui.statusbar.shoutdowndialog_to_nfc");
            FindPhoneLog.logInfo("FinalLocationUtil", "shut down metadata value: " + useNfc);
        } catch (Exception e) {
            FindPhoneLog.logError("FinalLocationUtil", e.getMessage());
        }
        return useNfc >= 1;
    }
}
