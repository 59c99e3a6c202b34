// Stand-in for the widget library's ROM version helper (com.torviria.core.utils.VRomVersionUtils): reads the OS name and version properties.
package com.torviria.core.utils;

import android.content.Context;
import android.text.TextUtils;

public class VRomVersionUtils {
    private static final String KEY_OS_NAME = "ro.vivo.os.name";
    private static final String KEY_OS_VERSION = "ro.vivo.os.version";
    private static final String KEY_OVERSEAS = "ro.vivo.product.overseas";

    public static String getCurrentOsName() {
        return VSystemPropertiesUtils.get(KEY_OS_NAME, "");
    }

    public static float getCurrentRomVersion() {
        String version = VSystemPropertiesUtils.get(KEY_OS_VERSION, "");
        if (TextUtils.isEmpty(version)) {
            return 0f;
        }
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static boolean isOverSeas() {
        return "yes".equalsIgnoreCase(VSystemPropertiesUtils.get(KEY_OVERSEAS, "no"));
    }

    public static boolean isAarOverSeas() {
        return isOverSeas();
    }

    public static boolean isDomesticStyle(Context context) {
        return !isOverSeas();
    }

    public static boolean isDomesticStyle15(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 16.0f;
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return isOverSeas() && getMergedRomVersion(context) > 5.0f;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return isOverSeas() && getMergedRomVersion(context) > 6.0f;
    }

    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 4.0f && romVersion < 5.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 5.0f;
    }
}
