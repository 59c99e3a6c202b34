// Stand-in for the widget library's night mode helper (com.torviria.core.utils.VNightModeUtils): reads the night mode from the configuration.
package com.torviria.core.utils;

import android.content.Context;

public class VNightModeUtils {
    public static boolean isNightMode(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }
}
