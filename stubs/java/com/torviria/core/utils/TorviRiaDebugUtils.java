// Stand-in for the widget library's debug tag helper (com.torviria.core.utils.TorviRiaDebugUtils): logs the library version of a view.
package com.torviria.core.utils;

import android.view.View;

public class TorviRiaDebugUtils {
    public static void setTorviRiaDebugUtils(View view, String version) {
        if (view == null) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("TorviRiaDebugUtils", view.getClass().getSimpleName() + " version " + version);
        }
    }
}
