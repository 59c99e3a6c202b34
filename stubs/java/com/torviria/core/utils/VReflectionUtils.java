// Stand-in for the widget library's reflection helper (com.torviria.core.utils.VReflectionUtils): finds and calls methods by reflection.
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class VReflectionUtils {
    private static final String TAG = "VReflectionUtils";

    public static boolean isOverSeas() {
        return VRomVersionUtils.isOverSeas();
    }

    public static Method getDeclaredMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        Method method = getDeclaredMethod(target, name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target instanceof Class ? null : target, args);
        } catch (Throwable t) {
            VLogUtils.d(TAG, "invokeMethod " + name + " failed: " + t);
            return null;
        }
    }

    /** Calls the first public method of that name whose parameter count matches. */
    public static Object invokeMethodAll(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Throwable t) {
                    VLogUtils.d(TAG, "invokeMethodAll " + name + " failed: " + t);
                }
            }
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            return invokeMethod(Class.forName(className), name, parameterTypes, args);
        } catch (Throwable t) {
            VLogUtils.d(TAG, "invokeStaticMethod " + className + "." + name + " failed: " + t);
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable t) {
            VLogUtils.d(TAG, "newInstance " + className + " failed: " + t);
            return null;
        }
    }

    private static final ThreadLocal<Boolean> IN_NIGHT_MODE = new ThreadLocal<>();

    /** Calls the system's View.setNightMode where the platform has it; a view that overrides it and calls back here is not re-entered. */
    public static void setNightMode(View view, int mode) {
        if (view == null || Boolean.TRUE.equals(IN_NIGHT_MODE.get())) {
            return;
        }
        try {
            Method method = View.class.getMethod("setNightMode", int.class);
            IN_NIGHT_MODE.set(Boolean.TRUE);
            method.invoke(view, mode);
        } catch (Throwable ignored) {
        } finally {
            IN_NIGHT_MODE.remove();
        }
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }
}
