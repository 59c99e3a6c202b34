// Stand-in for the widget library's string helper (com.torviria.core.utils.VStringUtils): null-safe string, flag and unboxing helpers.
package com.torviria.core.utils;

import android.text.TextUtils;

public class VStringUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static <T> String getObjectSimpleName(T obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /** Whether num lies between a and b (inclusive), in either order. */
    public static boolean isNumInAB(int num, int a, int b) {
        return num >= Math.min(a, b) && num <= Math.max(a, b);
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }

    public static boolean safeUnboxBoolean(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static float safeUnboxFloat(Object value, float def) {
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }

    public static int safeUnboxInteger(Object value, int def) {
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }
}
