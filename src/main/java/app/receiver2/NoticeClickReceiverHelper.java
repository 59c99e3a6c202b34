/*
 * Handles notification broadcasts on a handler thread: adding a trusted location from a disconnect
 * notification, recording a notification dismissal, and refreshing disconnect notifications each
 * time an hourly alarm fires. The two refresh paths follow the same sequence. They stop if the
 * device is connected again, set the next alarm one hour ahead, then skip the refresh at night,
 * within an hour of the last notification, or after three refreshes. They read and increment
 * per-device counters kept in FindPhoneSetting. setTrustLocation turns the notification's device
 * and location extras into a form request and shows a toast for the recognised result stats.
 */
package app.receiver2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.data.AIELocationData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.TrustLocationInfo;

import app.callback.ContextIntentHandler;
import app.disconnect.task.PushIPhoneNotificationTask;
import app.iot.device.DdsHelper;
import app.iot.device.DisconnectNotifyManager;
import app.iot.device.WatchInfoUtil;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedCallback;
import app.net.TypedRequester;
import app.report.Reporter;
import handler.HandlerThreadManager;
import network.config.CommandStatus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NoticeClickReceiverHelper implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, final Intent intent) {
        // A missing intent or an empty action ends handling before anything is queued, so the
        // comparisons inside run() always have a non-empty action.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // The work is queued on HandlerThreadManager, and onReceive returns right after queuing
        // it.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String action = intent.getAction();

                // Actions are compared ignoring case. An action that matches none of the four
                // names is ignored.
                if (action.equalsIgnoreCase("com.vivo.findphone.action.ADD_TRUST_LOCATION")) {

                    FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "notice add trust location");

                    FindPhoneSetting.getInstance().putBoolean("notificationClick", true);

                    DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");

                    AIELocationData aieLocationData = intent.getParcelableExtra("trustLocation");

                    // setTrustLocation returns silently when either extra or the device's location
                    // result is missing. The click is still reported and the notifications are
                    // still cancelled below.
                    setTrustLocation(deviceInfo, aieLocationData);

                    // A null device is reported with an empty type string.
                    Reporter.getInstance().reportNotificationEvent(
                            deviceInfo != null ? deviceInfo.getDeviceType() : "", "4");

                    // The device type picks which pair of notification ids is cancelled: 6 and 7
                    // when it equals CommandStatus.statusDone, otherwise 8 and 9. A null device
                    // falls to the second pair.
                    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceType(), CommandStatus.statusDone)) {

                        DisconnectNotifyManager.getInstance().cancel(6);
                        DisconnectNotifyManager.getInstance().cancel(7);
                    }
                    else {

                        DisconnectNotifyManager.getInstance().cancel(8);
                        DisconnectNotifyManager.getInstance().cancel(9);
                    }
                }
                else if (action.equalsIgnoreCase("com.vivo.findphone.action.NOTIFICATION_DELETE")) {

                    FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "notice notification delete");

                    DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");

                    // Only a flag is stored and the event reported; no notification is cancelled
                    // in this branch.
                    FindPhoneSetting.getInstance().putBoolean("notificationDelete", true);

                    //上报统计
                    Reporter.getInstance().reportNotificationEvent(
                            deviceInfo != null ? deviceInfo.getDeviceType() : "", "6");
                }
                else if (action.equalsIgnoreCase("com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE") ||
                        action.equalsIgnoreCase("com.vivo.findphone.action.WATCH_DISCONNECT_NOTIFY_UPDATE")) {

                    FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "notice update：" + action);

                    String deviceType = intent.getStringExtra("deviceType");
                    String mac = intent.getStringExtra("mac");

                    // 当前的通知是可见的
                    if (DisconnectNotifyManager.getInstance().hasActiveNotification()) {

                        // The bundle carries the type and MAC into the next alarm, so the
                        // rescheduled broadcast arrives with the same extras.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("deviceType", deviceType);
                        mBundle.putString("mac", mac);

                        if (TextUtils.equals(action, "com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE")) {
                            // A device that is connected again gets no refresh. The alarm is reset
                            // one hour out and the branch ends before any rate check or counter
                            // change.
                            if (DdsHelper.getInstance().isConnected(mac)) {

                                FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper",
                                        "vivo phone and iphone is connected");
                                //再重设更新
                                AlarmScheduler.resetAlarm(action, 3600000L, 0);

                                return;
                            }

                            // 再重设更新
                            AlarmScheduler.setAlarm(action, 6,
                                    System.currentTimeMillis() + 3600000L, 1, mBundle);
                        }
                        else {

                            if (WatchInfoUtil.isWatchConnected(mac)) {

                                FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper",
                                        "vivo phone and watch is connected");
                                //再重设更新
                                AlarmScheduler.resetAlarm(action, 3600000L, 0);

                                return;
                            }

                            // 再重设更新
                            AlarmScheduler.setAlarm(action, 8,
                                    System.currentTimeMillis() + 3600000L, 1, mBundle);
                        }

                        // The night check applies only once a notification has already been shown
                        // for this device key, which is the statusDone comparison plus the MAC. A
                        // first notification is not held back by the hour.
                        if (FindPhoneSetting.getInstance().hasShowIphoneNotification(TextUtils.equals(
                                deviceType, CommandStatus.statusDone), mac)) {

                            //23点到次日8点之间不能发更新提醒
                            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                            // Hours 23 and 0 through 7 are blocked. At 07:59 the hour is 7 and the
                            // refresh is skipped; at 08:00 the hour is 8 and it proceeds.
                            if (hour <= 7 || hour == 23) {

                                FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper",
                                        "update but in night");
                                //上报统计
                                Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "4");
                                return;
                            }
                        }

                        long previousNotifyTime = FindPhoneSetting.getInstance().getLastShowIphoneNotificationTime(
                                TextUtils.equals(deviceType, CommandStatus.statusDone), mac);

                        //距上次通知不足一个小时
                        if (Math.abs(System.currentTimeMillis() - previousNotifyTime)
                                < 3600000L) {

                            FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "not in hour");
                            //上报统计
                            Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "1");
                            //不到时间，什么也不做
                            return;
                        }

                        //当前更新次数
                        int updateTime = FindPhoneSetting.getInstance().getShowIphoneNotificationTimes(
                                TextUtils.equals(deviceType, CommandStatus.statusDone), mac);

                        //超过3次，不再弹出
                        if (updateTime >= 3) {

                            FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "updateTime>=3");
                            //上报统计
                            Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "2");
                            //再设一个小时
                            AlarmScheduler.resetAlarm(action, 3600000L, 0);

                            return;
                        }

                        //开始更新通知
                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "real notice update");

                        // Here the action, not the device type, picks which notification pair is
                        // refreshed.
                        if (TextUtils.equals(action, "com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE")) {
                            DisconnectNotifyManager.getInstance().refreshNotification(6);
                            DisconnectNotifyManager.getInstance().refreshNotification(7);
                        }
                        else {

                            DisconnectNotifyManager.getInstance().refreshNotification(8);
                            DisconnectNotifyManager.getInstance().refreshNotification(9);
                        }

                        // The count is written only after a real refresh, so attempts skipped by
                        // the checks above never use up one of the three.
                        updateTime++;
                        FindPhoneSetting.getInstance().setShowIphoneNotificationTimes(
                                TextUtils.equals(deviceType, CommandStatus.statusDone), mac, updateTime);
                    }
                    else { // 当前发现手机返回不可见，需要重设闹钟

                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "notice is not visible");

                        // With no visible notification, nothing is refreshed and the counter stays
                        // unchanged. The alarm is still reset one hour out.
                        AlarmScheduler.resetAlarm(action, 3600000L, 0);
                    }
                }
                else if (action.equalsIgnoreCase("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE")) {

                    String deviceType = intent.getStringExtra("deviceType");
                    String mac = intent.getStringExtra("mac");
                    String iphonePoi = intent.getStringExtra("locationPoi");

                    // This branch has no visible-notification check. A device that DdsHelper
                    // reports as connected only gets its alarm reset, and the branch stops.
                    if (DdsHelper.getInstance().isConnected(mac)) {

                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper",
                                "vivo phone and iphone is connected");

                        //再重设更新
                        AlarmScheduler.resetAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE",
                                3600000L, 0);

                        return;
                    }

                    // 重设更新
                    Bundle mBundle = new Bundle();
                    mBundle.putString("deviceType", deviceType);
                    mBundle.putString("mac", mac);
                    mBundle.putString("locationPoi", iphonePoi);
                    AlarmScheduler.setAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE", 10,
                            System.currentTimeMillis() + 3600000L,
                            1, mBundle);

                    //验证时间段
                    if (FindPhoneSetting.getInstance().hasShowIphoneNotification(false, mac)) {

                        //23点到次日8点之间不能发更新提醒
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                        if (hour <= 7 || hour == 23) {

                            FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "update but in night");
                            //上报统计
                            Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "4");
                            return;
                        }
                    }

                    //验证一个小时
                    long lastSendTime = FindPhoneSetting.getInstance().getLastShowIphoneNotificationTime(false, mac);

                    //距上次通知不足一个小时
                    if (Math.abs(System.currentTimeMillis() - lastSendTime)
                            < 3600000L) {

                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "not in hour");
                        //上报统计
                        Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "1");
                        //不到时间，什么也不做
                        return;
                    }

                    //验证3次
                    int updateTime = FindPhoneSetting.getInstance().getShowIphoneNotificationTimes(false, mac);

                    //超过3次，不再弹出
                    if (updateTime >= 3) {

                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "updateTime>=3");
                        //上报统计
                        Reporter.getInstance().reportNotificationUpdate(deviceType, "3", "2", "2");

                        //再设一个小时后重新发通知
                        AlarmScheduler.resetAlarm("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE",
                                3600000L, 0);

                        return;
                    }

                    //开始更新通知
                    FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "real notice update");
                    // Rather than refreshing existing notification ids, this branch pushes a new
                    // notification built from the MAC and POI. That push then counts toward the
                    // three-update limit.
                    PushIPhoneNotificationTask.pushNotification(mac, iphonePoi);

                    updateTime++;
                    FindPhoneSetting.getInstance().setShowIphoneNotificationTimes(false, mac, updateTime);
                }
            }
        });
    }

    /**
     * 设置上一次确认到达的位置为可信地址
     *
     * @param deviceInfo      设置可信地址的设备
     * @param aieLocationData 需要设置可信的地址
     */
    private void setTrustLocation(DeviceInfo deviceInfo, AIELocationData aieLocationData) {

        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "setTrustLocation:" + deviceInfo);

        // A missing device, location result or location extra ends the method before any request
        // is built.
        if (deviceInfo == null || deviceInfo.getLocationResultData() == null || aieLocationData == null) {

            return;
        }

        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "setTrustLocation");

        LocationResultData locationResultData = deviceInfo.getLocationResultData();

        // 请求参数处理
        Map<String, String> mHttpParamsMap = new HashMap<>();
        mHttpParamsMap.put("deviceId", deviceInfo.getDeviceUUID());
        mHttpParamsMap.put("locationId", locationResultData.getLocationId());

        // 当前位置的可信位置
        TrustLocationInfo currentLocationInfo = new TrustLocationInfo();
        currentLocationInfo.setLongitude(String.valueOf(aieLocationData.getLng()));
        currentLocationInfo.setLatitude(String.valueOf(aieLocationData.getLat()));
        // The radius is cast to int, which drops the fraction: 150.9 becomes 150.
        currentLocationInfo.setRadius((int) aieLocationData.getRadius());
        // Coordinates, radius and type come from the notification's location extra, while the
        // description comes from the device's own location result.
        currentLocationInfo.setLocationDesc(locationResultData.getLocationDescribe());
        currentLocationInfo.setLocateMap(1);
        currentLocationInfo.setLocationType(aieLocationData.getLocationType());

        mHttpParamsMap.putAll(currentLocationInfo.toMap(currentLocationInfo));

        CommonFormRequest commonFormRequest = new CommonFormRequest(
                1, "https://api.example/request/findiphone/trustLocation/add", mHttpParamsMap,
                new TypedCallback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData result) {
                        if (result != null) {
                            FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "request " +
                                    "setTrustLocation from server result:" + result.getStat() + " msg:" + result
                                    .getMsg());

                            // Stat 200 shows the trust-location-set toast and 10006 shows the
                            // limit toast. Any other stat, a null result or onError only logs, and
                            // no settings or notifications change.
                            if (result.getStat() == 200) {
                                ToastUtil.showToast(R.string.fp_disconnect_notification_has_set_trust_location);
                            }
                            else if (result.getStat() == 10006) {
                                ToastUtil.showToast(R.string.fp_disconnect_notification_set_trust_location_limit);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String description) {
                        FindPhoneLog.logDebug("FindIotDevice|NoticeClickReceiverHelper", "request " +
                                "setTrustLocation from server result:" + errorCode + " msg:" + description);
                    }
                }
        );

        new TypedRequester().sendAsync(commonFormRequest, BaseData.class);
    }

}
