// Stands in for the web view SDK's AppUtils (com.vivo.ic.webview.util): size and colour helpers of
// its immersive title bar.
package com.vivo.ic.webview.util;

import android.content.Context;
import android.graphics.Color;

public class AppUtils {
    public static int dp2sp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark when the colour's luminance is below one half. */
    public static boolean isColorDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
