package com.vivo.findphone.baselibrary.utils;

import java.lang.reflect.Method;

import log.Logger;

/**
 * Calls hidden framework methods by name. A failed call is logged and gives null.
 */
public abstract class ReflectUtil2 {
    /**
     * One shared zero-length array for calls that take no arguments.
     */
    private static final Object[] EMPTY_ARGS = new Object[0];

    public static Object[] getEmptyArgs() {
        return EMPTY_ARGS;
    }

    /**
     * Calls methodName with the given parameter types on target's own class.
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args, Class<?>... parameterTypes) {
        // getMethod finds only public methods, inherited ones included. A null target ends in the
        // catch and gives null.
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Throwable e) {
            Logger.logError("ReflectUtil2", "invoke " + methodName + " error: " + e);
            return null;
        }
    }

    /**
     * Calls methodName of className on target, or statically when target is null.
     */
    public static Object invokeMethod(Object target, String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        // A null target only works when the method is static; otherwise invoke throws and null is
        // returned.
        try {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Throwable e) {
            Logger.logError("ReflectUtil2", "invoke " + className + "." + methodName + " error: " + e);
            return null;
        }
    }

    /**
     * Calls the static methodName of className that takes as many arguments as given.
     */
    public static Object invokeStaticMethod(Object target, String className, String methodName, Object[] args) {
        try {
            // Only the name and the argument count are matched, not the types. The first such
            // method found is called. Java does not fix the order of getMethods, so overloads with
            // the same count are ambiguous. A null args ends in the catch.
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(target, args);
                }
            }
        } catch (Throwable e) {
            Logger.logError("ReflectUtil2", "invoke " + className + "." + methodName + " error: " + e);
        }
        // null is also returned when no method matches.
        return null;
    }
}
