package com.vivo.findphone.baselibrary.utils;

import java.lang.reflect.Method;

import app.log.FindPhoneLog;

/**
 * Reflection on hidden framework methods: a lookup gives null when the method is absent, a call
 * gives null when it fails, so callers decide what a missing API means.
 */
public abstract class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "class " + className + " not found: " + e);
            return null;
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, not inherited ones.
     * setAccessible makes private ones callable. A null clazz ends in the catch and gives null.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get method " + methodName + " error: " + e);
            return null;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) {
        // A failed lookup can be passed straight in. The call is skipped and gives null, like a
        // failed call does.
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "invoke " + method.getName() + " error: " + e);
            return null;
        }
    }
}
