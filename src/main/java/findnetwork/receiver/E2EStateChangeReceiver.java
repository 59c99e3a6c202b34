/*
 * Reacts to end-to-end encryption being closed or opened. All work, including reading the intent's
 * extras, runs on the shared executor so the receiver returns at once. On close, it records the
 * cause, clears the stored EID files and notifies the device callback. On open, it notifies the
 * callback only for one cause type.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import app.callback.ContextIntentHandler;
import app.device.EidHelper;
import app.device.ThreadPools;
import app.log.FindPhoneLog;
import tws.bridge.TwsManager;

/**
 * E2E状态改变的广播接收者
 */
public class E2EStateChangeReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if ("com.vivo.e2ee.action.CLOSE".equalsIgnoreCase(action)) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|E2EStateChangeReceiverHelper",
                            "close find network because of ACTION_E2EE_CLOSE");
                    // A missing causeType reads as 0. That matches neither special value but is
                    // still stored as the close reason.
                    int causeType = intent.getIntExtra("causeType", 0);
                    if (causeType == 202
                            || causeType == 204) {
                        // 特定原因关闭时，标记需要重新打开查找网络
                        if (TwsManager.getInstance().getDeviceCallback().isConnected()) {
                            FindPhoneSetting.getInstance().putBoolean(
                                    "com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", true);
                        }
                    }
                    // The reason is written for every close, before the EID files are cleared and
                    // before the callback is told.
                    FindPhoneSetting.getInstance().putInt(
                            "com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON", causeType);
                    // E2E关闭时清除eid文件
                    EidHelper.getInstance().clearEidFiles();
                    TwsManager.getInstance().getDeviceCallback().onE2eeClose(null);
                } else if ("com.vivo.e2ee.action.OPEN".equalsIgnoreCase(action)) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|E2EStateChangeReceiverHelper",
                            "receive ACTION_E2EE_OPEN");
                    int causeType = intent.getIntExtra("causeType", 0);
                    if (causeType == 103) {
                        TwsManager.getInstance().getDeviceCallback().onE2eeOpen(context);
                    }
                }
            }
        });
    }
}
