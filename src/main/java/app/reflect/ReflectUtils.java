/*
 * Holds shared reflection helpers for the classes that extend it. Lookups use getDeclaredMethod
 * and getDeclaredField, which find members declared on the given class itself, including private
 * ones, but not inherited ones. getAccessibleMethod throws lookup failures to its caller, while
 * the other helpers log failures and return null.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log.FindPhoneLog;

public abstract class ReflectUtils {
    private static final String LOG_TAG = "BaseReflect";

    /**
     * Calls a no-argument method on obj, or null for a static method. Returns its result, or null
     * for a void method or on any failure.
     */
    public static Object invokeMethod(Class objClass, String methodName,
            Object obj) {
        Method method = null;
        Object result = null;
        try {
            method = objClass.getDeclaredMethod(methodName);
            result = method.invoke(obj);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Same as invokeMethod for a method taking one String. Unchecked exceptions other than
     * SecurityException and IllegalArgumentException are not caught and still propagate.
     */
    public static Object invokeMethodWithArg(Class objClass,
            String methodName, Object obj, String arg) {
        Method method = null;
        Object result = null;
        try {
            method = objClass.getDeclaredMethod(methodName, String.class);
            result = method.invoke(obj, arg);
        } catch (NoSuchMethodException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (SecurityException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Clears the access check so callers can invoke private or hidden members.
     * NoSuchMethodException goes to the caller; every caller in this package wraps the call in
     * try/catch.
     */
    public static Method getAccessibleMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        return m;
    }

    /**
     * Reads a static field by passing null as the instance. Returns null when the field is missing
     * or cannot be read.
     */
    public static Object getStaticField(Class objClass, String fieldName) {
        Field field = null;
        Object obj = null;
        try {
            field = objClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            obj = field.get(null);
        } catch (NoSuchFieldException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return obj;
    }
}
