/*
 * Started service that reads a password extra from its intent and passes it to the shared
 * password-check manager. On Android 8.0 or later, with a null intent, or with an empty or
 * unreadable password, it stops itself without verifying. onBind returns null, so clients cannot
 * bind to it.
 */
package com.vivo.findphone;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.account.CheckVivoAccountPasswordManager;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.IntentUtil;

public class CheckVivoAccountPassword extends BaseService {
    private static final String TAG = "CheckVivoAccountPassword";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FindPhoneLog.logDebug(TAG, "onStartCommand \uff1aintent=" + intent + ",flags=" + flags + ",startId=" + startId);
        // Checked first, so on these versions even a valid intent is never verified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FindPhoneLog.logDebug(TAG, "above ard8, stop service!");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent == null) {
            FindPhoneLog.logDebug(TAG, "onStartCommand, but the intent is null");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // An exception while reading the extra leaves pd null, which the emptiness check below
        // treats like a missing password.
        String pd = null;
        try {
            pd = IntentUtil.getStringExtra(intent, "password", "");
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        if (TextUtils.isEmpty(pd)) {
            FindPhoneLog.logDebug(TAG, "onStartCommand, but the pd is null");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // No stopSelf on this path, so the service keeps running after it hands off the password.
        CheckVivoAccountPasswordManager.getInstance().startVerify(pd);

        return super.onStartCommand(intent, flags, startId);
    }
}
