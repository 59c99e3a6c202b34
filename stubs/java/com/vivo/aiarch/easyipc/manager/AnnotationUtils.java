// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the check that a
// class can be asked for over IPC (an interface).
package com.vivo.aiarch.easyipc.manager;

public class AnnotationUtils extends com.vivo.aiarch.easyipc.util.AnnotationUtils {
    public static void validate(Class<?> type) {
        if (type == null || !type.isInterface()) {
            throw new IllegalArgumentException("EasyIpc only serves interfaces: " + type);
        }
    }
}
