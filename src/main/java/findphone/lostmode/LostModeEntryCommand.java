/*
 * Runs lost-mode entry for a command whose signature passed. It sets the lost-mode flags and
 * starts the lost-mode component. It then closes NFC and records whether it did, and schedules
 * active location. Finally it runs the registered "lock" and "backup" handlers with the same
 * command data and finishes the command. The stored NFC state is what the lock and quit commands
 * later report as nfcStatus.
 */
package findphone.lostmode;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NfcUtil;
import com.vivo.findphone.baselibrary.utils.AlarmWhiteUtils;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.LostModeStarter;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.data.CommandData;

import app.command2.BaseReportCommand;
import command2.CommandRegistry;
import app.log.FindPhoneLog;

public class LostModeEntryCommand extends BaseReportCommand {
    @Override
    public void executeCommand(CommandData data) {
        super.executeCommand(data);
        // An unverified command returns before any state changes and without calling
        // finishExecution.
        if (!this.signVerified) {
            FindPhoneLog.logWarn("LostModeEntryCommand", "verify sign failed! not execute!");
            return;
        }

        FindPhoneLog.logInfo("LostModeEntryCommand", "lost mode entry!");
        // Runs first, so the lost-mode flags and NFC state are stored before the lock and backup
        // handlers see the command.
        this.enterLostMode();
        FindPhoneLog.logInfo("LostModeEntryCommand", "begin execute lost mode command: lockscreen!");
        CommandRegistry.getHandler("lock").executeCommand(data);
        FindPhoneLog.logInfo("LostModeEntryCommand", "begin execute lost mode command: back up!");
        CommandRegistry.getHandler("backup").executeCommand(data);

        this.finishExecution(data);
    }

    public final void startActiveLocation() {
        FindPhoneLog.logInfo("LostModeEntryCommand", "entry lost mode, set location timer!");
        // The gap comes from a stored server setting. Zero or less, including the default when the
        // setting was never stored, skips scheduling.
        long gap = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_GAP_BELOW_ONE_DAY", 0L);
        FindPhoneLog.logInfo("LostModeEntryCommand", "active location server time gap: " + gap);
        if (gap <= 0L) {
            FindPhoneLog.logError("LostModeEntryCommand", "server config is null, do not execute active location!");
        } else {
            // Example: with a gap of 3600000 and the app on the alarm whitelist, the current time
            // is saved as the start and one alarm is set for one second later. The gap itself is
            // not passed to the scheduler.
            if (AlarmWhiteUtils.isInAlarmWhiteList()) {
                FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_START_TIME", System.currentTimeMillis());
                AlarmScheduler.schedule("com.vivo.findphone.action.LOCATION_INFO_REPORT", System.currentTimeMillis() + 1000L, 1);
            } else {
                FindPhoneLog.logError("LostModeEntryCommand", "not in alarm white list, do not execute active location!");
            }

        }
    }

    public final void enterLostMode() {
        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", true);
        FindPhoneSetting.getInstance().setSystemFindLostModeOpened(Boolean.TRUE);
        LostModeStarter.startLostMode(AppUtils2.getInstance().getApplication());
        FindPhoneLog.logInfo("LostModeEntryCommand", "is lost mode: " + FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false));
        // Stores "1" when closeNfcBeforeLostMode returns true and "0" otherwise.
        FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.NFC_OPERATION_STATE", NfcUtil.closeNfcBeforeLostMode() ? "1" : "0");
        this.startActiveLocation();
    }
}
