/*
 * Collects device checks for shutdown verification and settings-page options. Each check reads one
 * source: secure settings together with the lock screen state, integer metadata declared by the
 * settings or system UI package, or the account app version code. Each check reports false when
 * its lookup fails. needShutdownVerify combines three of these checks.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.log.FindPhoneLog;
import app.reflect.LockScreenReflect;

public abstract class PhoneGuideUtils {

    public static boolean needShutdownVerify() {
        // Any non-tablet needs it. A tablet needs it only when system UI declares the verify
        // feature or the account app is version 6030 or newer. For example, a tablet with feature
        // value 0 and version 6029 returns false.
        return !DeviceInfo2.isTablet() || isSystemUiVerifyFeatureEnabled() || isNewPhoneVersion();
    }

    public static boolean isShutdownVerifyOpened() {
        boolean verifyOpened = false;

        try {
            Context context = AppUtils2.getInstance().getApplication();
            // A missing setting defaults to 0, so verification reads as off.
            int value = Settings.Secure.getInt(context.getContentResolver(), "is_shutdown_need_verify", 0);

            boolean isSecureOrigin = LockScreenReflect.isSecureOrigin();
            // Both the reflected secure-origin check and a stored value of 1 are required.
            verifyOpened = isSecureOrigin && value == 1;
            FindPhoneLog.logInfo("PhoneGuideUtil", "is opened: " + verifyOpened);
        } catch (Exception e) {
            FindPhoneLog.logError("PhoneGuideUtil", e.getMessage());
        }

        return verifyOpened;
    }

    public static boolean isSingleCardPageEnabled() {
        String name = "com.android.settings";
        int isToSingleCardPage = 0;
        try {
            Context context = AppUtils2.getInstance().getApplication();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
            // A missing metadata bundle throws and is caught, while a missing key reads as 0;
            // either way the result is false.
            isToSingleCardPage = appInfo.metaData.getInt("com.vivo.settings.CARDSTYLE_PRIVACY_SECURITY");
        } catch (Exception e) {
            FindPhoneLog.logError("PhoneGuideUtil", e.getMessage());
        }

        FindPhoneLog.logInfo("PhoneGuideUtil", "new version jump single card page: " + isToSingleCardPage);
        return isToSingleCardPage >= 1;
    }

    public static boolean isIccLockEnabled() {
        String name = "com.android.settings";
        int value = 0;
        try {
            Context context = AppUtils2.getInstance().getApplication();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt("com.vivo.settings.ICC_LOCK");
        } catch (Exception e) {
            FindPhoneLog.logError("PhoneGuideUtil", e.getMessage());
        }

        FindPhoneLog.logInfo("PhoneGuideUtil", "setting value: " + value);
        return value >= 1;
    }

    public static boolean isNewPhoneVersion() {
        return AccountUtil.getBbkAccountVersionCode() >= 6030;
    }

    public static boolean isSystemUiVerifyFeatureEnabled() {

        boolean isSupport = false;
        try {
            Context context = AppUtils2.getInstance().getApplication();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);
            // Unlike the other metadata reads, null info or metadata is checked explicitly here,
            // and a missing key defaults to 0.
            if (appInfo != null && appInfo.metaData != null) {
                int value = appInfo.metaData.getInt("is_shutdown_need_verify_feature", 0);
                isSupport = value == 1;
                FindPhoneLog.logInfo("PhoneGuideUtil", "support shutdown need unlock: " + isSupport);
            }
        } catch (Exception e) {
            FindPhoneLog.logError("PhoneGuideUtil", e.getMessage());
        }
        return isSupport;
    }
}
