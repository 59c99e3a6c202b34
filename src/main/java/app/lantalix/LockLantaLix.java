/*
 * Handles a remote command that turns on the PIN lock for one SIM card. executeCommand checks the
 * inherited signature flag, validates the card id and PIN from the command's SimLockData, maps the
 * card id to a subscription id, runs the prerequisite check, then calls applySimLock, which writes
 * cmdStat, execMsg and slot status into params. Each path after the signature check sends exactly
 * one result through sendCommandResult; a failed signature sends none.
 */
package app.lantalix;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.baselibrary.utils.SimLockExecuteInterceptorUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.SimLockData;

import app.command.CommandUtil;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.reflect.IccLockReflect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockLantaLix extends BaseReportCommand {
    private static final String TAG = "LockLantaLix";

    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        FindPhoneLog.logInfo(TAG, commandData.toString());
        // signVerified is inherited and read only after super.executeCommand has run.
        boolean isVerifySign = signVerified;
        if (!isVerifySign) {
            FindPhoneLog.logWarn(TAG, "verify sign failed! not execute!");
            return;
        }
        Context context = AppUtils2.getInstance().getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> params = new HashMap<>();
        // Empty defaults send a null SimLockData into the 30003 branch below instead of throwing.
        String lockedSimId = "";
        String lockedSimPin = "";
        SimLockData simLockData = commandData.getSimLockData();
        if (simLockData != null) {
            lockedSimId = simLockData.getLockedSimId();
            lockedSimPin = simLockData.getLockedSimPin();
        }
        if (TextUtils.isEmpty(lockedSimId) || TextUtils.isEmpty(lockedSimPin)) {
            FindPhoneLog.logWarn(TAG, "simId or pin is null!");
            params.put("execMsg", CommandResultUtil.formatExecResult(30003, ""));
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        // Bounds are inclusive and only the length is checked: a 3-character PIN gives 30008,
        // lengths 4 to 8 pass, and 9 fails.
        int pinLength = lockedSimPin.length();
        int min = 4;
        int max = 8;
        if (pinLength < min || pinLength > max) {
            FindPhoneLog.logWarn(TAG, "pin length invalid!");
            params.put("execMsg", CommandResultUtil.formatExecResult(30008, ""));
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        int subId = SimIdUtil.getSimIdByIccId(lockedSimId);
        // The check receives params, so whatever it writes there is sent along with cmdStat 1 when
        // it returns false.
        boolean basicPermissionVerified = SimLockExecuteInterceptorUtil.checkSimLockPrerequisites(subId, telephonyManager, params);
        if (!basicPermissionVerified) {
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        FindPhoneLog.logWarn(TAG, "subId:" + subId);
        // applySimLock fills params in place, and the send below reports them whether the lock
        // succeeded or not.
        applySimLock(subId, lockedSimPin, telephonyManager, params);
        sendCommandResult(commandData, "https://service.example/request/notice", params);
    }

    /**
     * 执行锁卡操作
     */
    public final void applySimLock(int subId, String lockedSimPin, TelephonyManager telephonyManager, Map<String, String> params) {
        // Scopes the telephony manager to the chosen subscription so the lock applies to that card
        // only.
        TelephonyManager subIdTelephonyManager = telephonyManager.createForSubscriptionId(subId);
        List<String> pinResult = IccLockReflect.setIccLockEnabled(lockedSimPin, subIdTelephonyManager);
        String status;
        String result;
        // The result must hold exactly two entries; null or any other size reports 30006 with
        // cmdStat 1 and adds no slot status.
        if (pinResult != null && pinResult.size() == 2) {
            boolean codeSuccess = "0".equalsIgnoreCase(pinResult.get(0));
            boolean pinSuccess = "1".equalsIgnoreCase(pinResult.get(0));
            boolean extResult = "3".equalsIgnoreCase(pinResult.get(1));
            // Success if the first entry is 0, or if it is 1 and the second is 3: [1, 3] succeeds
            // with cmdStat 0 and result 3, while [1, 2] fails with cmdStat 1 and result 2.
            if(codeSuccess || (pinSuccess && extResult)) {
                FindPhoneLog.logWarn(TAG, "update result success!");
                status = "0";
                result = "3";
                params.put("execMsg", CommandResultUtil.formatExecResult(30001, "3"));
            } else {
                FindPhoneLog.logWarn(TAG, "update result failed!");
                status = "1";
                params.put("execMsg", CommandResultUtil.formatExecResult(30002, pinResult.get(1)));
                result = pinResult.get(1);
            }
            params.put("cmdStat", status);
            // The slot status uses result, which is 3 on success or the second entry on failure.
            CommandUtil.fillSimStatusForSlot(params, subId, result, telephonyManager);
        } else {
            params.put("cmdStat", "1");
            params.put("execMsg", CommandResultUtil.formatExecResult(30006, ""));
            FindPhoneLog.logWarn(TAG, "pinResult is null or not valid!");
        }
    }
}
