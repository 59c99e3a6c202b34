/*
 * Marks a field for reflective JSON export, with name() as its key; runtime retention lets
 * reflection find it.
 */
package com.vivo.findphone.baselibrary.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Param
 * <p>
 * 添加属性注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {
    String name() default "";
}
