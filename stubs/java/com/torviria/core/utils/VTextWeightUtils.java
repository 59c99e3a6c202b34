// Stand-in for the widget library's text weight helper (com.torviria.core.utils.VTextWeightUtils): sets the font weight of texts.
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class VTextWeightUtils {
    private static Typeface hanYiLiLiang;

    /** Maps the old weight scale (55..90) onto the CSS weights (100..900). */
    public static int changeToNewFontWeight(int weight) {
        return Math.max(100, Math.min(900, weight * 10 - 200));
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        Typeface base = textView.getTypeface() == null ? Typeface.DEFAULT : textView.getTypeface();
        textView.setTypeface(Typeface.create(base, Math.max(1, Math.min(1000, weight)), false));
    }

    public static void setTextWeightRom14(TextView textView, int weight) {
        setTextWeightCustom(textView, weight);
    }

    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, changeToNewFontWeight(55));
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, changeToNewFontWeight(60));
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, changeToNewFontWeight(70));
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, changeToNewFontWeight(75));
    }

    /** The system's HanYi LiLiang typeface, or null when the system holds no such font. */
    public static Typeface getHanYiLiLiang(Context context) {
        if (hanYiLiLiang == null) {
            java.io.File font = new java.io.File("/system/fonts/HYLiLiangHeiJ.ttf");
            if (font.exists()) {
                hanYiLiLiang = Typeface.createFromFile(font);
            }
        }
        return hanYiLiLiang;
    }

    /** Whether the system shows its default font (no theme font is applied). */
    public static boolean verifyDefaultFont() {
        return VSystemPropertiesUtils.get("persist.sys.theme.font", "").isEmpty();
    }
}
