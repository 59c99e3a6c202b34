/*
 * Turns find-phone off on the server after binding and then resets local state. onBindSucceeded
 * leads to executeClose, which sends the close request on a background thread; onRequestResult and
 * onBindFailed both end in finishClose. finishClose reports the outcome, updates the local switch,
 * clears related settings on success, calls back the caller and finishes execution. commandData3
 * carries the caller's callback from executeClose to notifyResult.
 */
package app.findphone.command;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;
import com.vivo.findphone.data.FindPhoneSwitchResult;

import app.account.PullCommandManager;
import app.command.CommandUtil;
import app.command.CommonHelper;
import app.log.FindPhoneLog;
import app.report.Reporter;

import tws.bridge.TwsManager;

import handler.HandlerThreadManager;

import java.util.HashMap;
import java.util.Map;

public class CloseCommand extends BaseCommand {
    // 关闭命令的数据, 用于回调执行结果
    public CommandData commandData3;

    @Override
    public void onRequestResult(Map<String, String> params, boolean success, Object object) {
        // A network failure and a wrong result type are both reported with cause net.
        if (!success || !(object instanceof CommandResultData)) {
            FindPhoneLog.logInfo("CloseCommand", "close Command onResponse failed");
            finishClose(false, "net");
            return;
        }

        CommandResultData result = (CommandResultData) object;
        if (result.getStat() == 200) {
            // Pull state is reset and finishClose runs before the activation-lock data is written
            // with the returned token.
            PullCommandManager.getInstance().reset();
            finishClose(true, "");
            FindPhoneLog.logInfo("CloseCommand", "close Command onResponse ok");
            if (ActivationLockUtil.isActivationLockEnabled()) {
                ActivationLockUtil.setRpmbData("0", result.getRpmbToken());
            }
        } else {
            FindPhoneLog.logInfo("CloseCommand", "close Command onResponse failed");
            finishClose(false, "net");
        }
    }

    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        FindPhoneLog.logDebug("CloseCommand", "closeCommand onBind failed");
        finishClose(false, "bind");
    }


    @Override
    public void onBindSucceeded(CommandData data, boolean isAlreadyBind2) {
        FindPhoneLog.logDebug("CloseCommand", "closeCommand onBind success");
        executeClose(data);
    }

    /**
     * Reports the outcome as a switch result of type 1; nothing happens without stored data or a
     * callback.
     */
    public final void notifyResult(boolean isSuccess) {
        if (commandData3 != null && commandData3.getCommandCallback() != null) {
            FindPhoneSwitchResult result = new FindPhoneSwitchResult();
            result.setSwitchType(1);
            result.setOperationSuccess(isSuccess);
            commandData3.getCommandCallback().onResult(result);
        }
    }

    public final void executeClose(CommandData data) {
        FindPhoneLog.logDebug("CloseCommand", data.toString());
        // 保存 commandData, 供结果回调使用
        commandData3 = data;
        // The request and the path cleanup run on the named handler thread, not on the caller's
        // thread.
        HandlerThreadManager.getInstance().post("v_thread_close", new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "c");
                params.put("smsFind", "0");
                // An empty or null open id is left out of the request.
                if (!TextUtils.isEmpty(data.getOpenid())) {
                    params.put("openId", data.getOpenid());
                }

                if (ActivationLockUtil.isActivationLockEnabled()) {
                    // Activation-lock fields are added only when the lock is on; the version is 2
                    // for the V2 scheme and 1 otherwise.
                    String version = AuthState.isActivationLockV2() ? "2" : "1";
                    params.put("activationLockVersion", version);
                    params.put("activationLockRpmbContent", ActivationLockUtil.getActivationLockToken());
                    params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
                }

                sendCommandResult(data, "https://api.example/request/close", params);

                // Cleanup follows the send call on the same thread, and any exception from it is
                // only logged so the runnable ends normally.
                try {
                    CommonHelper.cleanFindPhonePath();
                } catch (Exception e) {
                    FindPhoneLog.logError("CloseCommand", e.getMessage());
                }
            }
        });
    }

    public final void finishClose(boolean isSuccess, String cause) {
        // Step 0 marks success and 1 failure in the report; the switch is set to 0 in both cases,
        // with isSuccess passed through.
        String step = isSuccess ? "0" : "1";
        Reporter.getInstance().reportFindPhoneSwitchSync("00021|002", step, cause, "1", null, "");
        FindPhoneLog.logDebug("CloseCommand", "onMsgResult is " + step);
        CommandUtil.setFindPhoneEnabled(0, isSuccess);
        if (isSuccess) {
            // Setting NEED_CHECKSTATE true and the check timestamp to 0 makes the next
            // CheckStateCommand query the server instead of skipping inside its one-hour window.
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", true);
            FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0);
            FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
            FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(false);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false);
            // Schedules the easy-share failure alarm one hour (3600000 ms) from now.
            AlarmScheduler.setAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + 3600000L, 0);
            TwsManager.getInstance().getDeviceCallback().setListener(null);
            CommonHelper.resetCommandIds();
            VivoSystemAccount.clearCache();
            PermissionListener.resetOnClose(AppUtils2.getInstance().getApplication());
            PermissionListener.clearOnClose(AppUtils2.getInstance().getApplication());
        }
        // The caller is told the result before execution is finished with commandData3.
        notifyResult(isSuccess);
        finishExecution(commandData3);
    }
}
