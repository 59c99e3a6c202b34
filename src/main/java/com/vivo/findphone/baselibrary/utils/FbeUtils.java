/*
 * Reads three device flags: the find-network switch from global settings, the find-phone switch
 * from system settings, and whether the crypto type system property is file-based. Each returns
 * false when the setting is missing or the lookup fails, and logs the cause.
 */
package com.vivo.findphone.baselibrary.utils;

import android.provider.Settings;

import app.log.FindPhoneLog;
import app.reflect.SystemPropertiesReflectHelper;

public abstract class FbeUtils {
    private static final String TAG = "FbeUtil";

    /**
     * 获取系统表层的是否打开”查询设备的设备网络状态“开关
     */
    public static boolean isFindNetWorkOpened() {
        try {
            // Only a stored value of exactly 1 counts as on; 0 or any other number is off.
            return Settings.Global.getInt(AppUtils2.getInstance().getApplication().getContentResolver(), "isFindNetWorkOpened") == 1;
        } catch (Settings.SettingNotFoundException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "getSystemFindNetWorkOpened:", e);
        }
        return false;
    }

    /**
     * 获取系统表层的“异地查找” 开关是否打开 </br>
     * 0：关闭;
     * 1：打开
     */
    public static boolean isFindPhoneOpened() {
        try {
            return Settings.System.getInt(AppUtils2.getInstance().getApplication().getContentResolver(), "isFindPhoneOpened") == 1;
        } catch (Settings.SettingNotFoundException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "getSystemFindPhoneOpened:", e);
        }
        return false;
    }

    public static final boolean isFbeProject() {
        boolean isFbeProj = false;
        try {
            // A missing property yields the default, which is not "file", so the result is false.
            String type = SystemPropertiesReflectHelper.getSystemProperty("ro.crypto.type", "unkown");
            isFbeProj = "file".equals(type);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "isFbe e : " + e);
        }
        FindPhoneLog.logInfo(TAG, "isFbeProj : " + isFbeProj);
        return isFbeProj;
    }
}
