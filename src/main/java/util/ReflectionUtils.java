package util;

import java.lang.reflect.Method;

/**
 * Reflection calls of the light effect code into methods that only some ROM builds have (G2
 * round rects and paths, vibrancy, after-background drawables). A missing method gives null.
 */
public abstract class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    /** The method of the target's class or one of its superclasses, made accessible, or null. */
    public static Method getMethod(Object target, String name, Class[] parameterTypes) {
        // getDeclaredMethod sees private methods but not inherited ones, hence the walk up.
        // Parameter types must match exactly, and target must not be null.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any other failure, such as a refused setAccessible, ends the search without
                // trying superclasses.
                Logger.warn(TAG, "getMethod " + name + ": " + e);
                return null;
            }
        }
        Logger.debug(TAG, "no method " + name + " on " + target.getClass().getName());
        return null;
    }

    /** Calls the method when the target has it; returns its result, or null. */
    public static Object invokeMethod(Object target, String name, Class[] parameterTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        Method method = getMethod(target, name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            // An exception thrown by the method itself arrives as InvocationTargetException and
            // gives null. A void method also gives null, so null does not tell these cases apart.
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.warn(TAG, "invokeMethod " + name + ": " + e);
            return null;
        }
    }

    /** Sets the field of the target's class or one of its superclasses; a missing field is skipped. */
    public static void setFieldValue(Object target, String name, Object value) {
        if (target == null) {
            return;
        }
        // The nearest class that declares the name wins, so a subclass field hides a superclass
        // field of the same name.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                java.lang.reflect.Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // A value of the wrong type fails here and is only logged.
                Logger.warn(TAG, "setFieldValue " + name + ": " + e);
                return;
            }
        }
    }
}
