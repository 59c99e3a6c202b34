package com.vivo.findphone.baselibrary.utils;

import android.provider.Settings;

import log.Logger;

/**
 * Authorization and boot-guard state. The phone is in boot guard while the setup wizard runs
 * after a reset (the device is not provisioned yet); the activation lock then binds it to its
 * account. Grants given outside the app are read from the global setting that
 * FindPhoneSetting.setFindEnabled writes.
 */
public abstract class AuthState {
    private static final String TAG = "AuthState";

    public static boolean isInBootGuard() {
        // Defaults to 1 (provisioned), so a missing setting or a failed read never reports boot
        // guard.
        int provisioned = 1;
        try {
            provisioned = Settings.Global.getInt(AppUtils2.getInstance().getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }
        return provisioned == 0;
    }

    /**
     * In boot guard on a phone whose activation lock is on.
     */
    public static boolean isInGuard() {
        // Boot guard is checked first, so the activation lock is queried only while setup runs.
        return isInBootGuard() && ActivationLockUtil.isActivationLockEnabled();
    }

    /**
     * A boot-guard operation waits while the setup wizard is still running.
     */
    public static boolean isPending() {
        return isInBootGuard();
    }

    public static boolean isGranted() {
        // Defaults to 0. A missing setting or a read error counts as not granted, and only exactly
        // 1 grants.
        int value = 0;
        try {
            value = Settings.Global.getInt(AppUtils2.getInstance().getApplication().getContentResolver(), "isFindEnabled", 0);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }
        return value == 1;
    }

    public static boolean isAuthorized() {
        return isGranted();
    }

    public static boolean isPrivacyAgreed() {
        return isGranted();
    }

    public static boolean isBootGuardAuthorized() {
        // True only in boot guard and only when BluetoothManager reports authorization.
        return isInBootGuard() && BluetoothManager.isAuthorized();
    }

    /**
     * A phone that was lost with find phone on and then reset.
     */
    public static boolean isLoseAuthorized() {
        return isInBootGuard() && FindPhoneSetting.getInstance().isFindPhoneOpened();
    }

    /**
     * Cached ids are not trusted in boot guard.
     */
    public static boolean isExpired() {
        return isInBootGuard();
    }

    /**
     * In guard the account is the one bound by the activation lock.
     */
    public static boolean isAccountLinked() {
        return isInGuard();
    }

    public static boolean isActivated() {
        return ActivationLockUtil.isActivationLockEnabled();
    }

    public static boolean isActivationLockV2() {
        return ActivationLockUtil.isActivationLockEnabled();
    }
}
