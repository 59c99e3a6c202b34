// Stand-in for the widget library's device helper (com.torviria.core.utils.VDeviceUtils): tells the device type from the build and system properties.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class VDeviceUtils {
    private static final String KEY_DEVICE_TYPE = "ro.vivo.device.type";

    private static String deviceType() {
        return VSystemPropertiesUtils.get(KEY_DEVICE_TYPE, "phone");
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isAarOverSeas() {
        return VRomVersionUtils.isOverSeas();
    }

    public static boolean isPad() {
        return "tablet".equalsIgnoreCase(deviceType()) || Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFold() {
        return "foldable".equalsIgnoreCase(deviceType());
    }

    public static boolean isFlipFold(Context context) {
        return "flip".equalsIgnoreCase(deviceType());
    }

    public static boolean isCommonPhone() {
        return !isPad() && !isFold() && !"flip".equalsIgnoreCase(deviceType());
    }

    public static boolean isRamLessScreen() {
        return "1".equals(VSystemPropertiesUtils.get("ro.vivo.screen.ramless", "0"));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void getLocationInWindow(View view, int[] location) {
        if (view != null && location != null) {
            view.getLocationInWindow(location);
        }
    }
}
