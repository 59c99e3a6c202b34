/*
 * Decides whether a disconnect alert may still be pushed for a device, as one step in a task chain
 * where returning false ends the chain. It first needs a current location. Quiet hours apply only
 * once the stored shown-notification flag (set by PushIPhoneNotificationTask) is on. Last, it
 * suppresses the alert when the device lies inside any trusted-location circle, and each
 * suppression path sends a report so the skipped alert is recorded.
 */
package app.disconnect.task;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.TrustLocationInfo;

import app.iot.GeoUtils;
import app.iot.device.DeviceTask;
import app.iot.device.BaseDeviceManager;
import app.log.FindPhoneLog;
import app.report.Reporter;
import network.config.CommandStatus;

import java.util.Calendar;
import java.util.List;

public class CheckNotifyNeedTask implements DeviceTask {

    private static final String TAG = "FindIotDevice|CheckVivoPhoneNeedNotifyTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager deviceManager) {
        FindPhoneLog.logDebug(TAG, "execute CheckVivoPhoneNeedNotifyTask");
        if (deviceInfo == null || deviceInfo.getLocationResultData() == null) {
            return false;
        }
        // The hour check runs only when a notification was already shown for this eMMC id, so
        // before the first push an alert can go out at any hour.
        if (FindPhoneSetting.getInstance().hasShowIphoneNotification(false, SystemIdUtils.getEmmcId())) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 8 through 22 pass, while 0 through 7 and 23 are quiet. For example, hour 7
            // fails 7 > 7 and hour 23 fails the second test, so both land in the else branch.
            if ((hour > 7) && (hour != 23)) {

            } else {
                // 勿扰时间段
                FindPhoneLog.logDebug(TAG, "in night");
                Reporter.getInstance().reportNoticeFormal(CommandStatus.statusIdle, "3", "2", "4");
                return false;
            }
        }
        double latitude = deviceInfo.getLocationResultData().getLatitude();
        double longitude = deviceInfo.getLocationResultData().getLongitude();
        List<TrustLocationInfo> trustLocationInfos = deviceInfo.getTrustLocationInfoList();
        if (trustLocationInfos != null && !trustLocationInfos.isEmpty()) {
            // 判断是否是信任地点
            FindPhoneLog.logDebug(TAG, "trustLocationInfoList size = " + trustLocationInfos.size());
            // Null entries are skipped, and a null or empty list lets the chain continue.
            for (TrustLocationInfo trust : trustLocationInfos) {
                if (trust != null) {
                    try {
                        double lat = Double.parseDouble(trust.getLatitude());
                        // distanceMeters takes longitude before latitude for both points, so the
                        // trusted latitude is parsed first and passed last.
                        double dist = GeoUtils.distanceMeters(longitude, latitude, Double.parseDouble(trust.getLongitude()), lat);
                        FindPhoneLog.logDebug(TAG, "trustLocation distance:" + dist + " radius:" + trust.getRadius()
                                + " is trust:" + (dist <= trust.getRadius()));
                        // 在信任地址半径内，不显示通知
                        if (dist <= trust.getRadius()) {
                            Reporter.getInstance().reportNoticeFormal(CommandStatus.statusIdle, "3", "2", "5");
                            FindPhoneLog.logDebug(TAG, "execute CheckVivoPhoneNeedNotifyTask, distance is less than trust radius");
                            return false;
                        }
                    } catch (Exception e) {
                        FindPhoneLog.logErrorWithThrowable(TAG, "execute CheckVivoPhoneNeedNotifyTask, parse trust location error", e);
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
