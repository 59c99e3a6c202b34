/*
 * Reaches the StorageManager volume methods by reflection. A static block loads the class once and
 * clears available when it is absent. Each method then delegates to ReflectUtils with the caller's
 * StorageManager object.
 */
package app.reflect;

import app.log.FindPhoneLog;

/**
 * StorageManager类反射
 */
public abstract class StorageManagerReflect extends ReflectUtils {
    private static final String TAG = "StorageManagerReflect";
    public static Class storageManagerClass;

    public static boolean available = true;

    static {
        try {
            storageManagerClass = Class.forName("android.os.storage.StorageManager");
        } catch (ClassNotFoundException e) {
            available = false;
            FindPhoneLog.logError(TAG, e.getMessage());
        }
    }


    /**
     * 反射调用StorageManager的方法
     * <p>
     * getVolumeList
     * </p>
     *
     * @param storageManagerObj
     *            StorageManager对象
     * @return Object[]，不可用时返回null
     */
    public static Object[] getVolumeList(Object storageManagerObj) {
        if (!available) {
            // Callers must handle null here, unlike getVolumeState, which falls back to an empty
            // string.
            return null;
        }
        // Whatever the reflective call returns is cast straight to Object[].
        return (Object[]) ReflectUtils.invokeMethod(storageManagerClass, "getVolumeList", storageManagerObj);
    }


    /**
     * 反射调用StorageManager的方法
     * <p>
     * getVolumeState
     * </p>
     *
     * @param storageManagerObj
     *            StorageManager对象
     * @param volumePath
     *            存储卷路径
     * @return String，失败时返回空字符串
     */
    public static String getVolumeState(Object storageManagerObj, String volumePath) {
        if (!available) {
            return "";
        }
        Object obj = ReflectUtils.invokeMethodWithArg(storageManagerClass, "getVolumeState", storageManagerObj, volumePath);
        // A null result becomes an empty string, matching the unavailable case.
        if (obj != null) {
            return (String) obj;
        }
        return "";
    }
}
