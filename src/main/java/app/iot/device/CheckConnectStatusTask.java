/*
 * Asks DdsHelper whether the device is connected and records the result both in FindPhoneSetting
 * and in the DeviceInfo status ("1" or "0"). It returns true when the device is connected or has
 * just changed from connected to disconnected. It returns false for a null device or for a
 * disconnect already recorded.
 */
package app.iot.device;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

/**
 * 检查 IOT 设备连接状态
 *
 */
public class CheckConnectStatusTask implements DeviceTask {
    @Override
    public boolean execute(DeviceInfo deviceInfo,BaseDeviceManager manager) {
        FindPhoneLog.logDebug("FindIotDevice|CheckConnectStatusTask", "execute CheckConnectStatusTask");
        if (deviceInfo == null) {
            return false;
        }
        if (DdsHelper.getInstance().isConnected(deviceInfo.getDeviceUUID())) {
            FindPhoneLog.logDebug("FindIotDevice|CheckConnectStatusTask", deviceInfo.getDeviceAliasName() + " connected");
            // Saving true here is what lets the next disconnect count as a change.
            FindPhoneSetting.getInstance().setIotDeviceStatus(deviceInfo.getDeviceUUID(), true);
            deviceInfo.setDeviceStatus("1");

            // 收到连接时取消通知
            AlarmScheduler.resetAlarm("com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE", 0, 0);
            AlarmScheduler.resetAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE", 0, 0);
            return true;
        } else {
            FindPhoneLog.logDebug("FindIotDevice|CheckConnectStatusTask", deviceInfo.getDeviceAliasName() + " disconnected");
            // The usage state is reported as 0 on every disconnect, before the repeat check.
            DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceInfo.getDeviceUUID(), 0);
            // The saved flag removes duplicates: only the first disconnect after a connected state
            // returns true, and later ones return false until a connect sets the flag again.
            if (!FindPhoneSetting.getInstance().isIotDeviceStatus(deviceInfo.getDeviceUUID())) {
                FindPhoneLog.logError("FindIotDevice|CheckConnectStatusTask", "received " + deviceInfo.getDeviceAliasName() + " disconnected notice, but had disconnected last time, ignore it!");
                return false;
            } else {
                FindPhoneLog.logInfo("FindIotDevice|CheckConnectStatusTask", "received " + deviceInfo.getDeviceAliasName() + " disconnected notice, and is connected last time, allow report!");
                FindPhoneSetting.getInstance().setIotDeviceStatus(deviceInfo.getDeviceUUID(), false);
                deviceInfo.setDeviceStatus("0");
                return true;
            }
        }
    }
}
