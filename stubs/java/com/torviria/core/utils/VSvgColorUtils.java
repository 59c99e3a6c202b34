// Stand-in for the widget library's vector drawable color helper (com.torviria.core.utils.VSvgColorUtils): recolors the named paths of
// (animated) vector drawables through the platform's path lookup (VectorDrawable.getTargetByName), and loads the drawables of a style.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;

import java.util.Map;

public class VSvgColorUtils {
    private static final String TAG = "VSvgColorUtils";

    /** The vector drawable that holds the paths: the drawable itself, the one inside an animated vector, or the current one of a container. */
    private static VectorDrawable vectorOf(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return (VectorDrawable) drawable;
        }
        if (drawable instanceof AnimatedVectorDrawable || drawable instanceof DrawableContainer) {
            Object inner = drawable instanceof DrawableContainer ? drawable.getCurrent()
                    : VReflectionUtils.invokeMethod(VReflectionUtils.invokeMethod(drawable, "getConstantState", new Class[0], new Object[0]),
                    "getVectorDrawable", new Class[0], new Object[0]);
            if (inner == null && drawable instanceof AnimatedVectorDrawable) {
                inner = fieldOf(drawable);
            }
            return inner instanceof VectorDrawable ? (VectorDrawable) inner : null;
        }
        return null;
    }

    private static Object fieldOf(Drawable drawable) {
        try {
            java.lang.reflect.Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(drawable);
            java.lang.reflect.Field vdField = state.getClass().getDeclaredField("mVectorDrawable");
            vdField.setAccessible(true);
            return vdField.get(state);
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean setPathColor(VectorDrawable vector, String name, Integer fill, Integer stroke) {
        if (vector == null || name == null) {
            return false;
        }
        Object target = VReflectionUtils.invokeMethod(vector, "getTargetByName", new Class[]{String.class}, new Object[]{name});
        if (target == null) {
            return false;
        }
        if (fill != null) {
            VReflectionUtils.invokeMethod(target, "setFillColor", new Class[]{int.class}, new Object[]{fill});
        }
        if (stroke != null) {
            VReflectionUtils.invokeMethod(target, "setStrokeColor", new Class[]{int.class}, new Object[]{stroke});
        }
        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, Map colors) {
        if (drawable == null || colors == null) {
            return drawable;
        }
        Drawable mutated = drawable.mutate();
        VectorDrawable vector = vectorOf(mutated);
        for (Object entry : colors.entrySet()) {
            Map.Entry<String, Integer> e = (Map.Entry<String, Integer>) entry;
            setPathColor(vector, e.getKey(), e.getValue(), null);
        }
        mutated.invalidateSelf();
        return mutated;
    }

    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, Map<String, Integer> colors) {
        return getVectorDrawableAfterFillColor(drawable, colors);
    }

    /** Each named path gets the pair's first color as fill and the second as stroke. */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable, Map<String, Pair<Integer, Integer>> colors) {
        if (drawable == null || colors == null) {
            return drawable;
        }
        VectorDrawable vector = vectorOf(drawable);
        for (Map.Entry<String, Pair<Integer, Integer>> e : colors.entrySet()) {
            Pair<Integer, Integer> pair = e.getValue();
            setPathColor(vector, e.getKey(), pair == null ? null : pair.first, pair == null ? null : pair.second);
        }
        drawable.invalidateSelf();
        return drawable;
    }

    public static void updateAnimVectorDrawableColorByPathName(Drawable drawable, Map<String, Integer> colors, int unused) {
        getAnimVectorDrawableAfterFillColorByPathName(drawable, colors);
    }

    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    /** The drawable that the style holds under the attribute. */
    public static Drawable getVectorDrawableByStyle(Context context, int styleRes, int attr) {
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{attr});
        try {
            Drawable d = a.getDrawable(0);
            return d == null ? null : d.mutate();
        } catch (Exception e) {
            VLogUtils.e(TAG, "getVectorDrawableByStyle failed", e);
            return null;
        } finally {
            a.recycle();
        }
    }

    public static Drawable getAnimVectorDrawableByStyle(Context context, int styleRes, int attr) {
        return getVectorDrawableByStyle(context, styleRes, attr);
    }
}
