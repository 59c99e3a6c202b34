/*
 * Handles an alarm (ring) command. After the base handling, it drops unverified commands and
 * rejects stale remote ones. Otherwise it marks the alarm as active, locks the screen, starts the
 * alarm service and reports a ring_start event. Remote commands get a result posted back with a
 * command state of "1" on timeout or "0" on start. Locally started ones end through
 * finishExecution instead.
 */
package app.command3;

import findphone.lostmode.LockScreenHelper;

import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.command.fromserver.alarm.AlarmService;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

import app.command.ResultReportUtil;
import app.log.FindPhoneLog;
import handler.HandlerHolder;
import app.command2.BaseReportCommand;

public class AlarmCommand extends BaseReportCommand {
    @Override // app.command2.BaseReportCommand
    public void executeCommand(CommandData commandData) {
        // signVerified is read only after this base call, so the call must come first.
        super.executeCommand(commandData);
        if (!this.signVerified) {
            FindPhoneLog.logWarn("AlarmCommand", "verify sign failed! not execute!");
            return;
        }
        FindPhoneLog.logInfo("AlarmCommand", commandData.toString());
        // A timed-out remote command is reported back with state "1" and a formatted exec result,
        // and nothing is started.
        if (isTimeout(commandData)) {
            FindPhoneLog.logWarn("AlarmCommand", "alarm cmd timeout! do not execute!");
            HashMap hashMap = new HashMap();
            hashMap.put("execMsg", CommandResultUtil.formatExecResult(10201, ""));
            hashMap.put("cmdStat", "1");
            sendCommandResult(commandData, "https://service.example/request/notice", hashMap);
            return;
        }
        // The alarm flag and its start time are stored before the screen lock and the service
        // start.
        FindPhoneSetting.getInstance().setAlarmKeeping(true);
        FindPhoneSetting.getInstance().setAlarmStartTime(System.currentTimeMillis());
        LockScreenHelper.lockScreenNow(commandData);
        // Where the device check asks for it, the service start is posted 600 ms later on the
        // shared handler; otherwise it starts at once on the calling thread.
        if (DeviceIdUtil.needsDelayedStart()) {
            HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AlarmService.getInstance().startService();
                }
            }, 600L);
        } else {
            AlarmService.getInstance().startService();
        }
        ResultReportUtil.reportEventState("ring", "ring_start");
        boolean isLocalStart = commandData.isLocalStart();
        FindPhoneLog.logInfo("AlarmCommand", "isLocalStart " + isLocalStart);
        if (!isLocalStart) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("cmdStat", "0");
            sendCommandResult(commandData, "https://service.example/request/notice", hashMap2);
            return;
        }
        finishExecution(commandData);
    }

    /**
     * Locally started commands never time out. For remote ones, the absolute gap between the
     * server's system time and the ring command's time is compared with the configured alarm
     * timeout. For example, a gap of 90000 against a timeout of 60000 counts as timed out, and a
     * gap equal to the timeout does not.
     */
    public final boolean isTimeout(CommandData commandData) {
        long ringCmdTimeFromServer = commandData.getRingCmdTimeFromServer();
        long systemTimeFromServer = commandData.getSystemTimeFromServer();
        return !commandData.isLocalStart() && Math.abs(systemTimeFromServer - ringCmdTimeFromServer) > DefaultSetHelper.getInstance().getAlarmTimeout();
    }
}
