/*
 * Builds and shows a status-bar notification for a disconnected device, and picks one of four type
 * codes from the device kind and whether its last position lies inside a saved home or company
 * radius. Each shown notification is stored in `notifications` under its type. Cancel, refresh and
 * activity checks look notifications up by that type. `cancelByDevice` instead matches on the
 * notification text, which `showNotification` sets to the device UUID. Because the map holds one
 * entry per type, showing a new notification of a type replaces the stored one. A single shared
 * instance comes from the nested holder.
 */
package app.iot.device;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.data.AIELocation;
import com.vivo.findphone.data.AIELocationData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import app.command.AIEUtils;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.LevitateTextNotification;
import app.iot.GeoUtils;
import app.log.FindPhoneLog;
import app.report.Reporter;
import network.config.CommandStatus;

public class DisconnectNotifyManager {
    /**
     * Keys are Integer type codes (6 to 9 from `showNotification`) and values are the notification
     * last shown for that type. The map is raw, so readers cast values to BaseNotification or
     * LevitateTextNotification. If two devices disconnect with the same type, the second
     * overwrites the first entry.
     */
    public final HashMap notifications = new HashMap<>();

    //获取单例
    public abstract static class InstanceHolder {

        /**
         * The JVM initialises this static field once, on first use of the holder class, so every
         * `getInstance` call returns the same object without locking.
         */
        public static final DisconnectNotifyManager instance = new DisconnectNotifyManager();

        public static DisconnectNotifyManager getInstance() {

            return instance;
        }
    }

    public static DisconnectNotifyManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 取消通知
     *
     * @param type 通知类型
     */
    public void cancel(int type) {
        if (notifications == null) {
            return;
        }
        // The int type is autoboxed to match the Integer keys that `showNotification` puts. The
        // entry stays in the map after cancelling, which is why activity is asked of the
        // notification rather than inferred from the map.
        BaseNotification notification = (BaseNotification) notifications.get(type);
        if (notification != null) {
            notification.cancel();
        }
    }

    /**
     * 取消该设备其它类型通知
     *
     * @param deviceId 设备id
     */
    public void cancelByDevice(String deviceId) {
        if (notifications != null && !notifications.isEmpty()) {
            // `cancel` does not remove entries, so iterating the entry set while cancelling cannot
            // hit a concurrent modification. Matching is on `getText`, which holds the device
            // UUID, so every type showing this device's id is cancelled.
            for (Map.Entry<Integer, LevitateTextNotification> entry : ((Map<Integer, LevitateTextNotification>) (notifications)).entrySet()) {
                LevitateTextNotification ln = entry.getValue();
                if (ln != null && TextUtils.equals(deviceId, ln.getText())) {
                    cancel(entry.getKey());
                }
            }
        }
    }

    /**
     * 判断通知是否在状态栏显示
     *
     * @return true-显示，false-不显示
     */
    public boolean hasActiveNotification() {
        if (notifications != null && !notifications.isEmpty()) {
            for (Map.Entry<Integer, LevitateTextNotification> entry : ((Map<Integer, LevitateTextNotification>) (notifications)).entrySet()) {
                // Returns on the first active type; an empty map, or one where none report active,
                // gives false.
                if (isNotificationActive(entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通知是否显示
     *
     * @param type 通知类型
     * @return true-显示，false-不显示
     */
    public boolean isNotificationActive(int type) {
        if (notifications == null) {
            return false;
        }
        BaseNotification notification = (BaseNotification) notifications.get(type);
        if (notification != null) {
            // The type is passed through to the notification's own check.
            return notification.isNotificationActive(type);
        }
        return false;
    }

    public void showNotification(DeviceInfo mDeviceInfo) {
        if (mDeviceInfo == null) {
            return;
        }

        // Only `mDeviceInfo` is null-checked, so callers must supply non-null location result
        // data.
        double currentLongitude = mDeviceInfo.getLocationResultData().getLongitude();
        double currentLatitude = mDeviceInfo.getLocationResultData().getLatitude();
        AIELocation homeLocation = AIEUtils.getHomeLocation();
        AIELocation companyLocation = AIEUtils.getCompanyLocation();
        AIELocationData trustlocationData = null;
        int type;
        Intent intent = new Intent();
        //通知类型：6/8 不在信任位置，7/9 在信任位置
        if (TextUtils.equals(mDeviceInfo.getDeviceType(), CommandStatus.statusDone)) {
            // This starts from the outside-a-trusted-place code; the radius checks below may
            // switch it to 7 or 9.
            type = 6;
        } else {
            type = 8;
        }
        double distance = 0;

        // Distance is in meters and is compared with the saved radius. For example, with a radius
        // of 200 and a distance of 150, the type becomes 7 or 9 and the home data becomes the
        // trusted place.
        if (homeLocation != null && homeLocation.getaIELocationData() != null) {
            //获取location距离
            distance = GeoUtils.distanceMeters(currentLongitude, currentLatitude, homeLocation.getaIELocationData().getLng(), homeLocation.getaIELocationData().getLat());
            FindPhoneLog.logDebug("FindIotDevice|DisconnectNotifyManager", "currentLongitude:" + currentLongitude
                    + " currentLatitude:" + currentLatitude
                    + " homeLocation.getLng():" + homeLocation.getaIELocationData().getLng()
                    + " homeLocation.getLat():" + homeLocation.getaIELocationData().getLat()
                    + " distance:" + distance);
            if (distance <= homeLocation.getaIELocationData().getRadius()) {
                FindPhoneLog.logDebug("FindIotDevice|DisconnectNotifyManager", "execute ShowNotificationTask, distance is less than home radius");
                Reporter.getInstance().reportTrustLocationEvent(mDeviceInfo.getDeviceType(), "2", "1", "");
                trustlocationData = homeLocation.getaIELocationData();
                if (TextUtils.equals(mDeviceInfo.getDeviceType(), CommandStatus.statusDone)) {
                    type = 7;
                } else {
                    type = 9;
                }
            }
        }
        // Company is tested after home. If both circles contain the position, both events are
        // reported and the company data ends up in `trustlocationData`.
        if (companyLocation != null && companyLocation.getaIELocationData() != null) {
            distance = GeoUtils.distanceMeters(currentLongitude, currentLatitude, companyLocation.getaIELocationData().getLng(), companyLocation.getaIELocationData().getLat());
            FindPhoneLog.logDebug("FindIotDevice|DisconnectNotifyManager", "currentLongitude:" + currentLongitude
                    + " currentLatitude:" + currentLatitude
                    + " companyLocation.getLng():" + companyLocation.getaIELocationData().getLng()
                    + " companyLocation.getLat():" + companyLocation.getaIELocationData().getLat()
                    + " distance:" + distance);
            if (distance <= companyLocation.getaIELocationData().getRadius()) {
                FindPhoneLog.logDebug("FindIotDevice|DisconnectNotifyManager", "execute ShowNotificationTask, distance is less than company radius");
                trustlocationData = companyLocation.getaIELocationData();
                if (TextUtils.equals(mDeviceInfo.getDeviceType(), CommandStatus.statusDone)) {
                    type = 7;
                } else {
                    type = 9;
                }
                Reporter.getInstance().reportTrustLocationEvent(mDeviceInfo.getDeviceType(), "1", "1", "");
            }
        }
        //超过一定次数在非信任位置也要弹出通知
        if (mDeviceInfo.getTrustLocationCount() >= 20) {
            if (TextUtils.equals(mDeviceInfo.getDeviceType(), CommandStatus.statusDone)) {
                type = 6;
            } else {
                type = 8;
            }
        }
        String createTime = "";
        String content = "";
        int splitIndex;
        String title;
        if (mDeviceInfo.getLastLocationInfo() != null && !TextUtils.isEmpty(mDeviceInfo.getLastLocationInfo().getLocationDesc())) {
            // `createTime` is the text before the first comma, so "12:05,Main Road" gives "12:05".
            // With no comma, or a comma at index 0, the whole description is used.
            splitIndex = mDeviceInfo.getLastLocationInfo().getLocationDesc().indexOf(",");
            if (splitIndex > 0) {
                createTime = mDeviceInfo.getLastLocationInfo().getLocationDesc().substring(0, splitIndex);
            } else {
                createTime = mDeviceInfo.getLastLocationInfo().getLocationDesc();
            }
            // `content` stays empty when there is no last location description. The 6/8 codes get
            // the lost text and 7/9 get the trust-location text.
            if (type == 6 || type == 8) {
                content = AppUtils2.getInstance().getContext()
                        .getString(R.string.fp_findphone_device_lost_notify_content, createTime);
            } else {
                content = AppUtils2.getInstance().getContext()
                        .getString(R.string.fp_findphone_device_set_trust_location_content, createTime);
            }
        }
        FindPhoneLog.logDebug("FindIotDevice|DisconnectNotifyManager", "showNotification, type=" + type + ","
                + mDeviceInfo.getDeviceType() + "," + mDeviceInfo.getDeviceUUID());

        LevitateTextNotification notification = new LevitateTextNotification(type);
        // Only the inside-a-trusted-place codes get an action button. It broadcasts
        // ADD_TRUST_LOCATION within this package and carries the matched place and the device.
        if (type == 7 || type == 9) {
            Intent addTrustLocationIntent = new Intent();
            addTrustLocationIntent.setAction("com.vivo.findphone.action.ADD_TRUST_LOCATION");
            addTrustLocationIntent.setPackage(AppUtils2.getInstance().getPackageInfo2().packageName);
            addTrustLocationIntent.putExtra("trustLocation",
                    trustlocationData);
            addTrustLocationIntent.putExtra("deviceInfo", mDeviceInfo);
            addTrustLocationIntent.putExtra("deviceId",
                    mDeviceInfo.getDeviceUUID());
            addTrustLocationIntent.putExtra("deviceType",
                    mDeviceInfo.getDeviceType());

            // The request code is the notification type, so a later notification of the same type
            // builds a PendingIntent that matches the earlier one; FLAG_UPDATE_CURRENT gives it the
            // new extras.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(AppUtils2.getInstance().getContext(),
                    type, addTrustLocationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action action = new Notification.Action.Builder(
                    Icon.createWithResource("", R.drawable.fp_findphone_icon_notification),
                    AppUtils2.getInstance().getContext().getString(R.string.fp_findphone_device_trust_location), actionPendingIntent).build();
            notification.setAction(action);
        }
        title = AppUtils2.getInstance().getContext()
                .getString(R.string.fp_findphone_device_lost_notify_title, mDeviceInfo.getDeviceAliasName());

        // Tapping opens the main screen in a new, cleared task. `source_id` is 121 or 124
        // depending on the device kind.
        intent.setAction("com.vivo.findphone.action.MAIN_SCREEN");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setPackage(AppUtils2.getInstance().getPackageInfo2().packageName);
        if (TextUtils.equals(mDeviceInfo.getDeviceType(), CommandStatus.statusDone)) {
            intent.putExtra("source_id", 121);
        } else {
            intent.putExtra("source_id", 124);
        }
        intent.putExtra("deviceInfo", mDeviceInfo);
        intent.putExtra("deviceId",
                mDeviceInfo.getDeviceUUID());
        intent.putExtra("deviceType",
                mDeviceInfo.getDeviceType());
        // This is broadcast within the package when the user dismisses the notification, carrying
        // the same device extras.
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("com.vivo.findphone.action.NOTIFICATION_DELETE");
        deleteIntent.setPackage(AppUtils2.getInstance().getPackageInfo2().packageName);
        deleteIntent.putExtra("deviceInfo", mDeviceInfo);
        deleteIntent.putExtra("deviceId",
                mDeviceInfo.getDeviceUUID());
        deleteIntent.putExtra("deviceType",
                mDeviceInfo.getDeviceType());

        notification.setTitle(title);
        notification.setContent(content);
        // The request codes here are the type, as with the action. Two devices with the same type
        // therefore share these PendingIntents, and the latest extras win through
        // FLAG_UPDATE_CURRENT.
        notification.setContentIntent(PendingIntent.getActivity(AppUtils2.getInstance().getContext(),
                type, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notification.setDeleteIntent(PendingIntent.getBroadcast(AppUtils2.getInstance().getContext(),
                type, deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notification.setAlwaysExpand(true);
        // The device UUID stored as text is the key that `cancelByDevice` compares against.
        notification.setText(mDeviceInfo.getDeviceUUID());
        // The notification is stored before it is shown, replacing any earlier notification of the
        // same type.
        notifications.put(type, notification);
        notification.showNotification();
    }

    public void refreshNotification(int type) {
        if (notifications == null) {
            return;
        }
        // This re-shows the stored notification with its existing content; nothing happens if no
        // notification of that type has been shown.
        BaseNotification notification = (BaseNotification) notifications.get(type);
        if (notification != null) {
            notification.showNotification();
        }
    }
}
