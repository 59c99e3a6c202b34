// Stand-in for the widget library's resource helper (com.torviria.core.utils.VResUtils): reads colors, dimensions, drawables and strings from the resources.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Locale;

public class VResUtils {
    private static final String TAG = "VResUtils";

    public static boolean isAvailableResId(int resId) {
        return resId != 0 && resId != -1 && (resId >>> 24) != 0;
    }

    public static int dp2Px(int dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    public static int px2Dp(int px) {
        return VPixelUtils.px2dp(px);
    }

    public static int getColor(Context context, int resId) {
        try {
            return context.getResources().getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColor: not found 0x" + Integer.toHexString(resId));
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        try {
            return context.getResources().getColorStateList(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColorStateList: not found 0x" + Integer.toHexString(resId));
            return null;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionPixelSize: not found 0x" + Integer.toHexString(resId));
            return 0;
        }
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        try {
            return context.getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionPixelOffset: not found 0x" + Integer.toHexString(resId));
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, resId, true);
    }

    /** fromContext: resolve with the context's theme, else with the bare resources. */
    public static Drawable getDrawable(Context context, int resId, boolean fromContext) {
        try {
            return fromContext ? context.getDrawable(resId) : context.getResources().getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDrawable: not found 0x" + Integer.toHexString(resId));
            return null;
        }
    }

    public static String getString(Context context, int resId) {
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return context == null ? -1 : context.getResources().getIdentifier(name, type, packageName);
    }

    public static String getIdResNameByValue(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return String.valueOf(resId);
        }
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(resId);
        }
    }

    public static String getIdResNameByValue(View view) {
        return view == null ? "null" : getIdResNameByValue(view.getContext(), view.getId());
    }

    public static boolean isLanguageBurmese(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "my".equals(locale.getLanguage());
    }

    public static boolean isLanguageChinaSimple(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static int setAlphaComponent(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean getBoolean(Context context, int resId) {
        try {
            return context.getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getBoolean: not found 0x" + Integer.toHexString(resId));
            return false;
        }
    }

    public static int getInteger(Context context, int resId) {
        try {
            return context.getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /** A dimension resource as its plain value, without the display metrics (e.g. 12dp gives 12). */
    public static float getDimensionNoMetrics(Context context, int resId) {
        android.util.TypedValue value = new android.util.TypedValue();
        try {
            context.getResources().getValue(resId, value, true);
            return android.util.TypedValue.complexToFloat(value.data);
        } catch (Resources.NotFoundException e) {
            return 0f;
        }
    }
}
