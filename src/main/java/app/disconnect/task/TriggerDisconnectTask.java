/*
 * Final step of DisconnectLocationNotifier's chain: it queues the device on both notifier
 * pipelines without waiting for them and always returns true. Both go to DisconnectNotifier's
 * shared executor, with the DisconnectNotifier run queued first.
 */
package app.disconnect.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.DeviceTask;
import app.iot.device.BaseDeviceManager;

public class TriggerDisconnectTask implements DeviceTask {

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager deviceManager) {
        DisconnectNotifier.getInstance().handleDisconnect(deviceInfo);
        VivoPhoneDisconnectNotifier.getInstance().handleDisconnect(deviceInfo);
        return true;
    }
}
