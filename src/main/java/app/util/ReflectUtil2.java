/*
 * Invokes a method by reflection, including non-public ones, and turns any failure into a null
 * result plus a log line shaped by the error type.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class ReflectUtil2 {
    private static final String TAG = "SeckeyReflect";

    public static Object invokeMethod(Class cls, String str, Object obj, Class[] clsArr, Object[] objArr) {
        try {
            // getDeclaredMethod finds only methods declared on cls itself, not inherited ones;
            // setAccessible lets non-public ones run.
            Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, objArr);
        } catch (Throwable th) {
            logReflectError(th);
            return null;
        }
    }

    public static void logReflectError(Throwable th) {
        if (th != null) {
            // When present, the exception thrown by the invoked method is logged in place of its
            // wrapper.
            if (th instanceof InvocationTargetException) {
                if (th.getCause() == null) {
                    VLog.e(TAG, th.toString());
                    return;
                }
                th = th.getCause();
            }
            // Lookup failures log only their text, without a stack trace; other errors log their
            // message and stack.
            if ((th instanceof NoSuchMethodException) || (th instanceof NoSuchFieldException)) {
                VLog.e(TAG, th.toString());
                return;
            }
            VLog.e(TAG, "ERROR: " + th.getMessage(), th);
        }
    }
}
