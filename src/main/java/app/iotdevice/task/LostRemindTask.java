/*
 * Last step of the disconnect-location chain: it hands the device to the disconnect-notify runner
 * when lost-remind support is reported, and it always returns true so it never stops the chain.
 */
package app.iotdevice.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.command.CommonUtils;
import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.log.FindPhoneLog;

public class LostRemindTask implements DeviceTask {

    @Override
    public boolean execute(DeviceInfo device, BaseDeviceManager manager) {
        if (CommonUtils.isVivoHealthLostRemindSupported()) {
            // That runner queues its own chain on its own thread, so this call returns without
            // waiting for the notification.
            WatchDisconnectNotifyRunner.getInstance().runTasks(device);
        } else {
            FindPhoneLog.logDebug("WatchDisConnectNotifyTask", "vivo health not support lost remind");
        }
        return true;
    }
}
