// Stand-in for the widget library's font size limit helper (com.torviria.core.utils.VFontSizeLimitUtils): caps text sizes at a font scale level.
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class VFontSizeLimitUtils {
    /** Font scales of the system font size levels 1..7. */
    private static final float[] LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.6f};

    public static int getCurFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < LEVEL_SCALES.length; i++) {
            if (scale >= LEVEL_SCALES[i] - 0.001f) {
                level = i + 1;
            }
        }
        return level;
    }

    public static boolean isMaxDisplay(Context context, int level) {
        return getCurFontLevel(context) >= level;
    }

    /** The size (px) that a text of this size shows at no more than the scale of maxLevel. */
    public static float resetFontsizeIfneeded(Context context, float size, int maxLevel) {
        int cur = getCurFontLevel(context);
        if (maxLevel < 1 || cur <= maxLevel) {
            return size;
        }
        float curScale = context.getResources().getConfiguration().fontScale;
        return size / curScale * LEVEL_SCALES[Math.min(maxLevel, LEVEL_SCALES.length) - 1];
    }

    public static float resetFontsizeIfneeded(Context context, int size, int maxLevel) {
        return resetFontsizeIfneeded(context, (float) size, maxLevel);
    }

    public static void resetFontsizeIfneeded(Context context, TextView textView, int maxLevel) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resetFontsizeIfneeded(context, textView.getTextSize(), maxLevel));
        }
    }

    public static float getFontSizeIfNeeded(Context context, int size, int maxLevel) {
        return resetFontsizeIfneeded(context, (float) size, maxLevel);
    }
}
