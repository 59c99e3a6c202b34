/*
 * Sends the server request that asks for a disconnect alert to be pushed, then schedules a
 * follow-up alarm and records that an alert was shown. execute turns the device's last location
 * description into a short place name and calls pushNotification with the device UUID as the mac.
 * The shown flag written at the end is what CheckNotifyNeedTask reads to start applying quiet
 * hours, so it affects the next disconnect.
 */
package app.disconnect.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IdentifierHelper;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.Map;

public class PushIPhoneNotificationTask implements DeviceTask {

    private static final String TAG = "FindIotDevice|PushIPhoneNotificationTask";

    /**
     * Blocks on a synchronous request; in this chain it runs on the notifier executor's worker
     * thread.
     */
    public static void pushNotification(String mac, String locationDesc) {
        Map<String, String> params = new HashMap<>();
        Bundle bundle = new Bundle();
        params.put("deviceType", CommandStatus.statusIdle);
        params.put("mac", mac);
        String vaid = IdentifierHelper.getInstance().getVAID();
        params.put("vaid", vaid);
        // Only a non-empty place name is sent, and the same value goes into the alarm bundle.
        if (!TextUtils.isEmpty(locationDesc)) {
            params.put("locationPoi", locationDesc);
            bundle.putString("locationPoi", locationDesc);
        }
        CommonFormRequest request = new CommonFormRequest(
                1, "https://service.example/request/findiphone/pushNotification", params);
        try {
            TypedRequester requester = new TypedRequester();
            BaseData data = requester.sendSync(request, BaseData.class);
            // A stat of 200 reports success with an empty detail. Any other stat is reported with
            // its code as text, so 500 becomes "500".
            if (data.getStat() == 200) {
                Reporter.getInstance().reportNoticeFormal(CommandStatus.statusIdle, "3", "1", "");
            } else {
                Reporter.getInstance().reportNoticeFormal(CommandStatus.statusIdle, "3", "2", String.valueOf(data.getStat()));
            }
            FindPhoneLog.logDebug(TAG, "showIPhoneNotification result:" + data);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "showIPhoneNotification failed " + e);
            Reporter.getInstance().reportNoticeFormal(CommandStatus.statusIdle, "3", "2", e.getMessage());
        }

        // The existing update alarm is cancelled before a new one is set to fire 3600000 ms (one
        // hour) from now, carrying the mac and any place name.
        AlarmScheduler.cancelAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE", 3600000L, 0);
        bundle.putString("mac", mac);
        AlarmScheduler.setAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE", 10, System.currentTimeMillis() + 3600000L, 1, bundle);
        // These three settings are written even when the request failed, and the count goes back
        // to 0 alongside the new last-shown time.
        FindPhoneSetting.getInstance().setHasShowIphoneNotification(false, SystemIdUtils.getEmmcId(), true);
        FindPhoneSetting.getInstance().setLastShowIphoneNotificationTime(false, SystemIdUtils.getEmmcId(), System.currentTimeMillis());
        FindPhoneSetting.getInstance().setShowIphoneNotificationTimes(false, SystemIdUtils.getEmmcId(), 0);
        FindPhoneLog.logDebug(TAG, "showIPhoneNotification success!!!");
    }

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager deviceManager) {
        FindPhoneLog.logDebug(TAG, "execute PushIPhoneNotificationTask");
        if (deviceInfo == null) {
            return false;
        }
        String locationPoi = "";
        if (deviceInfo.getLastLocationInfo() != null && !TextUtils.isEmpty(deviceInfo.getLastLocationInfo().getLocationDesc())) {
            // Keeps the text before the first comma, so "Park,Street" gives "Park". With no comma
            // (idx -1) or a leading comma (idx 0), the whole description is used.
            int idx = deviceInfo.getLastLocationInfo().getLocationDesc().indexOf(",");
            locationPoi = deviceInfo.getLastLocationInfo().getLocationDesc();
            if (idx > 0) {
                locationPoi = deviceInfo.getLastLocationInfo().getLocationDesc().substring(0, idx);
            }
        }
        pushNotification(deviceInfo.getDeviceUUID(), locationPoi);
        return true;
    }
}
