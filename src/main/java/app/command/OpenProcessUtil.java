/*
 * Static helpers for switching find-phone on or recovering when that fails. handleEasyShareFailed
 * turns the feature off, clears the related settings and re-runs the permission check; it then
 * schedules a follow-up alarm and shows a notification that opens PushActivity.
 * silentOpenFindPhone wraps an open request in a local CommandData and hands it to
 * LocalCommandDispatcher. queryAccountPassword asks the server whether the account password must
 * be changed and reports a boolean through AccountPasswordCallback.
 */
package app.command;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.SupportLevitateNotification;
import command2.LocalCommandDispatcher;
import request.CommonParamsRequest;

import com.vivo.findphone.PushActivity;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenProcessUtil {
    public static void handleEasyShareFailed() {
        FindPhoneLog.logDebug("OpenProcessUtil", "easyShareOpenFailed");
        CommandUtil.setFindPhoneEnabled(0, true);
        FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(false);
        FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false);
        PermissionListener.handlePermission(AppUtils2.getInstance().getContext());
        // The alarm time is now plus 3600000 ms, one hour later.
        AlarmScheduler.schedule("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + 3600000L, 0);
        BaseNotification notification = new SupportLevitateNotification(5);
        Intent intent = new Intent();
        intent.setClass(AppUtils2.getInstance().getContext(), PushActivity.class);
        // The source_id extra of 114 rides in the intent that a tap on the notification delivers
        // to PushActivity.
        intent.putExtra("source_id", 114);
        // FLAG_IMMUTABLE fixes the intent once created; with request code 0 and an equal intent,
        // Android hands back an existing PendingIntent rather than making a new one.
        notification.showWithContentIntent(PendingIntent.getActivity(AppUtils2.getInstance().getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    public static void silentOpenFindPhone() {
        FindPhoneLog.logInfo("OpenProcessUtil", "silentOpenFindPhone!");
        // Without a login the method returns before any command is built, so nothing is
        // dispatched.
        if (!AccountUtil.isLoggedIn()) {
            FindPhoneLog.logDebug("OpenProcessUtil", "silentOpenFindPhone! but not login");
            return;
        }
        FindPhoneLog.logInfo("OpenProcessUtil", "openFindphone");
        CommandData commandData = new CommandData();
        commandData.setCommand("o");
        // The command is marked as locally started and carries reqSource 2 in its Bundle when it
        // reaches the dispatcher.
        commandData.setIsLocalStart(true);
        Bundle bundle = new Bundle();
        bundle.putInt("reqSource", 2);
        commandData.setData(bundle);
        LocalCommandDispatcher.dispatch(commandData);
    }

    public static void queryAccountPassword(final AccountPasswordCallback listener) {
        FindPhoneLog.logInfo("OpenProcessUtil", "query account paw");
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/request/queryanmp", new HashMap<>(), new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("OpenProcessUtil", "query account default password! object != null? " + (response != null));
                // false is the default answer. It stays false for a null response, a missing data
                // object or needModFlag key, or unparsable JSON. The listener call sits after the
                // try/catch, so it is called exactly once on this path.
                boolean result = false;
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        JSONObject dataJson = json.getJSONObject("data");
                        result = dataJson.getBoolean("needModFlag");
                    } catch (JSONException e) {
                        FindPhoneLog.logErrorWithThrowable("OpenProcessUtil", "query fail ", e);
                    }
                }
                listener.onResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A network or server error is reported to the listener as false, the same as a
                // response without the flag.
                listener.onResult(false);
                FindPhoneLog.logError("OpenProcessUtil", "query account default password failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        });
        DataRequester.getInstance().sendAsync(request);
    }

    public interface AccountPasswordCallback {
        void onResult(boolean result);
    }
}
