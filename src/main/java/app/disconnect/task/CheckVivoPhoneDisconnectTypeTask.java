/*
 * Stops the chain while the device status is "1", or when status "0" comes with the
 * proactive-disconnect flag set. Any other status, including null, lets the chain go on.
 */
package app.disconnect.task;

import android.text.TextUtils;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.log.FindPhoneLog;

public class CheckVivoPhoneDisconnectTypeTask implements DeviceTask {

    private static final String TAG = "FindIotDevice|CheckVivoPhoneDisconnectTypeTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager deviceManager) {
        FindPhoneLog.logDebug(TAG, "execute CheckVivoPhoneDisconnectTypeTask");
        if (deviceInfo == null) {
            return false;
        }
        // TextUtils.equals accepts a null status without throwing, so a null status simply fails
        // both tests and the method returns true.
        if (TextUtils.equals(deviceInfo.getDeviceStatus(), "1")) {
            FindPhoneLog.logDebug(TAG, deviceInfo.getDeviceAliasName() + " connected");
            return false;
        }
        if (TextUtils.equals(deviceInfo.getDeviceStatus(), "0") && deviceInfo.isProactivelyDisConnect()) {
            FindPhoneLog.logDebug(TAG, deviceInfo.getDeviceAliasName() + " disconnected，but is proactively disconnect");
            return false;
        }
        return true;
    }
}
