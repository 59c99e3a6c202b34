package com.vivo.findphone.baselibrary.utils;

import java.lang.reflect.Field;

/**
 * Static helper for reading public static fields by class name.
 */
public abstract class ReflectUtil3 {

    /**
     * 读取静态变量
     * @param className 类名
     * @param name 变量名
     * @return 变量值
     * @throws ClassNotFoundException 异常信息
     * @throws IllegalAccessException 异常信息
     * @throws NoSuchFieldException 异常信息
     */
    public static Object getStaticField(String className, String name)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> clz = Class.forName(className);
        // getField finds only public fields, including inherited ones; a non-public field throws
        // NoSuchFieldException.
        Field field = clz.getField(name);
        // For a static field the argument is ignored, so passing the Class object is enough.
        return field.get(clz);
    }
}
