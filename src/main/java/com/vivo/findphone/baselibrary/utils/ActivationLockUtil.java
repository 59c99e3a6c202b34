/*
 * Decides whether activation lock is available, and reads or writes the activationlock field held
 * by VivoPhoneLockManager. The support checks read an integer meta-data flag from the account and
 * setup wizard packages; only the value 1 means supported, and any lookup failure counts as 0. The
 * stored field is a semicolon-separated string: more than one part means it holds data, and the
 * second part is the openid. getActivationLockToken adds the EMMC id to the lock manager's auth
 * token, and setRpmbData writes data with a token the caller supplies.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.phonelock.VivoPhoneLockManager;

import log.Logger;

public abstract class ActivationLockUtil {
    public static boolean isAccountActivationLockSupported() {
        Bundle deviceBundle = null;
        int activateLock = 0;

        try {
            ApplicationInfo applicationInfo =
                    AppUtils2.getInstance().getApplication().getPackageManager().getApplicationInfo("com.evmerel.account",
                            PackageManager.GET_META_DATA);
            deviceBundle = applicationInfo != null ? applicationInfo.metaData : null;

            // A missing package, null metaData or absent key all leave activateLock at 0, through
            // either the caught exception or getInt's default of 0.
            activateLock = deviceBundle.getInt("com.evmerel.account.activate.lock");
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
        }

        Logger.logInfo("ActivationLockUtil", "account module support activation lock: " + activateLock);

        // Only an exact value of 1 enables support; 0, 2 or any other value gives false.
        return (1 == activateLock);
    }

    public static String getRpmbOpenid() {
        try {
            VivoPhoneLockManager instance = VivoPhoneLockManager.getInstance();
            String commonField = instance.getCommonField("activationlock", "");
            if (TextUtils.isEmpty(commonField)) {
                Logger.logError("ActivationLockUtil", "get rpmb openid is null!");
            } else {
                // For a field such as a;b the split gives two parts and b is returned; a field
                // without a separator falls through to the empty result.
                String[] split = commonField.split(";");
                if (split.length > 1) {
                    String openid = split[1];

                    Logger.logInfo("ActivationLockUtil", "get rpmb openid success!");
                    return openid;
                }
            }
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
            Logger.logError("ActivationLockUtil", "get rpmb openid exception!");
        }

        return "";
    }

    public static String getRpmbData() {
        try {
            VivoPhoneLockManager instance = VivoPhoneLockManager.getInstance();
            String commonField = instance.getCommonField("activationlock", "");
            if (TextUtils.isEmpty(commonField)) {
                Logger.logError("ActivationLockUtil", "get rpmb data is null!");
            } else {
                String[] split = commonField.split(";");
                // Returns the whole field, not only one part, whenever the split yields more than
                // one part.
                if (split.length > 1) {
                    Logger.logInfo("ActivationLockUtil", "find phone is opened in rpmb!");
                    return commonField;
                } else if ("0".equalsIgnoreCase(commonField)) {
                    Logger.logInfo("ActivationLockUtil", "find phone is closed in rpmb!");
                } else {
                    Logger.logError("ActivationLockUtil", "rpmb data exception!");
                }
            }
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
            Logger.logError("ActivationLockUtil", "get rpmb data exception!");
        }

        return "";
    }

    public static String getActivationLockToken() {
        try {
            VivoPhoneLockManager vivoPhoneLockManager = VivoPhoneLockManager.getInstance();
            String tokenStr = vivoPhoneLockManager.getTokenForAuth("activationlock");

            // A -1 from the lock manager is returned unchanged rather than as an empty string, so
            // callers must check for it.
            if ("-1".equalsIgnoreCase(tokenStr)) {
                Logger.logError("ActivationLockUtil", "get rpmb token failed!");
            } else {
                String emmcId = SystemIdUtils.getEmmcId();

                // For token t and EMMC id e, the result is t&emmcid=e.
                tokenStr = tokenStr + "&" + "emmcid" + "=" + emmcId;
                Logger.logInfo("ActivationLockUtil", "get rpmb token success!");
            }

            return tokenStr;
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
        }

        return "";
    }

    public static void setRpmbData(String rpmbData, String token) {
        try {
            VivoPhoneLockManager vivoPhoneLockManager = VivoPhoneLockManager.getInstance();
            int result = vivoPhoneLockManager.setCommonFieldWithToken("activationlock", rpmbData, token);
            // Only a result of 0 counts as success; a failure is logged but not reported, because
            // the method returns nothing.
            if (result == 0) {
                Logger.logInfo("ActivationLockUtil", "set rpmb succeed!");
            } else {
                Logger.logError("ActivationLockUtil", "set rpmb failed, result: " + result);
            }
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
        }
    }

    public static boolean isSetupWizardActivationLockSupported() {
        Bundle deviceBundle = null;
        int activateLock = 0;

        try {
            ApplicationInfo applicationInfo =
                    AppUtils2.getInstance().getApplication().getPackageManager().getApplicationInfo("com.vivo.setupwizard",
                            PackageManager.GET_META_DATA);
            deviceBundle = applicationInfo != null ? applicationInfo.metaData : null;

            activateLock = deviceBundle.getInt("com.vivo.setupwizard.activate.lock");
        } catch (Exception e) {
            Logger.logError("ActivationLockUtil", e.getMessage());
        }

        Logger.logInfo("ActivationLockUtil", "setup wizard module support activation lock: " + activateLock);

        return (1 == activateLock);
    }

    public static boolean isActivationLockEnabled() {
        boolean result;

        // The checks run in order and stop at the first false: lock type, setup wizard flag,
        // account flag, then device fingerprint support.
        result = "1".equalsIgnoreCase(ChargeCurrentUtils.getActivationLockType());
        Logger.logInfo("ActivationLockUtil", "ActivationLockType: " + ChargeCurrentUtils.getActivationLockType());
        if (!result) {
            return result;
        }

        boolean isSetupWizardSupportActivationLock = isSetupWizardActivationLockSupported();
        Logger.logInfo("ActivationLockUtil", "isSetupWizardSupportActivationLock: " + isSetupWizardSupportActivationLock);
        if (!isSetupWizardSupportActivationLock) {
            return false;
        }

        boolean isAccountSupportActivationLock = isAccountActivationLockSupported();
        Logger.logInfo("ActivationLockUtil", "isAccountSupportActivationLock: " + isAccountSupportActivationLock);
        if (!isAccountSupportActivationLock) {
            return false;
        }

        boolean isSupportDeviceFinger = DeviceFingerPrintUtil.isDeviceFingerPrintSupported();
        Logger.logInfo("ActivationLockUtil", "isSupportDeviceFinger: " + isSupportDeviceFinger);

        // Each earlier flag is already true at this point, so the result equals
        // isSupportDeviceFinger.
        result = result && isSetupWizardSupportActivationLock && isAccountSupportActivationLock && isSupportDeviceFinger;

        return result;
    }
}
