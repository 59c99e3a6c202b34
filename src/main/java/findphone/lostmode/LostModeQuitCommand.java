/*
 * Leaves lost mode for a command whose signature passed. It clears the lost-mode flags, then
 * branches on where the command came from, restoring NFC and recording the result on both
 * branches. A locally started quit clears the lock marks without waking the screen, reports the
 * exit and lock-input success, and finishes the command. A server quit unlocks through
 * LockScreenHelper.unlockScreen and sends the command result with cmdStat "0" and, where lost mode
 * is supported, nfcStatus.
 */
package findphone.lostmode;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NfcUtil;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

import app.command.LostModeUtil;
import app.command.ResultReportUtil;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.report.Reporter;

public class LostModeQuitCommand extends BaseReportCommand {
    @Override
    public void executeCommand(CommandData data) {
        super.executeCommand(data);
        FindPhoneLog.logInfo("LockScreenCommand", data.toString());
        if (!this.signVerified) {
            FindPhoneLog.logWarn("LockScreenCommand", "verify sign failed! not execute!");
        } else {
            FindPhoneLog.logInfo("LockScreenCommand", "quit lost mode!");
            this.quitLostMode(data);
        }
    }

    public final void updateNfcStatus() {
        // Overwrites the state stored on entry with "1" when restoreNfcAfterLostMode returns true
        // and "0" otherwise.
        FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.NFC_OPERATION_STATE", NfcUtil.restoreNfcAfterLostMode() ? "1" : "0");
    }

    public final void quitLostMode(CommandData data) {
        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false);
        FindPhoneSetting.getInstance().setSystemFindLostModeOpened(Boolean.FALSE);

        FindPhoneLog.logInfo("LockScreenCommand", "is lost mode: " + FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false));
        // isLocalStart is the flag that LockScreenHelper.handleCheckResult sets on its unlock
        // command after a successful password check.
        if (data.isLocalStart()) {
            FindPhoneLog.logInfo("LockScreenCommand", "quit lost mode from local!");
            LockScreenHelper.clearLockState();
            this.updateNfcStatus();
            ResultReportUtil.reportLostModeExit();
            Reporter.getInstance().reportLockScreenInputSuccess();
            // Only the local path calls finishExecution; the server path ends with
            // sendCommandResult instead.
            this.finishExecution(data);
        } else {
            FindPhoneLog.logInfo("LockScreenCommand", "quit lost mode from server!");
            LockScreenHelper.unlockScreen();
            this.updateNfcStatus();
            Map params = new HashMap();
            params.put("cmdStat", "0");
            // This nfcStatus is the value that updateNfcStatus wrote just above.
            if (LostModeUtil.isLostModeSupported()) {
                params.put("nfcStatus", FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.NFC_OPERATION_STATE", "0"));
            }

            this.sendCommandResult(data, "https://service.example/request/notice", params);
        }
    }
}
