// Stands in for the crash collector's AppUtils2: whether the app is a system app or runs as the
// system user, and the device's inner model name.
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import com.vivo.ic.crashcollector.crash.SystemPropertyHelper;

public class AppUtils2 {
    public static boolean isSystemApp(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSystemUid(Context context) {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    public static String getInnerModel() {
        return SystemPropertyHelper.get("ro.vivo.product.model", Build.MODEL);
    }
}
