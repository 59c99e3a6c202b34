/*
 * Checks lock state in two ways: whether the keyguard is showing, and whether the current user's
 * credential storage is unlocked. Both methods log and swallow exceptions, and they fall back to
 * opposite values on failure.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

import log.Logger;

public abstract class LockUtil {
    /**
     * 判断 当前screen是否锁屏
     */
    public static boolean isKeyguardLocked2(Context context) {
        // Any failure, including a missing service, is reported as locked (true).
        try {
            final KeyguardManager km = ((KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE));
            return km.isKeyguardLocked();
        } catch (Exception e) {
            Logger.logError("LockUtil", "isLocked e : " + e);
        }
        return true;
    }


    /**
     * 判断keystore是否解锁
     * @param context context
     */
    public static boolean isUserKeyUnlocked(final Context context) {
        boolean isUnLock = false;
        try {
            // From API 35 the UserManager check is used, and a null UserManager counts as
            // unlocked. Older versions call StorageManager.isUserKeyUnlocked(int) through
            // reflection with the current user id.
            if (Build.VERSION.SDK_INT >= 35) {
                UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
                isUnLock = um == null || um.isUserUnlocked();
            } else {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Method method = ReflectUtils.getMethod(StorageManager.class, "isUserKeyUnlocked", new Class[]{int.class});
                Object obj = method.invoke(sm, UserIdUtil.getCurrentUserId());
                // A non-Boolean result, or any exception, leaves the default false.
                if (obj instanceof Boolean) {
                    isUnLock = (Boolean) obj;
                }
            }
            Logger.logInfo("LockUtil", "isUserKeyUnlocked isUnLock : " + isUnLock);
        } catch (Exception e) {
            Logger.logError("LockUtil", "isUserKeyUnlocked e : " + e);
        }
        return isUnLock;
    }
}
