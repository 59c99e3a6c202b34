/*
 * Runs one incoming command. Before it looks up and executes the handler, it refreshes the remote
 * config if stale, retries failed reports and sends any cached lost-mode exit result.
 */
package command2;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;

import app.account.ReportManager;
import app.command.ResultReportUtil;
import app.commandhandler.CommandHandler;
import app.log.FindPhoneLog;

public abstract class LocalCommandDispatcher {
    public static void checkConfigUpdate() {
        long lastUpdateConfigTime = FindPhoneSetting.getInstance().getLong(
                "com.vivo.findphone.spkey.ACTION_UPDATE_CONFIG_TIME", 0L);
        // 86400000 ms is 24 hours. With no stored time, the default of 0 makes the difference
        // huge, so the first call always updates; this method does not write the time itself.
        if (System.currentTimeMillis() - lastUpdateConfigTime > 86400000) {
            FindPhoneLog.logInfo("LocalCommandDispatch", "update config time");
            ResultReportUtil.updateRemoteConfig();
        }
    }

    /**
     * Synchronized on the class, so dispatches run one at a time and the handler executes on the
     * caller's thread.
     */
    public static synchronized void dispatch(CommandData commandData) {
        if (commandData == null) {
            FindPhoneLog.logInfo("LocalCommandDispatch", "commandData is null");
            return;
        }
        checkConfigUpdate();
        ReportManager.getInstance().reportFailedRequests();
        if (FindPhoneSetting.getInstance()
                .getBoolean("com.vivo.findphone.spkey.LOST_MODE_EXIT_RESULT_CACHE", false)) {
            ResultReportUtil.reportLostModeExit();
        }
        String command = commandData.getCommand();
        FindPhoneLog.logInfo("LocalCommandDispatch", "execute command: " + command);
        CommandHandler handler = CommandRegistry.getHandler(command);
        LogManager.log("******** 指令开始执行：" + command + " , " + commandData.getCommandID() + " ********");
        handler.executeCommand(commandData);
    }
}
