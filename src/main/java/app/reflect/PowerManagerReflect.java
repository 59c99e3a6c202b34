/*
 * Calls hidden PowerManager methods by reflection on the application's power service. A static
 * block loads the PowerManager class once and clears available if it is missing, and each method
 * returns early on that flag. getPlugType reports -1 on any failure. goToSleep tries two goToSleep
 * signatures and logs errors rather than throwing.
 */
package app.reflect;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.lang.reflect.Method;

/**
 * PowerManager反射类
 */
public abstract class PowerManagerReflect extends ReflectUtils {
    private static final String TAG = "PowerManagerReflect";

    /**
     * Cleared only by the static block when the class lookup fails; both methods check it first.
     */
    public static boolean available = true;

    public static Class powerManagerClass;

    static {
        try {
            powerManagerClass = Class.forName("android.os.PowerManager");
        } catch (ClassNotFoundException e) {
            available = false;
            FindPhoneLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * 调用 PowerManager.getPlugType()
     * @return 插电类型，失败时返回-1
     */
    public static int getPlugType() {
        if(!available) {
            return -1;
        }
        int type = -1;
        try {
            // Any failure in this block is caught and leaves type at -1, whether it is a missing
            // method, a null result that cannot unbox, or a failed invoke.
            PowerManager sPowerManager = (PowerManager) AppUtils2.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
            Method getMethod = getAccessibleMethod(powerManagerClass, "getPlugType");
            type = (Integer) getMethod.invoke(sPowerManager);
            FindPhoneLog.logInfo(TAG, "getPlugType: " + type);
        }  catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return type;
    }

    /**
     * 调用 PowerManager.goToSleep，优先使用 (long, int, int) 重载，找不到时使用 (long) 重载
     * @param time 未使用
     */
    public static void goToSleep(long time){
        if(!available) {
            return;
        }
        // The time argument is not used; the sleep time passed is always the current uptime.
        PowerManager manager = (PowerManager) AppUtils2.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
        // The lookup uses the service object's runtime class. If neither overload exists, the call
        // does nothing.
        Method goToSleepMethod = com.vivo.findphone.baselibrary.utils.ReflectUtils.getMethod(manager.getClass(), "goToSleep", new Class[]{long.class, int.class, int.class});
        if (goToSleepMethod != null) {
            try {
                goToSleepMethod.invoke(manager, SystemClock.uptimeMillis(), 0, 0);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
        } else {
            goToSleepMethod = com.vivo.findphone.baselibrary.utils.ReflectUtils.getMethod(manager.getClass(), "goToSleep", new Class[]{long.class});
            if (goToSleepMethod != null) {
                try {
                    goToSleepMethod.invoke(manager, SystemClock.uptimeMillis());
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, e.getMessage());
                }
            }
        }
    }
}
