/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties. It
 * also marks the find-phone state for recovery, once per install: setFindPhoneState writes the
 * property and records in FindPhoneSetting that it did so. handleBootCompleted re-issues state "1"
 * on boot only while that record is absent and the device is authorized.
 */
package com.vivo.findphone.baselibrary.utils;

import logging.Logger;

public abstract class ChargeCurrentUtils {
    public static String getActivationLockType() {
        // Each getter defaults to "0" when the property is unset, but gets "" if reflection fails.
        String str = getSystemProperty("persist.sys.wizard.activelock", "0");
        Logger.logInfo("SystemPropertiesReflectHelper", "get activation lock type: " + str);
        return str;
    }

    public static String getContactsShowType() {
        String str = getSystemProperty("persist.vivo.number.mask.mode", "0");
        Logger.logInfo("SystemPropertiesReflectHelper", "get contacts show type: " + str);
        return str;
    }

    public static String getFlashChargeType() {
        String str = getSystemProperty("persist.vivo.charge.version", "0");
        Logger.logInfo("SystemPropertiesReflectHelper", "get flash charge type: " + str);
        return str;
    }

    // android.os.SystemProperties is a hidden API, so it is reached by reflection
    public static String getSystemProperty(String str, String str2) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class, String.class).invoke(null, str, str2);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("SystemPropertiesReflectHelper", "get value error", e);
            // An empty string signals a reflection failure, which callers can tell apart from the
            // default they passed.
            return "";
        }
    }

    public static void handleBootCompleted(String str) {
        // Acts only on the boot-completed action, and skips the write when the recovery flag is
        // already set, so later boots do nothing.
        if ("android.intent.action.BOOT_COMPLETED".equals(str) && !FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_RECOVERY", false) && BluetoothManager.isAuthorized()) {
            setFindPhoneState("1");
            Logger.logInfo("SystemPropertiesReflectHelper", "reissue state to recovery!");
        }
    }

    public static void setFindPhoneState(String str) {
        setSystemProperty("persist.vivo.findphone.state", str);
        // Sets the flag after the property write is attempted, so a failed reflective set is still
        // recorded as done.
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_RECOVERY", false)) {
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_RECOVERY", true);
        }
    }

    public static String setSystemProperty(String str, String str2) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("set", String.class, String.class).invoke(null, str, str2);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("SystemPropertiesReflectHelper", "set value error", e);
            return "";
        }
    }
}
