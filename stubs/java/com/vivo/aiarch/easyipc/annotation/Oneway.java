// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): marks a call that needs no answer.
package com.vivo.aiarch.easyipc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Oneway {
}
