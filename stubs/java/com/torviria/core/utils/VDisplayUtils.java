// Stand-in for the widget library's display helper (com.torviria.core.utils.VDisplayUtils): layout direction and split-screen side.
package com.torviria.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class VDisplayUtils {
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The docked side in split screen, -1 when the window is not docked. */
    public static int getCurrentDockedSide(Context context) {
        Object side = VReflectionUtils.invokeMethod(context.getSystemService(Context.WINDOW_SERVICE), "getDockedStackSide", new Class[0], new Object[0]);
        return side instanceof Integer ? (Integer) side : -1;
    }
}
