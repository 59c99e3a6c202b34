/*
 * Shows the disconnect notification for a device that has location data, and cancels any earlier
 * notifications for its type. It schedules an alarm for the type's action one hour later, carrying
 * deviceType and mac, and records for the device that it was shown, when, and a count of 0. It
 * then reports the notice.
 */
package app.iot.device;

import android.os.Bundle;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import app.report.Reporter;
import network.config.CommandStatus;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

/**
 * 展示断开连接通知
 *
 */
public class ShowNotificationTask implements DeviceTask {
    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug("FindIotDevice|ShowNotificationTask", "execute ShowNotificationTask");
        if (deviceInfo == null || deviceInfo.getLocationResultData() == null
               ) {
            return false;
        }

        // Devices that are not of the statusDone type use the watch action with codes 8 and 9.
        int requestCode = 8;
        int cancelCode = 9;
        String action = "com.vivo.findphone.action.WATCH_DISCONNECT_NOTIFY_UPDATE";
        // A device type equal to CommandStatus.statusDone switches to the iPhone action with codes
        // 6 and 7.
        if (TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone)) {
            action = "com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE";
            requestCode = 6;
            cancelCode = 7;
        }
        // Both codes of the chosen pair are cancelled before the new notification appears.
        DisconnectNotifyManager.getInstance().cancel(requestCode);
        DisconnectNotifyManager.getInstance().cancel(cancelCode);

        //一个小时后进行通知弹出
        DisconnectNotifyManager.getInstance().showNotification(deviceInfo);

        // Resets the action's alarm, then sets it for 60 * 60 * 1000 = 3 600 000 ms from now,
        // which is one hour.
        AlarmScheduler.resetAlarm(action, 60 * 60 * 1000, 0);
        Bundle data = new Bundle();
        data.putString("deviceType", deviceInfo.getDeviceType());
        data.putString("mac", deviceInfo.getDeviceUUID());
        AlarmScheduler.setAlarm(action, requestCode,
                System.currentTimeMillis() + 60 * 60 * 1000,
                1, data);

        // The first argument is true only for the statusDone type, so each record is kept per type
        // and per device, and the show count restarts at 0.
        FindPhoneSetting.getInstance().setHasShowIphoneNotification(TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone), deviceInfo.getDeviceUUID(), true);
        FindPhoneSetting.getInstance().setLastShowIphoneNotificationTime(TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone), deviceInfo.getDeviceUUID(), System.currentTimeMillis());
        FindPhoneSetting.getInstance().setShowIphoneNotificationTimes(TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone), deviceInfo.getDeviceUUID(), 0);
        Reporter.getInstance().reportShareNoticeShowWithDevice(deviceInfo.getDeviceType(), "4");
        FindPhoneLog.logDebug("FindIotDevice|ShowNotificationTask", "showNotification success!!!");
        return true;
    }
}
