/*
 * Calls platform methods outside the public API by reflection: turning off a dialog's window
 * slide, setting a night mode on a view or on WebSettings, and reading system properties through
 * android.os.SystemProperties. Apart from getObjectMethod, which passes its exceptions up, every
 * method catches any exception and logs it through SLog.e. Callers then get either no effect or a
 * fallback value (null or the given default) instead of a failure. The property readers all
 * resolve their target through getObjectMethod.
 */
package com.vivo.tipshelper.util.common;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    /**
     * Looks up setWindowSlide(boolean) with getMethod on the dialog's runtime class, so a public
     * method inherited from a superclass is found too, and invokes it with false; if no such
     * method exists the NoSuchMethodException is only logged.
     */
    public static void disableWindowSlide(AlertDialog alertDialog){
        Class<?> cls = alertDialog.getClass();
        try {
            Method declaredMethod = cls.getMethod("setWindowSlide",new Class[]{Boolean.TYPE});
            Object[] objArr = new Object[1];
            objArr[0] = Boolean.FALSE;
            declaredMethod.invoke(alertDialog, objArr);
        } catch (Exception e) {
            SLog.e(TAG, " " + e.getMessage());
        }
    }

    public static void setViewNightMode(View view, int mode) {
        try {
            // getDeclaredMethod only sees methods declared on the named class itself, so the
            // lookup targets View from API 29 on and the other named class below that;
            // setAccessible lets a non-public method be called.
            Method declaredMethod = Class.forName(Build.VERSION.SDK_INT >= 29 ? "android.view.View" : "android.view.VivoBaseView").getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(view, new Object[]{Integer.valueOf(mode)});
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }


    public static void setWebViewDarkMode(WebSettings webSettings, int mode) {
        try {
            // The method is looked up on WebSettings itself, and invoke dispatches to the override
            // in whatever subclass the passed instance belongs to; a missing method is only
            // logged.
            Method declaredMethod = WebSettings.class.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(webSettings, new Object[]{Integer.valueOf(mode)});
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    /**
     * Reads the property through SystemProperties.getInt; a failed lookup returns the default.
     */
    public static int getSystemProperties(String property, int defaultValue) {
        return (Integer) getSystemProperties("getInt", property, Integer.valueOf(defaultValue));
    }

    /**
     * Calls SystemProperties.get(String) and returns null when the class or method cannot be
     * reached or the call throws, unlike the two-argument form, which falls back to a default.
     */
    public static String getSystemProperties(String property) {
        String str = null;
        try {
            Method method = getObjectMethod(Class.forName("android.os.SystemProperties"), "get", new Class[]{String.class});
            str = (String) method.invoke(null, new Object[]{property});
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
        return str;
    }

    public static String getSystemProperties(String property, String defaultValue) {
        return (String) getSystemProperties("get", property, defaultValue);
    }

    /**
     * key names the SystemProperties method to call, taking an int default for an Integer
     * defaultValue and a String one otherwise; any failure, including a missing class, returns
     * defaultValue.
     */
    public static Object getSystemProperties(String key, String property, Object defaultValue) {
        try {
            return getObjectMethod(Class.forName("android.os.SystemProperties"), key, new Class[]{String.class, defaultValue instanceof Integer ? Integer.TYPE : String.class}).invoke(null, new Object[]{property, defaultValue});
        } catch (Exception e) {
            SLog.e(TAG, e);
            return defaultValue;
        }
    }

    /**
     * Finds only methods declared directly on objectClass, not inherited ones, and throws
     * NoSuchMethodException when none matches the name and parameter types; the caller must handle
     * that.
     */
    public static Method getObjectMethod(Class<?> objectClass, String methodName, Class<?>... parameterTypes) throws Exception {
        Method declaredMethod = objectClass.getDeclaredMethod(methodName, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
