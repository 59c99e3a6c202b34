/*
 * Asks AlarmManager whether this package is on the alarm whitelist, through a hidden isSpecialApp
 * method found by reflection. Any failure, such as the method not existing on this system, is
 * logged and reported as false.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;

public abstract class AlarmWhiteUtils {

    /**
     * alarmManager 是否添加到白名单中
     */
    public static boolean isInAlarmWhiteList() {
        Context context = AppUtils2.getInstance().getApplication();

        boolean isInWhiteList = false;

        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Method method = AlarmManager.class.getDeclaredMethod("isSpecialApp", Intent.class, String.class);
            method.setAccessible(true);
            Object isInDynamicWhitelist = method.invoke(am, new Intent(), context.getPackageName());
            // A null result would throw while unboxing and fall into the catch, leaving false.
            isInWhiteList = (Boolean) isInDynamicWhitelist;
            FindPhoneLog.logDebug("AlarmWhiteUtil", "<isInAlarmWhiteList> isInWhiteList = " + isInDynamicWhitelist);
        } catch (Exception e) {
            FindPhoneLog.logError("AlarmWhiteUtil", e.getMessage());
        }

        return isInWhiteList;
    }
}
