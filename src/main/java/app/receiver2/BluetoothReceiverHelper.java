/*
 * Turns Bluetooth broadcasts about devices that AirpodsHelper recognises into server reports and
 * local state changes. onReceive filters by feature support and action. It then routes ACL events
 * to reportConnect, bond events to reportConnect or unbindAirpods on the HandlerThreadManager
 * thread, and A2DP events to reportA2dpStatus. The two last-status fields hold the most recent
 * connection and A2DP report, so a repeated broadcast with the same outcome is dropped, and a bond
 * removal clears both. Network work runs on two lazily created single-thread executors, so reports
 * of each kind are sent one at a time in submission order.
 */
package app.receiver2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.findiotdevice.data.AirpodsInfo;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.receiver.BluetoothConnectReceiver;

import app.callback.ContextIntentHandler;
import app.command.CommonUtils;
import app.iot.device.ConnectInfo;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import airpods.AirpodsHelper;
import airpods.AirPodsDisconnectLocationBasicTask;
import airpods.AirPodsDisconnectLocationTask;
import handler.HandlerThreadManager;
import iot.command.IotStopRingCommand;
import iot.device.db.IotDeviceHelper;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 蓝牙广播接收 帮助类
 */
public class BluetoothReceiverHelper implements ContextIntentHandler {
    private static final String TAG = "FindIotDevice|BluetoothReceiverHelper";

    /**
     * Last connection report that passed the duplicate check in reportConnect; reset to null when
     * a bond is removed, so the next report is compared against nothing.
     */
    private ConnectInfo lastConnectStatus;
    /**
     * Last A2DP report that passed the duplicate check in reportA2dpStatus; also reset to null on
     * bond removal.
     */
    private ConnectInfo lastA2dpStatus;
    /**
     * Static, so it is shared by all instances; it is created on first use in reportConnect and
     * runs the location tasks one after another.
     */
    private static ExecutorService disconnectExecutor;
    /**
     * Created on first use in reportA2dpStatus; its single thread sends the blocking A2DP status
     * requests one at a time.
     */
    private static ExecutorService a2dpExecutor;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);

        // This check comes before the action check, so when the feature is unsupported nothing is
        // handled, not even adapter state changes.
        if (!CommonUtils.isBluetoothAirpodsSupported()) {
            FindPhoneLog.logError(TAG, "not support airpods");
            return;
        }

        if (TextUtils.isEmpty(action)) {
            FindPhoneLog.logError(TAG, "action is empty");
            return;
        }

        // Adapter state changes do not return here; control continues to the device extraction
        // below, which ends the call when the intent carries no device.
        if (TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing state extra defaults to STATE_OFF, so such an intent does nothing in this
            // branch.
            int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_OFF);
            FindPhoneLog.logInfo(TAG, "receive BLUETOOTH_STATUS_CHANGE：" + status);
            if (status == BluetoothAdapter.STATE_ON) {
                // On the handler thread the profile proxy is set up before bonded devices are
                // queried. BluetoothConnectReceiver is then enabled when the bonded list is
                // non-empty, and disabled when it is null or empty.
                HandlerThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AirpodsHelper.getInstance().initProfileProxy();
                        List<BluetoothDevice> airpodsList = AirpodsHelper.getInstance()
                            .getBondedAirpods();
                        if (airpodsList == null || airpodsList.isEmpty()) {
                            FindPhoneLog.logDebug(TAG,
                                "disable airpods connect receivers");
                            PermissionListener.disableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
                        } else {
                            FindPhoneLog.logDebug(TAG,
                                "enable airpods connect receivers");
                            PermissionListener.enableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
                        }
                    }
                });
            }
        }

        // Every action that reaches the switch needs a device with a non-empty address; intents
        // without one are logged and ignored.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            FindPhoneLog.logError(TAG, "device is null");
            return;
        }
        if (TextUtils.isEmpty(device.getAddress())) {
            FindPhoneLog.logError(TAG, "device address is empty");
            return;
        }

        // action cannot be null here because empty actions returned earlier, so switching on the
        // string cannot throw.
        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                // reportConnect drops the event unless getDeviceInfo accepts the device, so ACL
                // events of other devices end there.
                reportConnect("CONNECTED", device, false);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
            // This literal action is handled exactly like a classic ACL disconnect.
            case "android.bluetooth.adapter.action.BLE_ACL_DISCONNECTED":
                reportConnect("DISCONNECTED", device, false);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                // Bond handling runs on the handler thread; the runnable captures the device and
                // the intent.
                HandlerThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other cases, a device passes if AirpodsHelper recognises it
                        // or if it is already stored in the IoT device database.
                        if (!AirpodsHelper.isAirpods(device) && !IotDeviceHelper.isExist(
                            device.getAddress())) {
                            FindPhoneLog.logError(TAG,
                                "device is not airpods");
                            return;
                        }
                        // The -1 default matches neither branch, and BOND_BONDING is ignored as
                        // well.
                        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                        FindPhoneLog.logDebug(TAG, "BOND_STATE_CHANGED state = " + bondState);
                        // A new bond re-enables the connect receiver and reports a connection with
                        // hasLocation true, which selects AirPodsDisconnectLocationTask instead of
                        // the basic task. reportConnect still rejects devices that AirpodsHelper
                        // does not recognise.
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            PermissionListener.enableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
                            reportConnect("CONNECTED", device, true);
                        } else if (bondState == BluetoothDevice.BOND_NONE) {
                            // Both last statuses are cleared so the first events after pairing
                            // again are not taken as duplicates; only then is the unbind sent.
                            lastConnectStatus = null;
                            lastA2dpStatus = null;
                            unbindAirpods(device.getAddress());
                        }
                    }
                });
                break;
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                // A2DP changes are acted on only for devices AirpodsHelper recognises; being in
                // the database is not enough here.
                if (!AirpodsHelper.isAirpods(device)) {
                    FindPhoneLog.logError(TAG,
                        "device is not airpods");
                    return;
                }
                // Only STATE_DISCONNECTED gives "0", and that case first sends a stop-ring command
                // for the address. Every other value, including connecting states and the -1
                // default, is reported as "1".
                int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
                    IotStopRingCommand.sendStopRing(CommandStatus.statusFailed,
                        device.getAddress(), null);
                }
                reportA2dpStatus(device.getAddress(),
                    a2dpState == BluetoothProfile.STATE_DISCONNECTED ? "0" : "1");
                break;
            default:
                break;
        }
    }

    /**
     * Reports an A2DP change for one address and skips it when ConnectInfo.isSameDevice matches
     * the previous report. The field is updated before the request is queued, so a repeat of the
     * same state is dropped even while the earlier request is still pending.
     */
    private void reportA2dpStatus(String mac, String a2dpState) {
        ConnectInfo currentInfo = new ConnectInfo();
        currentInfo.setMac(mac);
        currentInfo.setA2dpConnectStatus(a2dpState);
        if (ConnectInfo.isSameDevice(currentInfo, lastA2dpStatus)) {
            FindPhoneLog.logError(TAG, "current a2dp status = last a2dp status:" + currentInfo);
            return;
        }
        lastA2dpStatus = currentInfo;

        if (a2dpExecutor == null) {
            a2dpExecutor = Executors.newSingleThreadExecutor();
        }
        // The request is sent synchronously on the executor thread. A null response, a stat other
        // than 200, and any exception are only logged, with no retry.
        a2dpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logInfo(TAG, "A2DPStatusChangeReport!" + a2dpState);
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("iotDeviceType", CommandStatus.statusFailed);
                    params.put("bleStatus", a2dpState);
                    params.put("deviceId", mac);
                    // The flag passed to the reporter is true only for the "1" status, that is,
                    // for any A2DP state except a disconnect.
                    Reporter.getInstance().reportRequestReason(params, TextUtils.equals(a2dpState, "1"));
                    CommonFormRequest request = new CommonFormRequest(
                        1, "https://api.findservice.example/request/findiphone/bleChange", params);
                    BaseData response = new TypedRequester().sendSync(request, BaseData.class);
                    if (null == response) {
                        FindPhoneLog.logError(TAG,
                            "A2DPStatusChangeReport error");
                        return;
                    }
                    if (response.getStat() == 200) {
                        FindPhoneLog.logDebug(TAG,
                            "A2DPStatusChangeReport success");
                    } else {
                        FindPhoneLog.logError(TAG,
                            "A2DPStatusChangeReport errorCode: " + response.getStat()
                                + " msg: " + response.getMsg());
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG,
                        "A2DPStatusChangeReport handle failed: " + e);
                }
            }
        });
    }

    /**
     * Marks the address as unbound locally first, then asks the server to unbind it with iotStatus
     * "8". On success the database row is deleted and the report-failure flag cleared, but only if
     * the row still exists. On failure the flag is set to true. Exceptions while building or
     * sending the request are only logged.
     */
    private static void unbindAirpods(String mac) {
        FindPhoneLog.logInfo(TAG, "remove airpods!");
        try {
            FindPhoneSetting.getInstance().setIotDeviceStatus(mac, false);
            Map<String, Object> requestData = new HashMap<>();
            requestData.put("iotDeviceType", CommandStatus.statusFailed);
            requestData.put("iotMac", mac);
            requestData.put("iotStatus", "8");
            IotRequests.reportDeviceStatus("https://api.findservice.example/request/iot/unbind", requestData,
                new IotRequests.IotResultCallback() {
                    @Override
                    public void onSuccess(BaseJsonData data) {
                        if (IotDeviceHelper.isExist(mac)) {
                            IotDeviceHelper.deleteByMac(mac);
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
                "remove airpods handle failed: " + e);
        }
    }

    /**
     * Builds a DeviceInfo and adds wear data for connections. It drops the event when
     * ConnectInfo.isSameConnection matches lastConnectStatus, and otherwise hands it to a location
     * task on disconnectExecutor. hasLocation is true only when called from the bond path in
     * onReceive.
     */
    private void reportConnect(String connectType, BluetoothDevice device, boolean hasLocation) {
        FindPhoneLog.logDebug(TAG, "disConnectReport device:" + device);
        DeviceInfo deviceInfo = getDeviceInfo(device);
        if (deviceInfo == null) {
            FindPhoneLog.logError(TAG,
                "disConnectReport deviceInfo is null");
            return;
        }
        // For connections the wear type is stored as JSON in the extra attributes; if reading it
        // throws, the exception is swallowed and "{}" is stored. This work is done before the
        // duplicate check, so it also happens for events that are then dropped.
        if (TextUtils.equals(connectType, "CONNECTED")) {
            JSONObject jsonObject = new JSONObject();
            AirpodsInfo airpodsInfo = AirpodsHelper.getAirpodsInfo(
                deviceInfo.getBluetoothDevice());
            FindPhoneLog.logDebug(TAG, "airpods info: " + airpodsInfo);
            try {
                jsonObject.put("wearType",
                    String.valueOf(airpodsInfo.getWearType()));
            } catch (Exception exception) {
            }

            deviceInfo.setDeviceExtAttrs(jsonObject.toString());
        }

        // The object used for the duplicate check carries only the address and the connect type.
        ConnectInfo currentInfo = new ConnectInfo();
        currentInfo.setMac(deviceInfo.getDeviceUUID());
        currentInfo.setConnectType(connectType);
        if (ConnectInfo.isSameConnection(currentInfo, lastConnectStatus)) {
            FindPhoneLog.logError(TAG, "current connect type = last connect type:" + currentInfo);
            return;
        }

        // The stop-ring command is sent only for a disconnect that passed the duplicate check, and
        // before the location task is queued.
        if (TextUtils.equals(connectType, "DISCONNECTED")) {
            IotStopRingCommand.sendStopRing(CommandStatus.statusFailed,
                device.getAddress(), null);
        }

        FindPhoneLog.logDebug(TAG, "disConnectReport currentInfo:" + currentInfo);
        // Recorded before queuing, so a repeat broadcast that arrives while the task is still
        // waiting is treated as a duplicate.
        lastConnectStatus = currentInfo;
        if (disconnectExecutor == null) {
            disconnectExecutor = Executors.newSingleThreadExecutor();
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logDebug(TAG, "execute disConnectReport device");
                if (hasLocation) {
                    AirPodsDisconnectLocationTask.getInstance().onDeviceDisconnected(deviceInfo);
                } else {
                    AirPodsDisconnectLocationBasicTask.getInstance().onDeviceDisconnected(
                        deviceInfo);
                }
            }
        };
        disconnectExecutor.execute(r);
    }

    /**
     * Returns null for a null device or one AirpodsHelper does not recognise, which makes
     * reportConnect ignore the event. Otherwise the address becomes the device UUID, and ring
     * support reflects whether AirpodsHelper currently sees the address as connected.
     */
    private DeviceInfo getDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            FindPhoneLog.logDebug(TAG, "getDeviceInfo device is null");
            return null;
        }

        if (!AirpodsHelper.isAirpods(device)) {
            FindPhoneLog.logDebug(TAG, "getDeviceInfo not airpods device");
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(CommandStatus.statusFailed);
        deviceInfo.setBluetoothDevice(device);
        deviceInfo.setDeviceUUID(device.getAddress());
        deviceInfo.setDeviceName(device.getName());
        deviceInfo.setDeviceAliasName(device.getAlias());
        deviceInfo.setSupportRing(AirpodsHelper.getInstance().isAirpodsConnected(device.getAddress()));

        return deviceInfo;
    }
}
