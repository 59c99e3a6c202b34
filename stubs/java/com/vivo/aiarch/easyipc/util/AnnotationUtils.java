// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): annotation checks.
package com.vivo.aiarch.easyipc.util;

import java.lang.annotation.Annotation;

public class AnnotationUtils {
    public static boolean contains(Annotation[] annotations, Class<? extends Annotation> type) {
        if (annotations == null) {
            return false;
        }
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** The reconnect count of a served interface; no interface asks for reconnects here. */
    public static int readRepeatConfig(Class<?> targetClass) {
        return 0;
    }
}
