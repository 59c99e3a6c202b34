// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the system
// theme colors. The phone offers no theme colors here, so callers keep their defaults.
package com.vivo.upgradelibrary.vivostyledialog.style.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeColorUtils {
    public static int getThemeColor(Context context, String name, int defaultColor) {
        if (context == null || name == null) {
            return defaultColor;
        }
        int id = context.getResources().getIdentifier(name, "color", "android");
        return id == 0 ? defaultColor : context.getColor(id);
    }

    public static int getDefaultThemeColor(Context context) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return 0xFF456FFF;
    }

    public static boolean hasThemeColors() {
        return false;
    }

    public static int[] getRom14ThemeColors() {
        return null;
    }

    public static boolean isValidThemeColors(int[] colors) {
        return colors != null && colors.length > 7;
    }

    public static int getSystemThemeColor() {
        return 0xFF456FFF;
    }

    /** Whether the main theme color is light (tick drawn in black on it). */
    public static boolean isLightThemeColor(int[] colors) {
        if (colors == null || colors.length < 2) {
            return false;
        }
        int c = colors[1];
        double luminance = (0.299 * ((c >> 16) & 0xFF) + 0.587 * ((c >> 8) & 0xFF) + 0.114 * (c & 0xFF)) / 255;
        return luminance > 0.7;
    }
}
