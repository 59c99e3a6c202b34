// Stands in for the analytics SDK's OsUtils: whether the platform keeps the IMEI from apps
// (Android 10 and later).
package com.vivo.analytics.core.utils;

import android.os.Build;

public class OsUtils {
    public static boolean isImeiRestricted() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
