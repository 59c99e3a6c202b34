/*
 * Reads the number of bound watches from a global system setting, returning 0 when it cannot be
 * read.
 */
package com.vivo.findphone.baselibrary.utils;

import android.provider.Settings;

import log.Logger;

/**
 * 设置菜单数据处理器
 */
public abstract class SettingsDataUtil {
    private static final String TAG = "SettingsDataUtil";
    public static final String WATCH_BOUND_DEVICE = "com.vivo.health.watch.boundWatchDeviceCount";

    /**
     * 获取绑定设备数量
     * @return 绑定设备数量
     */
    public static int getBoundWatchCount() {
        int count = 0;
        try {
            // A missing setting yields the default 0. Any exception also leaves count at 0 and is
            // logged.
            count = Settings.Global.getInt(AppUtils2.getInstance().getApplication().getContentResolver(), WATCH_BOUND_DEVICE, 0);
            Logger.logInfo(TAG, "watch count: " + count);
        }catch (Exception e) {
            Logger.logError(TAG, "get watch count failed!");
        }
        return count;
    }
}
