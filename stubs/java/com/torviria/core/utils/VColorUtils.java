// Stand-in for the widget library's color helper (com.torviria.core.utils.VColorUtils): the gray level of a color.
package com.torviria.core.utils;

import android.graphics.Color;

public class VColorUtils {
    /** Luma gray level (0..255) of the color. */
    public static double getColorGray(int color) {
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
    }
}
