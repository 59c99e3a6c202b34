/*
 * Reacts to SIM-state and connectivity actions by scheduling a delayed check-state message,
 * passing network status to PullCommandManager and retrying a silent find phone open for Easy
 * Share users. Four guards come first: registration outside China, a host-user value of -1,
 * disabled device policy, or neither the SMS tips flag nor the find phone switch being set each
 * ends the call.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.OverseaUtils;

import app.account.PullCommandManager;
import app.callback.ContextIntentHandler;
import app.command.CommonHelper;
import app.command.OpenProcessUtil;
import app.command.ResultReportUtil;
import app.log.FindPhoneLog;

public class SimCNetReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo("SimCNetReceiverHelper", "onReceive action = " + action);

        if (!OverseaUtils.isRegisteredInChina()) {
            FindPhoneLog.logInfo("SimCNetReceiverHelper", "SimCNetBroadcastReceiver oversea account return");
            return;
        }
        boolean isHostUserUnset = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.isHostUser", 0) == -1;
        if (isHostUserUnset) {
            FindPhoneLog.logInfo("SimCNetReceiverHelper", "SHPREF_IS_HOST_USER -1 return");
            return;
        }
        if (!DevicePolicyChecker.getInstance().isEnabled()) {
            FindPhoneLog.logInfo("SimCNetReceiverHelper", "isLimitRights is false return");
            return;
        }

        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false)
                && !FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            return;
        }
        if ("com.evmerel.cloud.action.SIM_STATE_CHANGED".equals(action)) {
            FindPhoneSetting prefs = FindPhoneSetting.getInstance();
            // The timestamp is zeroed before the duplicate check, so it resets even when a message
            // is already pending.
            prefs.putLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0);
            if (CommonHelper.hasCheckStateMessage()) {
                return;
            }
            // A pending message is not duplicated; otherwise one is sent with a random delay,
            // using argument 9 here and 10 for connectivity.
            CommonHelper.sendCheckStateWithRandomDelay(9);
        } else if ("com.evmerel.cloud.action.CONNECTIVITY_CHANGE".equals(action)) {
            // When the time server is forbidden, the check-state and lost-mode steps are skipped
            // and only the Easy Share block below runs.
            if (!CommonHelper.isTimeServerForbidden()) {
                PullCommandManager.getInstance().onNetChanged(!NetUtils.isDisconnected());
                // Losing the network drops any pending check-state message and returns, which also
                // skips the Easy Share block.
                if (NetUtils.isDisconnected()) {
                    CommonHelper.removeCheckStateMessage();
                    return;
                }
                //上报失效的锁屏状态消息
                if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.LOST_MODE_EXIT_RESULT_CACHE", false)) {
                    ResultReportUtil.reportLostModeExit();
                }
                // Returning here when a message is pending also skips the Easy Share block.
                if (CommonHelper.hasCheckStateMessage()) {
                    return;
                }
                CommonHelper.sendCheckStateWithRandomDelay(10);
            }

            if (!NetUtils.isDisconnected() && AccountUtil.isLoggedIn() && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false)) {
                long lastSyncTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LAST_SYNC_FIND_PHONE_SWITCH_TIME", 0L);
                int syncTime = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.HAS_SYNC_FIND_PHONE_SWITCH_TIMES", 0);

                // At most one silent open runs per minute, up to 10 attempts. syncTime holds the
                // value read before the increment, so with syncTime 9 one last attempt runs and
                // stores 10. The next qualifying broadcast then calls the failure handler.
                if (Math.abs(System.currentTimeMillis() - lastSyncTime) > 60000L && syncTime < 10) {
                    FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LAST_SYNC_FIND_PHONE_SWITCH_TIME", System.currentTimeMillis());
                    FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.HAS_SYNC_FIND_PHONE_SWITCH_TIMES", syncTime + 1);
                    OpenProcessUtil.silentOpenFindPhone();
                }

                if (syncTime >= 10) {
                    OpenProcessUtil.handleEasyShareFailed();
                }
            }
        }
    }

}
