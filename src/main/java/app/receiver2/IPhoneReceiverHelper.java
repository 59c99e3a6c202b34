/*
 * Translates dualConnect broadcasts about a paired peer device into connection reports, unbind
 * requests and BLE status reports. onReceive builds one DeviceInfo from the extras. STATE_CHANGED
 * then goes to reportConnectChange, BOUND_CHANGE either reports a connection or calls
 * removeIphone, and a "ble" type also triggers reportBleStatus. lastConnectStatus holds the last
 * accepted connection report so duplicates are dropped, and it is cleared on unbinding. Location
 * handling runs on a lazily created static single-thread executor, while BLE reports go out
 * asynchronously through TypedRequester.
 */
package app.receiver2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.callback.ContextIntentHandler;
import app.disconnect.task.DisconnectLocationNotifier;
import app.iot.device.ConnectInfo;
import app.iot.device.DdsHelper;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedCallback;
import app.net.TypedRequester;
import app.report.Reporter;
import handler.HandlerThreadManager;
import iot.device.db.IotDeviceHelper;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 苹果设备帮助类
 */
public class IPhoneReceiverHelper implements ContextIntentHandler {
    private static final String TAG = "FindIotDevice|IPhoneReceiverHelper";

    /**
     * Last connection report accepted by reportConnectChange; set to null on unbinding, which
     * resets the duplicate check.
     */
    private ConnectInfo lastConnectStatus;
    /**
     * Static and created on first use; its one thread runs the DisconnectLocationNotifier calls in
     * order.
     */
    private static ExecutorService executor;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);

        // The DeviceInfo is filled for every action before the action is checked; missing int
        // extras default to -1 and missing strings stay null.
        DeviceInfo deviceInfo = new DeviceInfo();
        String deviceId = intent.getStringExtra("deviceId");
        String deviceAlias = intent.getStringExtra("deviceName");
        String deviceName = intent.getStringExtra("devicesAliases");
        String connectChangeType = intent.getStringExtra("type");
        int hfpStatus = intent.getIntExtra("hfp", -1);
        int ancsStatus = intent.getIntExtra("ancs", -1);
        int bleStatus = intent.getIntExtra("ble", -1);
        int reason = intent.getIntExtra("reason", -1);

        deviceInfo.setDeviceType(CommandStatus.statusDone);
        deviceInfo.setDeviceUUID(deviceId);
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setDeviceAliasName(deviceAlias);
        deviceInfo.setDeviceBleStatus(bleStatus);
        // Ring support follows whether DdsHelper reports the BLE link for this id as connected.
        deviceInfo.setSupportRing(DdsHelper.getInstance().isBleConnected(deviceId));

        FindPhoneLog.logDebug(TAG, "deviceInfo = " + deviceInfo);
        FindPhoneLog.logDebug(TAG,
            "connectChangeType =" + connectChangeType + " bleStatus = " + bleStatus
                + " hfpStatus = " + hfpStatus + " ancsStatus = " + ancsStatus + " reason = " + reason);

        // A STATE_CHANGED broadcast without a type extra does nothing at all, because the BLE
        // check below also needs the type.
        if (!TextUtils.isEmpty(connectChangeType) && TextUtils.equals(action, "com.vivo.connbase.dualConnect.action.STATE_CHANGED")) {
            // hfp、ancs 的值为 101 时表示已连接；reason 为 1 时不视为主动断连
            deviceInfo.setProactivelyDisConnect(reason != 1);
            // Either profile at 101 counts as connected: hfp 101 with ancs -1 gives CONNECTED,
            // while hfp and ancs both -1 give DISCONNECTED. For the flag above, reason 1 gives
            // false and a missing reason (-1) gives true.
            String connectType = (hfpStatus == 101
                || ancsStatus == 101) ? "CONNECTED" : "DISCONNECTED";
            reportConnectChange(connectType, deviceInfo, reason);
        } else if (TextUtils.equals(action, "com.vivo.connbase.dualConnect.action.BOUND_CHANGE")) {
            // bound (int): 绑定状态：0AppUnBounded 未绑定，1AppBounded 已绑定
            int boundStatus = intent.getIntExtra("bound", -1);
            FindPhoneLog.logDebug(TAG, "boundStatus = " + boundStatus);
            // Only 1 and 0 are acted on; any other value, including the -1 default, falls through
            // to the BLE check.
            if (boundStatus == 1) {
                deviceInfo.setDeviceStatus("1");
                reportConnectChange("CONNECTED", deviceInfo, reason);
            } else if (boundStatus == 0) {
                // The last status is cleared and pending messages 2 on
                // "earphone_status_change_thread" are removed before the unbind; the early return
                // skips the BLE report.
                lastConnectStatus = null;
                HandlerThreadManager.getInstance().removeMessages("earphone_status_change_thread",
                        2);
                removeIphone(deviceInfo);
                return;
            }
        }

        // Runs after any connection report above, so a STATE_CHANGED with type "ble" produces both
        // a connection report and a BLE report.
        if ("ble".equalsIgnoreCase(connectChangeType)) {
            // bleStatus 103 is reported as "0", and any other value, including -1, as "1"; only
            // 103 also reports usage state 0 for "vdfs_link_ring".
            reportBleStatus(deviceId, bleStatus == 103 ? "0" : "1");
            if (bleStatus == 103) {
                FindPhoneLog.logDebug(TAG, "ble disconnect");
                DdsHelper.getInstance().reportUsingState("vdfs_link_ring",
                        deviceId, 0);
            }
        }
    }

    /**
     * Same unbind flow as BluetoothReceiverHelper.unbindAirpods but with the
     * CommandStatus.statusDone device type. The local status is set to false first. On success the
     * row is deleted and the failure flag cleared only if the row exists. On failure the flag is
     * set to true.
     */
    private static void removeIphone(DeviceInfo deviceInfo) {
        FindPhoneLog.logInfo(TAG, "remove iphone!");
        try {
            FindPhoneSetting.getInstance().setIotDeviceStatus(deviceInfo.getDeviceUUID(), false);
            Map<String, Object> requestData = new HashMap<>();
            requestData.put("iotDeviceType", CommandStatus.statusDone);
            requestData.put("iotMac", deviceInfo.getDeviceUUID());
            requestData.put("iotStatus", "8");
            IotRequests.reportDeviceStatus("https://api.findservice.example/request/iot/unbind", requestData,
                new IotRequests.IotResultCallback() {
                    @Override
                    public void onSuccess(BaseJsonData data) {
                        if (IotDeviceHelper.isExist(deviceInfo.getDeviceUUID())) {
                            IotDeviceHelper.deleteByMac(deviceInfo.getDeviceUUID());
                            FindPhoneSetting.getInstance().setBoolean(
                                "com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        FindPhoneLog.logError(TAG,
                            "errorCode: " + code + " msg: " + msg);
                        FindPhoneSetting.getInstance().setBoolean(
                            "com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
                    }
                });
        } catch (Exception e) {
            FindPhoneLog.logError(TAG,
                "remove iphone handle failed: " + e);
        }
    }


    /**
     * Sends the BLE status without blocking; results arrive in the TypedCallback and are only
     * logged. There is no duplicate check, so every "ble" broadcast sends a request. Exceptions
     * while building or queuing it are logged.
     */
    private static void reportBleStatus(String iotMac, final String bleStatus) {
        FindPhoneLog.logInfo(TAG, "bleStatusChangeReport!" + bleStatus);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("iotDeviceType", CommandStatus.statusFailed);
            params.put("bleStatus", bleStatus);
            params.put("deviceId", iotMac);
            // The flag passed to the reporter is true only for the "1" status.
            Reporter.getInstance().reportRequestReason(params, TextUtils.equals(bleStatus, "1"));
            CommonFormRequest request = new CommonFormRequest(
                1, "https://api.findservice.example/request/findiphone/bleChange", params, new TypedCallback<BaseData>() {
                @Override
                public void onSuccess(BaseData data) {
                    handleSuccess(data);
                }

                public void handleSuccess(BaseData model) {
                    FindPhoneLog.logDebug(TAG, "bleStatusChangeReport success");
                }

                @Override
                public void onError(int code, String reason) {
                    FindPhoneLog.logError(TAG,
                        "bleStatusChangeReport errorCode: " + code + " msg: " + reason);
                }
            });
            new TypedRequester().sendAsync(request, BaseData.class);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG,
                "bleStatusChangeReport handle failed: " + e);
        }

    }


    /**
     * Drops the event when ConnectInfo.isSameConnection matches the previous accepted report; the
     * reason is stored in the compared object as well. The field is updated before queuing, and
     * both connects and disconnects go to DisconnectLocationNotifier.handleDisconnect.
     */
    private void reportConnectChange(String connectType, final DeviceInfo deviceInfo, int reason) {
        ConnectInfo currentInfo = new ConnectInfo();
        currentInfo.setMac(deviceInfo.getDeviceUUID());
        currentInfo.setConnectType(connectType);
        currentInfo.setState(reason);
        if (ConnectInfo.isSameConnection(currentInfo, lastConnectStatus)) {
            FindPhoneLog.logError(TAG, "current connect type = last connect type:" + currentInfo);
            return;
        }

        lastConnectStatus = currentInfo;

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                DisconnectLocationNotifier.getInstance().handleDisconnect(deviceInfo);
            }
        });
    }


}
