package com.vivo.findphone.utils;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.ui.AddAccountInfoActivity;

import app.log.FindPhoneLog;

import java.util.HashMap;

/**
 * Device checks and screen helpers of the titled screens: page stay times, the account type
 * check and the start of the add-account-info (bind email) screen.
 */
public abstract class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String ACCOUNT_TYPE = "BBKOnLineService";
    /**
     * Keyed by activity class name, so two open instances of one page share one start time.
     */
    private static final HashMap<String, Long> pageStartTimes = new HashMap<>();

    /**
     * Notes when the page came to the front; endPageCollect logs how long it stayed.
     */
    public static void startPageCollect(Activity activity) {
        // A second start before an end replaces the earlier time.
        pageStartTimes.put(activity.getClass().getName(), SystemClock.elapsedRealtime());
    }

    /**
     * A page ended twice (finish and onDestroy) is logged once.
     */
    public static void endPageCollect(Activity activity) {
        Long start = pageStartTimes.remove(activity.getClass().getName());
        if (start != null) {
            // elapsedRealtime keeps counting in sleep and ignores wall clock changes, so a clock
            // set does not skew the stay.
            FindPhoneLog.logInfo(TAG, "page " + activity.getClass().getSimpleName() + " stayed "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when the account app keeps its account in the platform AccountManager, so the
     * account's user data can be read there.
     */
    public static boolean isNativeAccountSupported() {
        Context context = AppUtils2.getInstance().getContext();
        // Any single authenticator of this account type is enough.
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (ACCOUNT_TYPE.equals(description.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the bind-email screen for a result; the caller gets RESULT_OK once an email is bound.
     */
    public static void startAddAccountInfo(Context context, int requestCode) {
        Intent intent = new Intent(context, AddAccountInfoActivity.class);
        try {
            // Only an activity can get a result back; any other context starts the screen in a new
            // task and gets no result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed start is only logged, so the caller never gets its request code back.
            FindPhoneLog.logError(TAG, "start AddAccountInfoActivity error: " + e.getMessage());
        }
    }
}
