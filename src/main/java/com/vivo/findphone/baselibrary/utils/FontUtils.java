package com.vivo.findphone.baselibrary.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a text view's font weight ("500", "600", ...) on its current typeface.
 */
public abstract class FontUtils {

    public static void applyFontWeight(TextView textView, String weight) {
        if (textView == null) {
            return;
        }
        try {
            // Weight must parse as an int; a null or non-numeric weight is logged and the typeface
            // is kept. This Typeface.create overload needs API 28.
            textView.setTypeface(Typeface.create(textView.getTypeface(), Integer.parseInt(weight), false));
        } catch (NumberFormatException e) {
            app.log.FindPhoneLog.logError("FontUtils", "bad font weight: " + weight);
        }
    }
}
