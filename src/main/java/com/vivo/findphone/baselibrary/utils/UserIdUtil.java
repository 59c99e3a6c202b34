/*
 * Decides whether the app runs as user 0 and caches the answer in FindPhoneSetting. The current
 * user id is read by reflection.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.UserHandle;

import java.lang.reflect.Method;

import log.Logger;

public abstract class UserIdUtil {

    private static final String TAG = "UserIdUtil";

    /**
     * 查询主空间
     */
    public static boolean isHostUser() {
        // The cache has three states: 0 means not yet checked, 1 means host and -1 means not host.
        // On the first check, a non-zero user id stores -1, turns find-phone off and clears the
        // SMS tips flag; later calls only read the cache.
        int isHost = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.isHostUser", 0);
        Logger.logInfo(TAG, "isHost is " + isHost);
        if (isHost == 0) {
            if (getCurrentUserId() != 0) {
                FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.isHostUser", -1);
                FindPhoneSetting.getInstance().setFindPhoneOpened(false);
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false);
                return false;
            } else {
                FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.isHostUser", 1);
                return true;
            }
        } else {
            // Any stored value other than -1 counts as host.
            return (isHost != -1);
        }
    }

    /**
     * 获取当前userid
     * @return int
     */
    public static int getCurrentUserId() {
        int myUserId = 0;
        Method method = ReflectUtils.getMethod(UserHandle.class, "myUserId", new Class[0]);
        // If myUserId cannot be found, 0 is returned, which isHostUser treats as the host user.
        if (method == null) {
            return myUserId;
        }
        try {
            Object obj = method.invoke(null);
            // If invoke fails, the default 0 remains.
            myUserId = (Integer) obj;
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }
        Logger.logInfo(TAG, "current user id is " + myUserId);
        return myUserId;

    }
}
