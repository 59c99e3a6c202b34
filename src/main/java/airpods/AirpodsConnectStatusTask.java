/*
 * Checks whether a device's Bluetooth link is up and records the result in two places: a
 * persistent flag keyed by the device UUID, and the DeviceInfo status as "1" or "0". It returns
 * true when the new state should be reported. A connected result is reported on every run. A
 * disconnected result is reported only when the stored flag still says connected, so repeated
 * disconnect notices are dropped.
 */
package airpods;

import android.bluetooth.BluetoothDevice;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.log.FindPhoneLog;

public class AirpodsConnectStatusTask implements DeviceTask {
    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug("FindIotDevice|CheckAirpodsConnectStatusTask", "execute CheckAirpodsConnectStatusTask");
        // Without a DeviceInfo or its BluetoothDevice there is nothing to check, so the task
        // reports nothing and falls through to false.
        if (deviceInfo != null && deviceInfo.getBluetoothDevice() != null) {
            BluetoothDevice bluetoothDevice = deviceInfo.getBluetoothDevice();
            // A failed reflective lookup inside isAclConnected also yields false, so an unreadable
            // state takes the disconnected branch.
            boolean isAirPodsConnected = AirpodsHelper.isAclConnected(bluetoothDevice);
            if (isAirPodsConnected) {
                FindPhoneLog.logDebug("FindIotDevice|CheckAirpodsConnectStatusTask", deviceInfo.getDeviceAliasName() + " connected");
                FindPhoneSetting.getInstance().setIotDeviceStatus(deviceInfo.getDeviceUUID(), true);
                deviceInfo.setDeviceStatus("1");
                return true;
            } else {
                FindPhoneLog.logDebug("FindIotDevice|CheckAirpodsConnectStatusTask", deviceInfo.getDeviceAliasName() + " disconnected");
                // The stored flag keeps disconnects from repeating. Suppose the flag is true: the
                // first disconnect writes false and returns true, and a second disconnect then
                // reads false and returns false.
                if(!FindPhoneSetting.getInstance().isIotDeviceStatus(deviceInfo.getDeviceUUID())) {
                    FindPhoneLog.logError("FindIotDevice|CheckAirpodsConnectStatusTask","received " + deviceInfo.getDeviceAliasName() +" disconnected notice, but had disconnected last time, ignore it!");
                    return false;
                }
                FindPhoneLog.logInfo("FindIotDevice|CheckAirpodsConnectStatusTask","received " + deviceInfo.getDeviceAliasName() +" disconnected notice, and is connected last time, allow report!");
                FindPhoneSetting.getInstance().setIotDeviceStatus(deviceInfo.getDeviceUUID(), false);
                deviceInfo.setDeviceStatus("0");
                return true;
            }
        }
        return false;
    }
}
