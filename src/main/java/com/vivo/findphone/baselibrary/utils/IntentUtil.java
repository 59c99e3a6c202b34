/*
 * Reads typed extras from an Intent without letting a null intent, an empty key or a read failure
 * reach the caller. In each of those cases the supplied default is returned, and failures are
 * logged.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Intent;
import android.text.TextUtils;

import app.log.FindPhoneLog;

public abstract class IntentUtil {

    /**
     * 获取Intent的boolean值
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        // A null intent, or a null or empty key, returns the default without touching the extras.
        if (intent == null || TextUtils.isEmpty(key)) {
            return result;
        }
        // The extras bundle is unparcelled on first access, which can throw if it holds data this
        // process cannot restore; the catch keeps such an intent from crashing the caller.
        try {
            // If the key holds a value of another type, Bundle returns defaultValue instead of
            // throwing.
            result = intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            FindPhoneLog.logWarn("IntentUtil", "get boolean extra error.");
            FindPhoneLog.logError("IntentUtil", e.getMessage());
        }
        return result;
    }

    /**
     * 获取Intent的double值
     */
    public static double getDoubleExtra(Intent intent, String key, double defaultValue) {
        double result = defaultValue;
        if (intent == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            result = intent.getDoubleExtra(key, defaultValue);
        } catch (Exception e) {
            FindPhoneLog.logWarn("IntentUtil", "get boolean extra error.");
            FindPhoneLog.logError("IntentUtil", e.getMessage());
        }
        return result;
    }

    /**
     * 获取Intent的int值
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        if (intent == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            result = intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            FindPhoneLog.logWarn("IntentUtil", "get int extra error.");
            FindPhoneLog.logError("IntentUtil", e.getMessage());
        }
        return result;
    }

    /**
     * 获取Intent的String值
     */
    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String result = defaultValue;
        if (intent == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            result = intent.getStringExtra(key);
        } catch (Exception e) {
            FindPhoneLog.logWarn("IntentUtil", "get string extra error.");
            FindPhoneLog.logError("IntentUtil", e.getMessage());
        }
        return result;
    }
}
