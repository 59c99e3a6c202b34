// Stand-in for the widget library's theme color helper (com.torviria.core.utils.VThemeIconUtils): reads the system theme colors
// (Android's dynamic color palette), the theme accent color and the corner ("fillet") sizes, and hands them to the widgets' color callbacks.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import fillet.FilletSizes;

public class VThemeIconUtils {
    private static final String TAG = "VThemeIconUtils";

    /** Palette families. */
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_NEUTRAL_VARIANT = 3;

    /** Tones of a palette family (Material tone numbers). */
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_30 = 30;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_60 = 60;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    private static final String KEY_COLOR_MODE = "persist.sys.theme.color_mode";
    private static final String KEY_FILLET_LEVEL = "persist.sys.theme.fillet_level";
    private static final String KEY_THEME_PREFIX = "persist.sys.theme.";

    public static boolean themeMainColorSet = false;

    private static boolean followSystemColor = true;
    private static boolean followSystemFillet = true;

    /** Receives the colors that a widget must take on. */
    public interface ISystemColorRom14 {
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setViewDefaultColor() {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    public static boolean getFollowSystemColor() {
        return followSystemColor;
    }

    public static boolean getFollowSystemFillet() {
        return followSystemFillet;
    }

    public static int getSystemColorMode() {
        return VSystemPropertiesUtils.get(KEY_COLOR_MODE, 0);
    }

    public static boolean isSystemColorModeEnable() {
        return getSystemColorMode() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** The system theme colors: primary, secondary and neutral, or null when no system color is set. */
    public static int[] getSystemColorList() {
        if (!isSystemColorModeEnable()) {
            return null;
        }
        Context context = android.app.ActivityThread.currentApplication();
        if (context == null) {
            return null;
        }
        return new int[]{
                getMyDynamicColorByType(context, MY_PRIMARY, MY_INDEX_40),
                getMyDynamicColorByType(context, MY_PRIMARY, MY_INDEX_80),
                getMyDynamicColorByType(context, MY_NEUTRAL, MY_INDEX_90),
                getMyDynamicColorByType(context, MY_NEUTRAL_VARIANT, MY_INDEX_30)};
    }

    public static boolean isSystemColorValid(int[] colors) {
        return colors != null && colors.length >= 3;
    }

    public static boolean isBlackSystemColor(int[] colors) {
        return colors != null && colors.length > 0 && (colors[0] & 0xFFFFFF) == 0;
    }

    public static int getSystemPrimaryColor() {
        int[] colors = getSystemColorList();
        return isSystemColorValid(colors) ? colors[0] : -1;
    }

    public static boolean isMyDynamicColorEnable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context == null) {
            return false;
        }
        String overlay = Settings.Secure.getString(context.getContentResolver(), "theme_customization_overlay_packages");
        return !TextUtils.isEmpty(overlay);
    }

    /** A color of Android's dynamic palette: family (primary, neutral, neutral variant) and tone. */
    public static int getMyDynamicColorByType(Context context, int type, int index) {
        String family = type == MY_NEUTRAL ? "neutral1" : (type == MY_NEUTRAL_VARIANT ? "neutral2" : "accent1");
        int shade = (100 - index) * 10;
        if (shade > 10 && shade < 100) {
            shade = 50;
        }
        int id = context.getResources().getIdentifier("system_" + family + "_" + shade, "color", "android");
        return id != 0 ? context.getResources().getColor(id, null) : getThemeMainColor(context);
    }

    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.BLUE);
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(String key, int defaultColor) {
        String value = VSystemPropertiesUtils.get(KEY_THEME_PREFIX + key, "");
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getThemeColor(Context context, String key, int defaultColor) {
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "color", context.getPackageName());
        if (id != 0) {
            return VResUtils.getColor(context, id);
        }
        return getThemeColor(key, defaultColor);
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The opaque color that the given color shows over white. */
    public static int overlayColorWhite(int color) {
        float alpha = Color.alpha(color) / 255f;
        int r = Math.round(Color.red(color) * alpha + 255 * (1 - alpha));
        int g = Math.round(Color.green(color) * alpha + 255 * (1 - alpha));
        int b = Math.round(Color.blue(color) * alpha + 255 * (1 - alpha));
        return Color.rgb(r, g, b);
    }

    public static int getSystemFilletLevel() {
        return VSystemPropertiesUtils.get(KEY_FILLET_LEVEL, 0);
    }

    /** Corner radius in px of the system fillet level (0 small .. 3 extra large). */
    public static int getSystemFillet() {
        Context context = android.app.ActivityThread.currentApplication();
        return context == null ? 0 : filletOfLevel(context, getSystemFilletLevel());
    }

    /** Corner radius in px of a fillet style (100 small .. 103 extra large), or of the system level when it follows the system. */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        int level = style - 100;
        if (followSystem && getSystemFilletLevel() > 0) {
            level = Math.min(level, getSystemFilletLevel());
        }
        return filletOfLevel(context, level);
    }

    private static int filletOfLevel(Context context, int level) {
        int res;
        switch (level) {
            case 0:
                res = FilletSizes.filletSmall;
                break;
            case 1:
                res = FilletSizes.filletMedium;
                break;
            case 2:
                res = FilletSizes.filletLarge;
                break;
            default:
                res = FilletSizes.filletXLarge;
                break;
        }
        return VResUtils.getDimensionPixelSize(context, res);
    }

    /** Hands the colors that the widget must show to the callback. */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (callback == null || context == null) {
            return;
        }
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        boolean night = isNightMode(context);
        int[] colors = getSystemColorList();
        if (followSystemColor && isSystemColorModeEnable() && isSystemColorValid(colors)) {
            if (night) {
                callback.setSystemColorNightModeRom14(colors);
            } else {
                callback.setSystemColorByDayModeRom14(colors);
            }
        } else if (followSystemColor && isMyDynamicColorEnable(context)) {
            if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else if (followSystemColor && romVersion > 0 && romVersion < 14.0f) {
            callback.setSystemColorRom13AndLess(romVersion);
        } else {
            callback.setViewDefaultColor();
        }
    }

    /** The one of the four resources (fillet levels 0..3) that matches the system fillet level. */
    public static int getSystemFilletRadiusResIdByLevel(int level0, int level1, int level2, int level3) {
        switch (getSystemFilletLevel()) {
            case 1:
                return level1;
            case 2:
                return level2;
            case 3:
                return level3;
            default:
                return level0;
        }
    }

    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback, int materialUIMode) {
        setSystemColorOS4(context, followSystemColor, callback);
    }
}
