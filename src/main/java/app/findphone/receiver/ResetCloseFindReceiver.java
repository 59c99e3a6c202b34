/*
 * Turns find phone off for the account whose openid the close-switch intent carries. It then
 * resets PullCommandManager and asks ReportManager to report failed requests.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.IntentUtil;

import app.account.PullCommandManager;
import app.account.ReportManager;
import app.callback.ContextIntentHandler;
import app.command.CommonHelper;
import app.log.FindPhoneLog;

/**
 * 关闭查找手机的广播接收器
 */

public class ResetCloseFindReceiver implements ContextIntentHandler {

    private static final String TAG = "ResetCloseFindReceiverHelper";

    private static final String ACTION_RESET_CLOSE_FIND_PHONE_SWITCH = "com.evmerel.account.action.CLOSE_FIND_PHONE_SWITCH";

    private static final String EXTRA_OPEN_ID = "openid";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);
        // The action match ignores case; other actions do nothing.
        if (ACTION_RESET_CLOSE_FIND_PHONE_SWITCH.equalsIgnoreCase(action)) {
            // A missing openid extra becomes an empty string and is passed on unchanged, with null
            // as the first argument.
            String closeOpenId = IntentUtil.getStringExtra(intent, EXTRA_OPEN_ID, "");
            FindPhoneLog.logInfo(TAG, "close info: " + closeOpenId);
            CommonHelper.closeFindPhoneForOpenid(null, closeOpenId);
            PullCommandManager.getInstance().reset();
            ReportManager.getInstance().reportFailedRequests();
        }
    }
}
