/*
 * Gates SIM-lock execution on the SDK level, a valid subscription id and a non-null
 * TelephonyManager. The first failing check writes a formatted result code under "execMsg" in the
 * caller's map and returns false, so check order decides which code is reported. resultMap must be
 * non-null and writable.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.telephony.TelephonyManager;

import app.log.FindPhoneLog;

import java.util.Map;

/**
 * SIM卡锁执行拦截器
 */
public abstract class SimLockExecuteInterceptorUtil {

    /**
     * 检查SIM锁执行依赖条件
     *
     * @return result
     */
    public static boolean checkSimLockPrerequisites(int subId, TelephonyManager telephonyManager, Map resultMap) {
        // Requires API level R (30) or higher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            FindPhoneLog.logError("SimLockExecuteInterceptorUtil", "sdk version bellow android 10, not execute!");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(30007, ""));
            return false;
        }
        // Per the log, -100 marks a failed subscription id lookup.
        if (subId == -100) {
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(30004, ""));
            FindPhoneLog.logError("SimLockExecuteInterceptorUtil", "get subId failed!");
            return false;
        }
        if (telephonyManager == null) {
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(30005, ""));
            return false;
        }
        return true;
    }
}
