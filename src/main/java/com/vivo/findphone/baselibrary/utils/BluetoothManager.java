/*
 * Static helpers that store tokens in FindPhoneSetting under fixed keys and read them back,
 * returning an empty string for any key never set. The setters skip null or empty values, so
 * stored tokens can only be overwritten and never blanked through them; the two share-location
 * keys have explicit clear methods for that. isAuthorized combines a stored flag, the find-phone
 * switch, an in-memory flag and AuthState.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

public abstract class BluetoothManager {
    /**
     * In-memory flag, so its effect on isAuthorized does not survive a process restart.
     */
    public static boolean authorizedFlag;

    public static void clearShareLocationKeyToken() {
        FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.KEY_SYSTEM_TOKEN_FOR_SHARE_LOCATION", "");
    }

    public static void clearShareLocationSysToken() {
        FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.SHARE_LOCATION_SYS_TOKEN", "");
    }

    public static String getActionSystemToken() {
        return FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.ACTION_SYSTEM_TOKEN", "");
    }

    public static String getEncryptedToken() {
        return FindPhoneSetting.getInstance().getString("encryptedToken", "");
    }

    public static String getShareLocationKeyToken() {
        return FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.KEY_SYSTEM_TOKEN_FOR_SHARE_LOCATION", "");
    }

    public static String getShareLocationSysToken() {
        return FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_SYS_TOKEN", "");
    }

    public static boolean isAuthorized() {
        // Returns true as soon as any one of the four sources grants authorization, checked left
        // to right.
        return FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false) || FindPhoneSetting.getInstance().isFindPhoneOpened() || authorizedFlag || AuthState.isGranted();
    }

    public static void setActionSystemToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.ACTION_SYSTEM_TOKEN", str);
        }
    }

    public static void setEncryptedToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            FindPhoneSetting.getInstance().setString("encryptedToken", str);
        }
    }

    public static void setShareLocationKeyToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.KEY_SYSTEM_TOKEN_FOR_SHARE_LOCATION", str);
        }
    }

    public static void setShareLocationSysToken(String str) {
        if (!TextUtils.isEmpty(str)) {
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.SHARE_LOCATION_SYS_TOKEN", str);
        }
    }
}
