package app.findphone.command;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.utils.SendSmsHelper;

import java.util.HashMap;
import java.util.Map;

import app.command.ResultReportUtil;
import app.command.CommandUtil;
import app.log.FindPhoneLog;
import app.parser2.CheckStateParser;
import command2.BaseCommand;
import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.PushUtil;

/**
 * Sends the amend request for SMS find; on a 200 that asks for an SMS, it sends one with source
 * code 4.
 */
public class UseSmsFindOpenCommand extends BaseCommand {

    public CommandData commandData;

    @Override
    public void executeCommand(CommandData commandData) {
        FindPhoneLog.logDebug("UseSmsFindOpenCommand", commandData.toString());
        super.executeCommand(commandData);
        this.commandData = commandData;
        Map<String, String> params = new HashMap<>();
        ResultReportUtil.addCommonParams(params);
        FindPhoneLog.logInfo("UseSmsFindOpenCommand", "UseSmsFindOpen clientID: " + PushUtil.getClientId2());
        params.put("reqSource", String.valueOf(4));
        CommandUtil.putSimInfo(params, false);
        sendCommandResult(this.commandData, "https://findservice.example/request/amend", params);
    }

    @Override
    public JsonParser2 createNetworkHandler() {
        // The amend reply has the same shape as a check-state reply, so that parser is reused.
        return new CheckStateParser();//用CheckStateParser自己检验
    }

    @Override
    public void onRequestResult(Map extra, boolean success, Object data) {
        if (success && data instanceof CheckStateData) {
            CheckStateData result = (CheckStateData) data;
            FindPhoneLog.logInfo("UseSmsFindOpenCommand", "UseSmsFindOpen onResponse: " + result.getStat());
            if (result.getStat() == 200) {
                String simId = result.getSimID();
                if (result.isSendSms() && !TextUtils.isEmpty(simId)) {
                    SendSmsHelper smsHelper = new SendSmsHelper();
                    smsHelper.startSendSms(simId, FindPhoneSetting.getInstance().isSendSmsAllowed(), 4);
                }
                finishExecution(commandData);
            } else {
                onNetFailure("net");
            }
        } else {
            onNetFailure("net");
        }
    }

    /**
     * Failure only finishes the command; currentType is unused.
     */
    public void onNetFailure(String currentType) {
        finishExecution(commandData);
    }
}
