/*
 * Delivers a command result later when the network was down. It tries to enable mobile data,
 * waits, then posts a CommandRelayTask to the HandlerHolder handler, which sends the request. The
 * whole run holds BaseCommand's shared lock, so concurrent deferred tasks go through one at a
 * time.
 */
package command2;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.data.CommandData;

import app.log.FindPhoneLog;
import handler.HandlerHolder;

import java.util.Map;

public class DelayedCommandTask implements Runnable {
    public final BaseCommand owner;
    public final CommandData commandData;
    public final String url;
    public final Map params;

    public DelayedCommandTask(BaseCommand baseCommand, CommandData data, String url, Map map) {
        this.owner = baseCommand;
        this.commandData = data;
        this.url = url;
        this.params = map;
    }

    @Override
    public void run() {
        synchronized (BaseCommand.getEmptyBytes()) {
            // The settings flag is recorded only when enabling mobile data succeeds and the
            // location trigger is "TURNOFF_ACTION" or "LOW_BATTERY".
            if (NetworkControlUtils.openGprs()) {
                CommandData commandData = this.commandData;
                if (commandData != null && ("TURNOFF_ACTION".equals(commandData.getLocationTriggerType()) || "LOW_BATTERY".equals(this.commandData.getLocationTriggerType()))) {
                    FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.LOCAL_LOCATION_OPEN_GPRS", true);
                    FindPhoneLog.logInfo("BaseCommand", "local trigger location, open gprs!");
                }
            }
            // "TURNOFF_ACTION" waits 1 s; any other trigger, or null data, waits 5 s. An
            // interrupted sleep is logged and the result is still posted.
            try {
                CommandData commandData2 = this.commandData;
                if (commandData2 != null) {
                    if ("TURNOFF_ACTION".equals(commandData2.getLocationTriggerType())) {
                        Thread.sleep(1000L);
                        FindPhoneLog.logInfo("BaseCommand", "sleep 1s");
                    } else {
                        Thread.sleep(5000L);
                        FindPhoneLog.logInfo("BaseCommand", "sleep 5s");
                    }
                } else {
                    Thread.sleep(5000L);
                    FindPhoneLog.logInfo("BaseCommand", "sleep 5s");
                }
            } catch (Exception e) {
                FindPhoneLog.logError("BaseCommand", e.getMessage());
            }
            // Connectivity is not checked again, so the request goes out whatever the network
            // state after the wait.
            HandlerHolder.getInstance().getHandler().post(new CommandRelayTask(this));
        }
    }
}
