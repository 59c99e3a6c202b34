package app.findphone.command;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

import app.command.CheckStateManager;
import app.parser2.CheckStateParser;
import com.vivo.findphone.baselibrary.net.JsonParser2;

/**
 * Queries the server for the current switch state and always reports to CheckStateManager, with
 * null meaning failure.
 */
public class CheckStateCommand2 extends BaseCommand {

    @Override
    public JsonParser2 createNetworkHandler() {
        return new CheckStateParser();
    }

    @Override
    public void onRequestResult(Map extra, boolean success, Object data) {
        if (success && data instanceof CheckStateData) {
            CheckStateData result = (CheckStateData) data;
            if (result.getStat() == 200) {
                // The query-done flag is set only on a 200; on success the command is not finished
                // here.
                FindPhoneSetting.getInstance().setQueryOpenState(true);
                CheckStateManager.getInstance().notifyQueryResult(result);
            } else {
                reportFailure();
            }
        } else {
            reportFailure();
        }
    }

    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        reportFailure();
    }

    @Override
    public void onBindSucceeded(CommandData data, boolean isSuccess) {
        sendCommandResult(data, "https://findservice.example/request/search", new HashMap<String, String>());
    }

    /**
     * Finishes first and then notifies with null, so listeners read null as a failed query.
     */
    public void reportFailure() {
        finishExecution(commandData);
        CheckStateManager.getInstance().notifyQueryResult(null);
    }
}
