/*
 * Decides whether a watch connection change for one device should continue down a task chain, and
 * records the new state on the DeviceInfo. A connected watch is marked "1" and an update action is
 * broadcast. A disconnected watch continues only if the stored per-device flag said it was
 * connected, and that flag is then cleared. A false result tells the caller's chain to stop.
 */
package app.iotdevice.task;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.iot.device.WatchInfoUtil;
import app.log.FindPhoneLog;

public class CheckWatchConnectStatusTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|CheckWatchConnectStatusTask";

    @Override
    public boolean execute(DeviceInfo device, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute CheckWatchConnectStatusTask");
        // A null device returns false, so the runner stops before any later task sees it.
        if (device == null) {
            return false;
        }
        if (WatchInfoUtil.isWatchConnected(device.getDeviceUUID())) {
            FindPhoneLog.logDebug(TAG, device.getDeviceAliasName() + " connected");
            device.setDeviceStatus("1");
            AlarmScheduler.sendAction("com.vivo.findphone.action.WATCH_DISCONNECT_NOTIFY_UPDATE", 0L, 0);
        } else {
            FindPhoneLog.logDebug(TAG, device.getDeviceAliasName() + " disconnected");
            // Worked case: two disconnect events in a row for one UUID. The first sees true,
            // clears the flag and passes; the second sees false and ends the chain here. Neither
            // branch of this method sets the flag back to true.
            if (FindPhoneSetting.getInstance().isIotDeviceStatus(device.getDeviceUUID())) {
                FindPhoneLog.logInfo(TAG, "received " + device.getDeviceAliasName() +
                        " disconnected notice, and is connected last time, allow report!");
                FindPhoneSetting.getInstance().setIotDeviceStatus(device.getDeviceUUID(), false);
                device.setDeviceStatus("0");
            } else {
                FindPhoneLog.logError(TAG, "received " + device.getDeviceAliasName() +
                        " disconnected notice, but had disconnected last time, ignore it!");
                return false;
            }
        }
        return true;
    }
}
