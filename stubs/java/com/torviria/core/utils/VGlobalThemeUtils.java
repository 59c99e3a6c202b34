// Stand-in for the widget library's global theme helper (com.torviria.core.utils.VGlobalThemeUtils): looks up the resources of an applied system theme.
package com.torviria.core.utils;

import android.content.Context;

public class VGlobalThemeUtils {
    private static final String KEY_GLOBAL_THEME = "persist.sys.theme.global";

    public static boolean isApplyGlobalTheme(Context context) {
        return "1".equals(VSystemPropertiesUtils.get(KEY_GLOBAL_THEME, "0"));
    }

    public static int getGlobalIdentifier(Context context, String name, String type, String packageName) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getGlobalIdentifier(Context context, int defaultResId, boolean isGlobalTheme, String name) {
        String type = "color";
        if (VResUtils.isAvailableResId(defaultResId)) {
            try {
                type = context.getResources().getResourceTypeName(defaultResId);
            } catch (Exception ignored) {
            }
        }
        return getGlobalIdentifier(context, defaultResId, isGlobalTheme, name, type, "vivo");
    }

    public static int getGlobalIdentifier(Context context, int defaultResId, boolean isGlobalTheme, String name, String type, String packageName) {
        if (!isGlobalTheme) {
            return defaultResId;
        }
        int id = getGlobalIdentifier(context, name, type, packageName);
        return id != 0 ? id : defaultResId;
    }
}
