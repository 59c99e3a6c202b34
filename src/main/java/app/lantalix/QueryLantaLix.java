/*
 * Handles a remote command that reports the device's SIM status, then reacts to the server's
 * reply. executeCommand sends cmdStat 0 with the status filled by CommandUtil.fillSimStatus, and
 * createNetworkHandler supplies the parser whose output arrives in onRequestResult. When the reply
 * asks for it, SMS messages are started to up to two returned numbers.
 */
package app.lantalix;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.SimStateReportResultData;
import com.vivo.findphone.utils.SendSmsHelper;

import app.command.CommandUtil;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.parser2.SimStateReportResultParser;

import java.util.HashMap;
import java.util.Map;

public class QueryLantaLix extends BaseReportCommand {
    private static final String TAG = "QueryLantaLix";

    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        // Below Android R the command stops before the signature check and sends no result at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            FindPhoneLog.logError(TAG, "sdk version bellow android 10, not execute!");
            return;
        }
        FindPhoneLog.logInfo(TAG, commandData.toString());
        boolean isVerifySign = signVerified;
        if (!isVerifySign) {
            FindPhoneLog.logWarn(TAG, "verify sign failed! not execute!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmdStat", "0");
        CommandUtil.fillSimStatus(params);
        sendCommandResult(commandData, "https://service.example/request/notice", params);
    }

    @Override
    public JsonParser2 createNetworkHandler() {
        return new SimStateReportResultParser();
    }

    @Override
    public void onRequestResult(Map params, boolean success, Object json) {
        // Anything other than a successful request parsed into SimStateReportResultData with stat
        // 200 is ignored without logging.
        if (success && (json instanceof SimStateReportResultData)) {
            int stat;
            SimStateReportResultData data = (SimStateReportResultData) json;
            stat = data.getStat();
            if (stat == 200) {
                boolean needSendSms = data.needSendSms();
                String defaultSmsNumber = data.getSimId1();
                String slaveSmsNumber = data.getSimId2();
                if (!needSendSms) {
                    FindPhoneLog.logInfo(TAG, "server told not need send sms");
                } else {
                    // SMS is started only when needSendSms is set and this check on the device's
                    // card returns true; otherwise the code only logs.
                    boolean originPhoneNumber = SimIdUtil.isChineseMainlandCard(AppUtils2.getInstance().getApplication());
                    if (originPhoneNumber) {
                        // Each non-empty number gets its own SendSmsHelper call with the same
                        // arguments, so with both numbers set two sends start; empty ones are
                        // skipped.
                        if (!TextUtils.isEmpty(defaultSmsNumber)) {
                            new SendSmsHelper().startSendSms(defaultSmsNumber, true, 5);
                        }
                        if (!TextUtils.isEmpty(slaveSmsNumber)) {
                            new SendSmsHelper().startSendSms(slaveSmsNumber, true, 5);
                        }
                    } else {
                        FindPhoneLog.logInfo(TAG, "is PhoneNum not mainland not send sim");
                    }
                }
            }
        }
    }
}
