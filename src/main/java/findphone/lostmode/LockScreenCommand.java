/*
 * Handles the remote lock-screen command once the base class has run and the signature has passed.
 * When lost mode is supported, it first asks the server for the lost-mode message. A 200 reply
 * stores the phone number and message in global settings, and both the success and the error
 * callbacks then end in sendNotice. Without lost-mode support it goes straight to sendNotice,
 * which locks through LockScreenHelper.setLockPassword and reports the result with cmdStat and,
 * where supported, nfcStatus.
 */
package findphone.lostmode;

import android.provider.Settings;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.LockScreenResultData;

import java.util.HashMap;
import java.util.Map;

import app.command.LostModeUtil;

import app.parser2.LockScreenResultParser;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import request.CommonParamsRequest;

public class LockScreenCommand extends BaseReportCommand {
    @Override
    public void executeCommand(CommandData data) {
        super.executeCommand(data);
        FindPhoneLog.logInfo("LockScreenCommand", data.toString());
        // When the signature check fails, nothing is locked and no result is reported; the command
        // is only logged.
        if (!this.signVerified) {
            FindPhoneLog.logWarn("LockScreenCommand", "verify sign failed! not execute!");
        } else {
            FindPhoneLog.logWarn("LockScreenCommand", "lost mode version: " + LostModeUtil.getLostModeState());
            if (LostModeUtil.isLostModeSupported()) {
                this.queryLostMessage(data);
            } else {
                this.sendNotice(data);
            }

        }
    }

    public final void sendNotice(CommandData data) {
        Map params = new HashMap();
        // setLockPassword can add an execMsg entry and also locks the device, but its status-bar
        // path returns without writing execMsg. cmdStat is added afterwards and is always "0".
        LockScreenHelper.setLockPassword(data, params);
        params.put("cmdStat", "0");
        // nfcStatus carries the NFC state that was saved on entering lost mode, or "0" when none
        // was ever stored.
        if (LostModeUtil.isLostModeSupported()) {
            params.put("nfcStatus", FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.NFC_OPERATION_STATE", "0"));
        }

        this.sendCommandResult(data, "https://service.example/request/notice", params);
    }

    public final void queryLostMessage(CommandData data) {
        HashMap params = new HashMap();
        CommonParamsRequest request = new CommonParamsRequest(1, "https://service.example/request/lostMsg", params, new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                FindPhoneLog.logInfo("LockScreenCommand", "query lost message! object != null? " + (result != null));
                LogManager.log("丢失模式锁屏信息请求响应!");
                if (result instanceof LockScreenResultData) {
                    LockScreenResultData resultData = (LockScreenResultData)result;
                    // Only status 200 overwrites the stored number and message, so any other reply
                    // leaves the earlier values in place.
                    if (resultData.getStat() == 200) {
                        String lostModeNumber = resultData.getLostModeNumber();
                        String lostModeMessage = resultData.getLostModeMessage();
                        Settings.Global.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "com.vivo.findphone.LostModeNumber", lostModeNumber);
                        Settings.Global.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "com.vivo.findphone.LostModeMessage", lostModeMessage);
                    }
                }

                // Both callbacks end in sendNotice, so the device is locked and reported even if
                // the lost message cannot be fetched.
                LockScreenCommand.sendCommand(LockScreenCommand.this, data);
            }

            @Override
            public void onError(int errorCode, String message) {
                LockScreenCommand.sendCommand(LockScreenCommand.this, data);
                FindPhoneLog.logError("LockScreenCommand", "query lost message failed! errorCode: " + errorCode + " msg: " + message);
            }
        }, new LockScreenResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Static bridge that the anonymous callback uses to run sendNotice on the outer command.
     */
    public static void sendCommand(LockScreenCommand command, CommandData data) {
        command.sendNotice(data);
    }
}
