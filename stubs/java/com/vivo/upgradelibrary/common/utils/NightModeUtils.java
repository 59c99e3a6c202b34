// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: night mode.
package com.vivo.upgradelibrary.common.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class NightModeUtils {
    /** Whether the context's configuration is in night mode. */
    public static boolean isNightMode(Context context) {
        return context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the system's night mode is switched on. */
    public static boolean isNightModeOn(Context context) {
        if (context == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }
}
