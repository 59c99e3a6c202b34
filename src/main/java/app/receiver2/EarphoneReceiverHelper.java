/*
 * Routes earphone status broadcasts carried in the intent extras to EarPhoneInfoTask. GAIA status
 * changes are handled at once and bypass the authorisation check. Other changes are forwarded only
 * when finding is authorised and opened, and only after a 300 ms delay on a named handler thread.
 */
package app.receiver2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import app.callback.ContextIntentHandler;
import app.iot.device.EarPhoneInfoTask;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;

/**
 * 耳机状态 接收帮助类
 */
public class EarphoneReceiverHelper implements ContextIntentHandler {
    private final static String TAG = "EarphoneReceiverHelper";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);
        final Bundle bundle = intent.getExtras();
        // Every path below reads the extras, so an intent without any is ignored.
        if (bundle == null) {
            return;
        }

        if ("gaia_status_changed".equalsIgnoreCase(String.valueOf(bundle.get("device_status_changed_type")))) {
            //针对连接方式为GAIA的设备做的特殊处理
            FindPhoneLog.logWarn(TAG, "received gaia_status_changed，execute earphone find network!" + bundle);
            // String.valueOf turns a missing value into the text "null", so mac and name are never
            // null references.
            String mac = String.valueOf(bundle.get("device_addresss"));
            String name = String.valueOf(bundle.get("sn"));
            // getBoolean defaults to false, so the dialog is tried only when the flag is present
            // and true; the method returns either way.
            if (bundle.getBoolean("gaia_status_changed")) {
                EarPhoneInfoTask.getInstance().tryShowOwnerShareDialog(mac, name);
            }
            return;
        }

        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false) && FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            // The bundle is final because the delayed runnable reads it 300 ms later on
            // "earphone_status_change_thread", posted with 1 as its message argument.
            HandlerThreadManager.getInstance().postMessageDelayed("earphone_status_change_thread", 1, new Runnable() {
                @Override
                public void run() {
                    EarPhoneInfoTask.getInstance().onEarphoneStatusChanged(bundle);
                }
            }, 300L);
        } else {
            FindPhoneLog.logWarn(TAG, "received earphone broadcast but findphone unauthorized or closed!");
        }
    }
}
