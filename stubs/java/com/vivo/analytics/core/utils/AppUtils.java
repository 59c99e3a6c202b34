// Stands in for the analytics SDK's AppUtils: whether the app asks for identifiers to be refreshed
// on each read (manifest meta-data "com.vivo.analytics.auto_refresh", off when absent).
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    public static boolean isAutoRefresh(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("com.vivo.analytics.auto_refresh", false);
        } catch (Exception e) {
            return false;
        }
    }
}
