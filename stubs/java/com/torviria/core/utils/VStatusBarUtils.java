// Stand-in for the widget library's status bar helper (com.torviria.core.utils.VStatusBarUtils): reads the status bar height from the resources.
package com.torviria.core.utils;

import android.content.Context;

public class VStatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
