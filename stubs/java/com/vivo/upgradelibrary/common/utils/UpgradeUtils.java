// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the state of a
// pending silent install (the update it is for, its status and start type), kept in memory.
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgradeUtils {
    private static AppUpdateInfo sUpdateInfo;
    private static int sUpdateStatus;
    private static int sStartType;

    public static synchronized AppUpdateInfo getUpdateInfo(Context context) {
        return sUpdateInfo;
    }

    public static synchronized void setUpdateInfo(AppUpdateInfo info) {
        sUpdateInfo = info;
    }

    public static synchronized void setUpdateStatus(AppUpdateInfo info, int status) {
        if (info != null && info == sUpdateInfo) {
            sUpdateStatus = status;
        }
    }

    public static synchronized void resetUpdateStatus(AppUpdateInfo info, int status) {
        if (info != null && info == sUpdateInfo) {
            sUpdateStatus = status;
            sStartType = 0;
        }
    }

    public static synchronized void setStartType(AppUpdateInfo info, int startType) {
        if (info != null && info == sUpdateInfo) {
            sStartType = startType;
        }
    }

    /** What identifies an update: package, version code and file digest. */
    public static String getUpdateFingerprint(AppUpdateInfo info, Context context) {
        if (info == null || context == null) {
            return null;
        }
        return context.getPackageName() + ":" + info.vercode + ":" + info.getSha256();
    }

    public static boolean isPowerConnected(Context context) {
        if (context == null) {
            return false;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Whether the app's files can hold the download (internal storage: always). */
    public static boolean isStorageAccessible() {
        return true;
    }

    /** Whether the app runs as a system app (may install without asking). */
    public static boolean isSystemEnvironment() {
        android.content.Context context = com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean hasInstallPermission(Context context) {
        return context != null && context.checkSelfPermission("android.permission.INSTALL_PACKAGES") == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The versions that the user chose to skip. */
    public static class UpgradeIgnoreUtils {
        private static final java.util.Set<Integer> IGNORED = new java.util.HashSet<>();

        public static synchronized boolean isIgnoredVersion(AppUpdateInfo info) {
            return info != null && IGNORED.contains(info.vercode);
        }
    }
}
