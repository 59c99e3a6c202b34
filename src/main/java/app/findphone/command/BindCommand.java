/*
 * Completes as soon as binding ends, whether it succeeded or failed, and does nothing with request
 * results.
 */
package app.findphone.command;

import com.vivo.findphone.data.CommandData;

import app.command.CheckStateManager;
import app.log.FindPhoneLog;

import java.util.Map;

public class BindCommand extends BaseCommand {
    @Override
    public void onRequestResult(Map<String, String> params, boolean success, Object object) {
    }

    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        finishExecution(data);
        FindPhoneLog.logDebug("BindCommand", "onBindFailed, statCode: " + errorCode);
        // Status 401 from the bind response also tells the state manager that the token failed.
        if (errorCode == 401) {
            CheckStateManager.getInstance().notifyTokenFailed();
        }
    }

    @Override
    public void onBindSucceeded(CommandData data, boolean isAlreadyBind2) {
        finishExecution(data);
    }
}
