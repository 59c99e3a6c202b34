/*
 * Turns NFC off when lost mode starts and back on when it ends, keeping the earlier on or off
 * state in a preference between the two calls. Below API 29 both methods do nothing and return
 * false.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;

import app.log.FindPhoneLog;
import app.reflect.NfcReflect;

public abstract class NfcUtil {
    private static final String TAG = "NfcUtil";

    public static boolean closeNfcBeforeLostMode() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = false;
        if (sdkInt >= 29) {
            // The earlier state is saved even when NFC is already off, so a later restore does not
            // switch on NFC that was off.
            result = NfcReflect.isNfcEnabled();
            // remember the NFC state so it can be restored when lost mode ends
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.NFC_STATE_BEFORE_LOST_MODE", result);
            if (result) {
                FindPhoneLog.logInfo(TAG, "NFC is open, close it before lock screen!");
                // The result is the negation of what setNfcEnabled(false) returns. When NFC was
                // already off, false is returned.
                result = !NfcReflect.setNfcEnabled(false);
            }
        }
        return result;
    }

    public static boolean restoreNfcAfterLostMode() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = false;
        if (sdkInt >= 29) {
            boolean wasEnabled = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.NFC_STATE_BEFORE_LOST_MODE", false);
            FindPhoneLog.logInfo(TAG, "is nfc enable before: " + wasEnabled);
            // Re-enables only when NFC was on before and is off now; otherwise returns false.
            if (wasEnabled && !NfcReflect.isNfcEnabled()) {
                FindPhoneLog.logInfo(TAG, "exit lost mode, open nfc!");
                result = NfcReflect.setNfcEnabled(true);
            }
        }
        return result;
    }
}
