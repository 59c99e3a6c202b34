/*
 * Toggles airplane mode and mobile data for the app. Airplane state is read and written through
 * Settings.Global, and a change is broadcast to all users through UserHandle.ALL, reached by
 * reflection. Mobile data goes through SimCardManager. Errors are logged or swallowed, and callers
 * get a default result. Writing global settings and broadcasting to all users need platform
 * privileges.
 */
package com.vivo.findphone.baselibrary.utils;

import app.reflect.ReflectUtils;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;

import app.log.FindPhoneLog;
import telephony.SimCardManager;

/**
 * 网络管理类
 */
public abstract class NetworkControlUtils {

    /**
     * Read once at class load, with "" as the default.
     */
    public static final String PRODUCT_SOLUTION = DeviceIdUtil.getSystemProperty("ro.vivo.product.solution", "");

    public static int airplaneFlag = 0;

    /**
     * 关闭飞行模式
     */
    public static void turnOffAirplaneMode() {
        setAirplaneMode(false);

    }

    /**
     * 检查飞行模式
     */
    public static boolean isAirplaneModeOn() {
        boolean ret = false;
        try {
            Context context = AppUtils2.getInstance().getApplication();
            // getInt without a default throws when the setting is missing; the catch leaves ret
            // false.
            int mode = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON);
            ret = mode == 1;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 判断GPRS是否开通
     */
    public static boolean isGprsOpened() {
        try {
            Context context = AppUtils2.getInstance().getApplication();
            boolean isGprsOpened = SimCardManager.getInstance().isGprsEnabled(context);
            FindPhoneLog.logInfo("NetworkControlUtils", "is opened gprs: " + isGprsOpened);
            return isGprsOpened;
        } catch (Exception e) {
            FindPhoneLog.logError("NetworkControlUtils", e.getMessage());
            return false;
        }
    }

    /**
     * 开通GPRS
     */
    public static boolean openGprs() {
        // Returns false only when data was already on. Every other path returns true, including a
        // caught exception from setGprsEnabled.
        boolean hasOpen = isGprsOpened();
        if (hasOpen) {
            FindPhoneLog.logInfo("NetworkControlUtils", "gprs has opened!");
            return false;
        }
        try {
            Context context = AppUtils2.getInstance().getApplication();
            SimCardManager.getInstance().setGprsEnabled(context, true);
            FindPhoneLog.logInfo("NetworkControlUtils", "open gprs success!");
            return true;
        } catch (Exception e) {
            FindPhoneLog.logError("NetworkControlUtils", e.getMessage());
            FindPhoneLog.logError("NetworkControlUtils", "gprs open exception!");
        }
        return true;
    }

    /**
     * 关闭GPRS
     */
    public static void closeGprs() {
        try {
            Context context = AppUtils2.getInstance().getApplication();
            SimCardManager.getInstance().setGprsEnabled(context, false);
            FindPhoneLog.logInfo("NetworkControlUtils", "close gprs success!");
        } catch (Exception e) {
            FindPhoneLog.logError("NetworkControlUtils", e.getMessage());
            FindPhoneLog.logError("NetworkControlUtils", "gprs close exception!");
        }
    }

    /**
     * Sets AirplaneMode.
     */
    public static void setAirplaneMode(boolean on) {
        try {
            Context context = AppUtils2.getInstance().getApplication();
            // The setting is written before the broadcast, so receivers that read it see the new
            // value.
            Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);

            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // The "state" extra carries the new on/off value.
            intent.putExtra("state", on);
            Class<?> c = Class.forName("android.os.UserHandle");
            // If the field lookup yields null, no broadcast is sent, but the setting has already
            // been written.
            UserHandle userHandleAll = (UserHandle) ReflectUtils.getStaticField(c, "ALL");
            if (userHandleAll != null) {
                AppUtils2.getInstance().getApplication().sendBroadcastAsUser(intent, userHandleAll);
            }
        } catch (Exception e) {
            FindPhoneLog.logDebug("NetworkControlUtils", "setAirplaneModeOn error: " + e.getMessage());
        }
    }
}
