/*
 * Reports a typed result and dispatches a locally started location command tagged with a power-off
 * trigger. This happens when the power-off action arrives while the final-location switch is on.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.CommandData;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import app.report.Reporter;
import command2.LocalCommandDispatcher;

/**
 * 关机时上报关机前位置
 */

public class ShutdownReceiver implements ContextIntentHandler {

    private static final String TAG = "ShutdownReceiverHelper";

    private static final String ACTION_POWEROFF = "com.vivo.systemui.poweroff.action.ENTER_POWER_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);
        // Both the case-insensitive action match and the switch must hold; otherwise only a log
        // line is written.
        if (ACTION_POWEROFF.equalsIgnoreCase(action) && FindPhoneSetting.getInstance().isFinalLocationSwitchOn()) {
            Reporter.getInstance().reportTypedResult("2", "1");
            CommandData commandData = new CommandData();
            commandData.setCommand("location");
            commandData.setIsLocalStart(true);
            // Gap zero, the TURNOFF_ACTION trigger type and the local-start flag are all set
            // before the data reaches LocalCommandDispatcher.
            commandData.setLocationGap(0);
            commandData.setLocationTriggerType("TURNOFF_ACTION");
            LocalCommandDispatcher.dispatch(commandData);
            FindPhoneLog.logInfo(TAG, "shut down, execute location command!");
        } else {
            FindPhoneLog.logInfo(TAG, "shut down, but not location");
        }
    }
}
