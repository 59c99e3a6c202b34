// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) reflection helper, used to reach
// hidden platform methods.
package com.vivo.easytransfer.binder;

import java.lang.reflect.Method;

public class ReflectionHelper {
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) throws Exception {
        return method.invoke(target, args);
    }
}
