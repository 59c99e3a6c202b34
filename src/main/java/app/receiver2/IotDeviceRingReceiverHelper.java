/*
 * Stops a ringing earphone when the ring-finish broadcast arrives and reports the end of the ring
 * to the server. The command details come from settings rather than from the intent, and the work
 * runs on the handler thread.
 */
package app.receiver2;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.IotCommandData;

import app.callback.ContextIntentHandler;
import app.iot.device.EarPhoneInfoTask;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;
import iot.device.db.IotDeviceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备响铃结束广播接收帮助类
 */
public class IotDeviceRingReceiverHelper implements ContextIntentHandler {
    private static final String TAG = "IotDeviceRingReceiverHelper";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "action: " + action);

        // The action match ignores case; every other action is dropped.
        if (!"com.vivo.findphone.action.IOT_EARPHONE_DEVICE_RING_FINISH".equalsIgnoreCase(action)) {
            return;
        }

        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IotCommandData commandData = new IotCommandData();
                // The stored command string defaults to empty when nothing was saved;
                // IotCommandData parses it into the address, command and id used below.
                commandData.stringToIotCommandData(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.IOT_EARPHONE_COMMAND_PARAMS", ""));

                // The ringing flag is checked and cleared before ringing is stopped, so a repeated
                // broadcast for the same command finds the flag already false and does nothing
                // more.
                if (IotDeviceHelper.isRinging(commandData.getMacAddress())) {
                    FindPhoneLog.logInfo(TAG, "earphone ringed three minute, stop ring and report server!");
                    IotDeviceHelper.updateRingStatus(commandData.getMacAddress(), false);
                    EarPhoneInfoTask.getInstance().stopRinging(commandData.getMacAddress());
                    reportRingEnd(commandData);
                }
            }
        });

    }


    /**
     * Builds a ring_end event from the stored command; the id and the command become strings by
     * concatenation before IotRequests.uploadEvent sends them.
     */
    private void reportRingEnd(IotCommandData commandData) {
        Map<String, String> params = new HashMap<>();
        params.put("eventType", "ring_end");
        params.put("eventCmdId", commandData.getCommandID() + "");
        params.put("type", commandData.getCommand() + "");
        params.put("iotMac", commandData.getMacAddress());

        IotRequests.uploadEvent(params);
    }
}
