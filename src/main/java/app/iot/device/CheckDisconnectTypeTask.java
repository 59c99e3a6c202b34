/*
 * Decides from a device's connection state whether the caller should go on: it returns false for a
 * null device, for a connected device (after cancelling its disconnect notifications) and for a
 * proactive disconnect, and true otherwise.
 */
package app.iot.device;

import android.text.TextUtils;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.log.FindPhoneLog;
import network.config.CommandStatus;

public class CheckDisconnectTypeTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|CheckDisconnectTypeTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute CheckDisconnectTypeTask");
        if (deviceInfo == null) {
            return false;
        }

        if (TextUtils.equals(deviceInfo.getDeviceStatus(), "1")) {
            FindPhoneLog.logDebug(TAG, deviceInfo.getDeviceAliasName() + " " + "connected");
            // Notification ids 6 and 7 are cancelled when the device type equals
            // CommandStatus.statusDone; 8 and 9 are cancelled for every other type.
            if (TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone)) {
                DisconnectNotifyManager.getInstance().cancel(6);
                DisconnectNotifyManager.getInstance().cancel(7);
            } else {
                DisconnectNotifyManager.getInstance().cancel(8);
                DisconnectNotifyManager.getInstance().cancel(9);
            }
            return false;
        } else if (TextUtils.equals(deviceInfo.getDeviceStatus(), "0") && deviceInfo.isProactivelyDisConnect()) {
            FindPhoneLog.logDebug(TAG, deviceInfo.getDeviceAliasName() + " " + "disconnected，but is proactively disconnect");
            return false;
        }
        // Reached for status "0" without a proactive disconnect, and for any status other than "1"
        // or "0", including null.
        return true;
    }
}
