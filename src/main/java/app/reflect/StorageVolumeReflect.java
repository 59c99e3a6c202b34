/*
 * Reads StorageVolume members by reflection, loading the class once in a static block and clearing
 * available when it is absent. getExtraStorageVolume falls back to a fixed extra name and
 * getVolumePath to an empty string, so neither returns null.
 */
package app.reflect;

import app.log.FindPhoneLog;

/**
 * StorageVolume类反射
 */
public abstract class StorageVolumeReflect extends ReflectUtils {
    private static final String TAG = "BaseReflect";
    public static Class storageVolumeClass;

    public static boolean available = true;

    static {
        try {
            storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
        } catch (ClassNotFoundException e) {
            available = false;
            FindPhoneLog.logError(TAG, e.getMessage());
        }
    }


    /**
     * 反射读取StorageVolume的字段
     * <p>
     * EXTRA_STORAGE_VOLUME
     * </p>
     *
     * @return String
     */
    public static String getExtraStorageVolume() {
        if (!available) {
            // The same literal is returned whether the class is missing or the field reads as
            // null, so callers always get an extra key.
            return "android.os.storage.extra.STORAGE_VOLUME";
        }
        Object obj = ReflectUtils.getStaticField(storageVolumeClass, "EXTRA_STORAGE_VOLUME");
        if (obj != null) {
            return (String) obj;
        }
        return "android.os.storage.extra.STORAGE_VOLUME";
    }


    /**
     * 反射调用StorageVolume的方法
     * <p>
     * getPath
     * </p>
     *
     * @param storageVolumeObj
     *            StorageVolume对象
     * @return String，失败时返回空字符串
     */
    public static String getVolumePath(Object storageVolumeObj) {
        if (!available) {
            return "";
        }
        // The path comes from the caller's StorageVolume object through its getPath method.
        Object obj = ReflectUtils.invokeMethod(storageVolumeClass, "getPath", storageVolumeObj);
        if (obj != null) {
            return (String) obj;
        }
        return "";
    }
}
