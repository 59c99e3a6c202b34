/*
 * Decides whether the user should be notified about a device that already has a location result.
 * It returns false, and reports a reason code through Reporter, in three cases: notification
 * permission is missing on API 33 or later, or a notification was already shown and the local hour
 * is in the quiet window, or the location lies within the radius of any trust location. A trust
 * entry whose coordinates fail to parse also returns false. Otherwise it returns true.
 */
package app.iot.device;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.TrustLocationInfo;

import java.util.Calendar;

import app.iot.GeoUtils;
import app.log.FindPhoneLog;
import app.report.Reporter;
import network.config.CommandStatus;

/**
 * 检查是否需要通知用户
 */
public class CheckNeedNotifyTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|CheckNeedNotifyTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute CheckNeedNotifyTask");
        if (deviceInfo == null || null == deviceInfo.getLocationResultData()) {
            return false;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip this
        // check.
        if (33 <= Build.VERSION.SDK_INT) {
            //未授予权限推送
            if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getContext(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                FindPhoneLog.logDebug(TAG, "not has notification permission");
                // The last report argument differs per rejection: "3" here, "4" for quiet hours,
                // "5" for a trust location.
                Reporter.getInstance().reportNoticeFormal(deviceInfo.getDeviceType(), "3",
                        "2", "3");
                return false;
            }
        }
        // Quiet hours apply only once a notification was already shown for this device, looked up
        // by UUID and by whether its type equals statusDone.
        if (FindPhoneSetting.getInstance().hasShowIphoneNotification(TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone), deviceInfo.getDeviceUUID())){
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            //23点到次日7点不通知
            if (hour <= 7 || hour == 23){
                FindPhoneLog.logDebug(TAG, "in night");
                Reporter.getInstance().reportNoticeFormal(deviceInfo.getDeviceType(), "3",
                        "2", "4");
                return false;
            }
        }

        double latitude = deviceInfo.getLocationResultData().getLatitude();
        double longitude = deviceInfo.getLocationResultData().getLongitude();
        if (null != deviceInfo.getTrustLocationInfoList() && !deviceInfo.getTrustLocationInfoList().isEmpty()) {
            FindPhoneLog.logDebug(TAG, "trustLocationInfoList size = " + deviceInfo.getTrustLocationInfoList().size());
            for (TrustLocationInfo info : deviceInfo.getTrustLocationInfoList()) {
                if (null != info) {
                    try {
                        double trustLatitude = Double.parseDouble(info.getLatitude());
                        double trustLongitude = Double.parseDouble(info.getLongitude());
                        // GeoUtils.distanceMeters is given longitude before latitude for both
                        // points.
                        double dis = GeoUtils.distanceMeters(longitude, latitude, trustLongitude, trustLatitude);
                        FindPhoneLog.logDebug(TAG, "trustLocation distance:" + dis + " radius:" + info.getRadius() +
                                " is trust:" + (dis <= info.getRadius()));
                        // The boundary is inclusive: with radius 200 and distance 200 the device
                        // counts as inside and no notification is sent.
                        if (dis <= info.getRadius()) {
                            //距离小于用户设置的信任地点范围
                            Reporter.getInstance().reportNoticeFormal(deviceInfo.getDeviceType(), "3",
                                    "2", "5");
                            FindPhoneLog.logDebug(TAG, "execute CheckNeedNotifyTask, distance is less than trust radius");
                            return false;
                        }
                    } catch (Exception e) {
                        FindPhoneLog.logErrorWithThrowable(TAG, "execute CheckNeedNotifyTask, parse trust location error", e);
                        // One unparsable entry ends the whole check with false; the remaining
                        // entries are not tried.
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
