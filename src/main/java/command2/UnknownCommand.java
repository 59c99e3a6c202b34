/*
 * Fallback handler for command names with no registered entry. It reports status "1" with an exec
 * message built from code 10003, then finishes whatever the server answers.
 */
package command2;

import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.data.CommandData;

import app.log.FindPhoneLog;

import java.util.HashMap;
import java.util.Map;

public class UnknownCommand extends BaseCommand {
    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        FindPhoneLog.logDebug("UnknowCommand", commandData.toString());
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("cmdStat", "1");
        requestParams.put("execMsg", CommandResultUtil.formatExecResult(10003, ""));
        sendCommandResult(commandData, "https://newfind.service.example/request/notice", requestParams);
    }

    @Override
    public void onRequestResult(Map<String, String> requestParams, boolean isSuccess, Object resultData) {
        // Passes null, so only the background service is released and the log shows id 0.
        finishExecution(null);
    }
}
