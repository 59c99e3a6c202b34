/*
 * Runs the shared part of handling a server-sent command. executeCommand stores the command and
 * checks its server signature; when the check fails, it sends a failure notice and clears
 * signVerified. onRequestResult handles the reply to a sent result: a failed reply is cached
 * through ReportManager, and battery- and shutdown-triggered commands get a typed outcome report.
 * Every non-null command then gets a command result report, and finishExecution closes the run.
 * commandData is the state the two paths share, so executeCommand must run before a reply arrives
 * for the reports to carry command details.
 */
package app.command2;

import android.text.TextUtils;

import app.account.ReportManager;
import app.command.CommandSignVerifier;
import app.log.FindPhoneLog;
import app.report.Reporter;
import command2.BaseCommand;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseReportCommand extends BaseCommand {
    /**
     * Set by executeCommand before signature checking and null until then; while it is null,
     * onRequestResult skips every command-based report.
     */
    public CommandData commandData;
    /**
     * Starts true and stays true for null or locally started commands; it becomes false only after
     * a failed signature check in executeCommand.
     */
    public boolean signVerified = true;

    @Override
    public void onRequestResult(Map map, boolean z, Object obj) {
        // The trigger type picks the first argument of reportTypedResult: "1" for LOW_BATTERY and
        // "2" for TURNOFF_ACTION. The second argument is "5" on this failed path and "4" on
        // success. Other trigger types get no typed report.
        if (isFailedResult(z, obj)) {
            ReportManager.getInstance().cacheFailedReport(map);
            if (this.commandData != null) {
                if ("LOW_BATTERY".equals(this.commandData.getLocationTriggerType())) {
                    Reporter.getInstance().reportTypedResult("1", "5");
                } else if ("TURNOFF_ACTION".equals(this.commandData.getLocationTriggerType())) {
                    Reporter.getInstance().reportTypedResult("2", "5");
                }
            }
        } else if (this.commandData != null) {
            if ("LOW_BATTERY".equals(this.commandData.getLocationTriggerType())) {
                Reporter.getInstance().reportTypedResult("1", "4");
                // Only a successful low-battery report stores its wall-clock time.
                FindPhoneSetting.getInstance().setLowBatteryReportSucTime(System.currentTimeMillis());
            } else if ("TURNOFF_ACTION".equals(this.commandData.getLocationTriggerType())) {
                Reporter.getInstance().reportTypedResult("2", "4");
            }
        }
        System.currentTimeMillis();
        if (this.commandData != null) {
            // The map values for cmdStat and type are cast to String, so a non-String value there
            // throws ClassCastException before finishExecution is reached.
            Reporter.getInstance().reportCommandResult((String) map.get("cmdStat"), (String) map.get("type"), this.commandData.getCommandChannel(), this.commandData.getCommandReceivedTimestamp(), this.commandData.getCommandDoneTimestamp(), this.commandData.getCommandID());
        }
        // Runs on both outcomes, and also when commandData is null.
        finishExecution(this.commandData);
    }

    public final boolean isFailedResult(boolean z, Object obj) {
        // Success needs all three: the request succeeded, the result object is a
        // CommandResultData, and its stat is exactly 200. For example, stat 201 counts as failed.
        return !z || !(obj instanceof CommandResultData) || ((CommandResultData) obj).getStat() != 200;
    }

    public final void reportVerifyFailure(CommandData commandData) {
        if (commandData != null) {
            // Remote-open commands (preRemoteOpen or remoteOpen, matched case-insensitively) go to
            // their own notice endpoint; all other commands use the general one.
            String str = "https://findservice.example/request/notice";
            if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                str = "https://findservice.example/remoteopen/notice";
            }
            Map hashMap = new HashMap();
            // The notice reports cmdStat "1" with an exec message built from code 10001.
            hashMap.put("cmdStat", "1");
            hashMap.put("execMsg", CommandResultUtil.formatExecResult(10001, null));
            LogManager.log("指令验签失败");
            sendCommandResult(commandData, str, hashMap);
            FindPhoneLog.logError("CacheReportCommand", "verify sign fail! command:" + commandData.getCommand());
        }
    }

    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        this.commandData = commandData;
        if (verifyCommandSign(commandData)) {
            this.signVerified = true;
            return;
        }
        // verifyCommandSign returns true for a null command, so reportVerifyFailure is only
        // reached with a non-null command.
        reportVerifyFailure(commandData);
        this.signVerified = false;
    }

    public final boolean verifyCommandSign(CommandData commandData) {
        // Null and locally started commands bypass the check and count as verified.
        if (commandData == null || commandData.isLocalStart()) {
            FindPhoneLog.logWarn("CacheReportCommand", "Command is local, need not verify!");
            return true;
        }
        // Both the server signature and the signed origin text must be present; if either is
        // empty, verification fails without calling the verifier.
        if (TextUtils.isEmpty(commandData.getSignFromServer()) || TextUtils.isEmpty(commandData.getCommandOrigin())) {
            FindPhoneLog.logError("CacheReportCommand", "Command Sign params is null! verify fail!");
            return false;
        }
        boolean verifySign = CommandSignVerifier.verifySign(commandData.getSignFromServer(), commandData.getCommandOrigin());
        FindPhoneLog.logWarn("CacheReportCommand", "Command Sign Verify Result is : " + verifySign);
        return verifySign;
    }
}
