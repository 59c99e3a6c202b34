/*
 * Handles a remote command that changes the PIN of one SIM card. executeCommand checks the
 * inherited signature flag, requires card id, old PIN and new PIN from SimLockData, maps the card
 * id to a subscription, runs the prerequisite check, then calls applyPinUpdate, which writes
 * cmdStat, execMsg and slot status into params. Each path after the signature check sends one
 * result through sendCommandResult; a failed signature sends none.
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

public class UpdatePinCommand extends BaseReportCommand {
    private static final String TAG = "UpdatePinCommand";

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
        // Empty defaults route a null SimLockData to the 30003 result instead of throwing.
        String lockedSimId = "";
        String oldPin = "";
        String newPin = "";
        SimLockData simLockData = commandData.getSimLockData();
        if (simLockData != null) {
            lockedSimId = simLockData.getLockedSimId();
            oldPin = simLockData.getOldPin();
            newPin = simLockData.getNewPin();
        }
        if (TextUtils.isEmpty(lockedSimId) || TextUtils.isEmpty(oldPin) || TextUtils.isEmpty(newPin)) {
            FindPhoneLog.logWarn(TAG, "simId or pin is null!");
            params.put("execMsg", CommandResultUtil.formatExecResult(30003, ""));
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        int minLength = 4;
        int maxLength = 8;
        // Both PINs must be 4 to 8 characters inclusive, and either one out of range rejects the
        // command; old 1234 with new 123 fails with 30008.
        if (oldPin.length() < minLength || oldPin.length() > maxLength || newPin.length() < minLength || newPin.length() > maxLength) {
            FindPhoneLog.logWarn(TAG, "pin length invalid!");
            params.put("execMsg", CommandResultUtil.formatExecResult(30008, ""));
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        int subId = SimIdUtil.getSimIdByIccId(lockedSimId);
        // params is passed in, so anything the check writes is reported with cmdStat 1 when it
        // returns false.
        boolean basicPermissionVerified = SimLockExecuteInterceptorUtil.checkSimLockPrerequisites(subId, telephonyManager, params);
        if (!basicPermissionVerified) {
            params.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", params);
            return;
        }
        FindPhoneLog.logWarn(TAG, "subId:" + subId);
        applyPinUpdate(subId, oldPin, newPin, telephonyManager, params);
        sendCommandResult(commandData, "https://service.example/request/notice", params);
    }

    public final void applyPinUpdate(int subId, String oldPin, String newPin, TelephonyManager telephonyManager, Map<String, String> params) {
        // Scoping to the subscription makes the change affect only the chosen card.
        TelephonyManager subIdTelephonyManager = telephonyManager.createForSubscriptionId(subId);
        List<String> pinResult = IccLockReflect.changePin(oldPin, newPin, subIdTelephonyManager);
        String status;
        String result;
        // Exactly two entries are expected; otherwise 30006 with cmdStat 1 is reported and no slot
        // status is added.
        if (pinResult != null && pinResult.size() == 2) {
            // Only a first entry of 0 counts as success, unlike the lock command, which also
            // accepts 1 with 3; here [1, 3] fails with cmdStat 1 and result 3.
            boolean pinSuccess = "0".equalsIgnoreCase(pinResult.get(0));
            String extResult = pinResult.get(1);
            if(pinSuccess) {
                FindPhoneLog.logWarn(TAG, "update result success!");
                status = "0";
                result = "3";
                params.put("execMsg", CommandResultUtil.formatExecResult(30001, "3"));
            } else {
                FindPhoneLog.logWarn(TAG, "update result failed!");
                status = "1";
                params.put("execMsg", CommandResultUtil.formatExecResult(30002, extResult));
                result = extResult;
            }
            params.put("cmdStat", status);
            // result is 3 on success and the second entry on failure, and is passed on to the slot
            // status.
            CommandUtil.fillSimStatusForSlot(params, subId, result, telephonyManager);
        } else {
            params.put("cmdStat", "1");
            params.put("execMsg", CommandResultUtil.formatExecResult(30006, ""));
            FindPhoneLog.logWarn(TAG, "pinResult is null or not valid!");
        }
    }
}
