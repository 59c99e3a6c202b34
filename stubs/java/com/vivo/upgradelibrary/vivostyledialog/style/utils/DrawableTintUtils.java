// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the tinting of
// the check-box drawables. Each drawable is tinted with the color of its main layer (background,
// then tick, then frame); a color transition ends on the end color of its layer.
package com.vivo.upgradelibrary.vivostyledialog.style.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.Map;

public class DrawableTintUtils {
    private static final String[] LAYERS = {"CHECK_BOX_BACKGROUND", "CHECK_BOX_FRAME", "CHECK_BOX_TICK"};

    public static Drawable createDrawable(Context context, int styleRes, int drawableRes) {
        return context.getDrawable(drawableRes);
    }

    public static Drawable createAnimatedDrawable(Context context, int styleRes, int drawableRes) {
        return context.getDrawable(drawableRes);
    }

    public static Drawable tintDrawable(Drawable drawable, Map<String, Integer> colors) {
        Integer color = mainColor(colors);
        if (drawable != null && color != null) {
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        return drawable;
    }

    public static Drawable tintAnimatedDrawable(Drawable drawable, Map<String, Integer> colors) {
        return tintDrawable(drawable, colors);
    }

    public static Drawable setColorTransitions(Drawable drawable, Map<String, Pair<Integer, Integer>> transitions) {
        for (String layer : LAYERS) {
            Pair<Integer, Integer> pair = transitions.get(layer);
            if (drawable != null && pair != null && pair.second != null) {
                drawable = drawable.mutate();
                drawable.setTint(pair.second);
                break;
            }
        }
        return drawable;
    }

    private static Integer mainColor(Map<String, Integer> colors) {
        for (String layer : LAYERS) {
            if (colors.get(layer) != null) {
                return colors.get(layer);
            }
        }
        return null;
    }
}
