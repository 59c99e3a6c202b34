/*
 * Connects Bluetooth earphone events and queries to the app's IoT reporting.
 * `onEarphoneStatusChanged` takes a status bundle and filters repeated connect and disconnect
 * events against a persisted per-address connection flag. It then reports to the server through
 * `reportEarphoneStatus` and dispatches a local location command. Earphone details come from
 * `twsService` as JSON strings, which `getEarphoneInfo` and `getAllEarphoneInfo` map into the
 * iot-prefixed fields used as request parameters. A successful report inserts or updates the local
 * device table, and a failed one sets a persisted failure flag. Battery, ring and connection
 * queries wrap `twsService` calls and return -1 or false instead of throwing.
 */
package app.iot.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.OwnerInfo;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import app.tws.EarphoneApi;
import app.tws.TwsEarphoneClient;
import handler.HandlerThreadManager;
import iot.command.IotCommandDispatcher;
import iot.device.db.IotDeviceHelper;
import network.config.CommandStatus;
import tws.bridge.TwsManager;

public class EarPhoneInfoTask {

    /**
     * Serves as the monitor for `getInstance`'s second check. Because `instance` is volatile,
     * other threads see a fully constructed object.
     */
    public static final byte[] lock = new byte[0];
    public static volatile EarPhoneInfoTask instance;
    public EarphoneApi twsService;
    private static final String TAG = "EarPhoneInfoTask";
    /**
     * Holds the time in milliseconds of the last connect event, whether accepted or ignored, and
     * drives the one-second filter in `onEarphoneStatusChanged`.
     */
    public long lastConnectTime = 0L;

    public EarPhoneInfoTask() {
        twsService = new TwsEarphoneClient();
    }

    public static EarPhoneInfoTask getInstance() {
        // The first check skips locking once the instance exists; the second one inside the lock
        // stops two threads from both constructing it.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new EarPhoneInfoTask();
                }
            }
        }
        return instance;
    }

    //耳机状态发生变化
    public void onEarphoneStatusChanged(Bundle data) {
        // On a Bundle with no such key, `String.valueOf` yields the text "null". For the type,
        // that matches no case and falls to default.
        String changedType = String.valueOf(data.get("device_status_changed_type"));
        String deviceAddress = String.valueOf(data.get("device_addresss"));
        FindPhoneLog.logInfo(TAG, "received earphone status changed notice! device mac address: " + deviceAddress);
        switch (changedType) {
            case "device_connect_status_change":
                String macAddress;
                IotCommandData iotCommandData = new IotCommandData();
                //连接
                if (data.getInt("device_connect_status_change") == 1) {
                    FindPhoneLog.logInfo(TAG, "earphone connected!");
                    //已连接且距上次连接通知不足1秒时忽略
                    if (FindPhoneSetting.getInstance().isIotDeviceStatus(deviceAddress)
                            && (System.currentTimeMillis() - lastConnectTime <= 1000)) {
                        lastConnectTime = System.currentTimeMillis();
                        FindPhoneLog.logInfo(TAG, "receive earphone connected in short time，ignore it！");
                        return;
                    }
                    TwsManager.getInstance().getFindPhoneCallback()
                            .setNeedBindOwner(true);
                    // The flag is set before reporting so a later disconnect sees the device as
                    // connected.
                    FindPhoneSetting.getInstance().setIotDeviceStatus(deviceAddress, true);
                    reportEarphoneStatus("https://api.service.example/request/iot/connect", deviceAddress, true);
                    iotCommandData.setDeviceStatus(true);
                    lastConnectTime = System.currentTimeMillis();
                } else if (data.getInt("device_connect_status_change") == 10) {
                    FindPhoneLog.logInfo(TAG, "earphone disconnected");
                    // Disconnects are handled only when the flag says connected, so repeated
                    // disconnect notices report once.
                    if (!FindPhoneSetting.getInstance().isIotDeviceStatus(deviceAddress)) {
                        FindPhoneLog.logError(TAG, "received earphone disconnected notice, but had disconnected last time, ignore it!");
                        return;
                    }
                    FindPhoneLog.logInfo(TAG, "received earphone disconnected notice, and is connected last time, allow report!");
                    FindPhoneSetting.getInstance().setIotDeviceStatus(deviceAddress, false);
                    reportEarphoneStatus("https://api.service.example/request/iot/unConnect", deviceAddress, false);
                    // This clears the stored ring state so a disconnected earphone is not left
                    // marked as ringing.
                    if (IotDeviceHelper.isRinging(deviceAddress)) {
                        IotDeviceHelper.updateRingStatus(deviceAddress, false);
                        FindPhoneLog.logInfo(TAG, "earphone disconnected but is ringing, reset values!");
                    }
                    iotCommandData.setDeviceStatus(false);
                }
                // When `canLocate` refuses, the status report above has already been sent; only
                // the location command is skipped.
                if (!IotDeviceInfoReportTask.getInstance().canLocate(deviceAddress)) {
                    FindPhoneLog.logInfo(TAG, "iot location too much times!");
                    return;
                }
                iotCommandData.setCommand("location");
                iotCommandData.setIsLocalStart(true);
                macAddress = deviceAddress;
                iotCommandData.setMacAddress(macAddress);
                // The location gap defaults to 3000 ms when no value is stored.
                iotCommandData.setLocationGap(FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LOCATION_GAP", 3000L));
                IotCommandDispatcher.dispatch(iotCommandData);
                break;
            case "name_changed":
                FindPhoneLog.logInfo(TAG, "earphone renamed!");
                reportEarphoneStatus("https://api.service.example/request/iot/refDeviceName", deviceAddress, true);
                break;
            case "bond_status_changed":
                //解绑
                if (((Integer) data.get("bond_status_changed")) == 10) {
                    FindPhoneLog.logInfo(TAG, "earphone cancel pair!");
                    Map<String, String> paramsMap = new HashMap();
                    paramsMap.put("iotDeviceType", CommandStatus.statusPending);
                    paramsMap.put("iotMac", deviceAddress);
                    paramsMap.put("iotSn", String.valueOf(data.get("device_sn")));
                    paramsMap.put("iotStatus", "8");
                    IotRequests.reportDeviceStatus("https://api.service.example/request/iot/unbind", paramsMap, new IotRequests.IotResultCallback() {
                        @Override
                        public void onSuccess(BaseJsonData jsonData) {
                            // The local record is deleted only after the server accepts the
                            // unbind, and the failure flag is cleared only when a record existed.
                            if (IotDeviceHelper.isExist(deviceAddress)) {
                                IotDeviceHelper.deleteByMac(deviceAddress);
                                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            FindPhoneLog.logError(TAG, "errorCode: " + code + " msg: " + msg);
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
    }

    //上报设备状态
    public final void reportEarphoneStatus(String url, String macAddress,
            boolean isTriggerReport) {
        // Null means the `twsService` query or the JSON parse failed, and then no request is sent.
        JSONObject deviceInfo = getEarphoneInfo(macAddress);
        if (deviceInfo == null) {
            FindPhoneLog.logError(TAG, "get earphone info failed, stop report! macAddress: " + macAddress);
            return;
        }
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("iotDeviceType", CommandStatus.statusPending);
        paramsMap.put("iotMac", deviceInfo.optString("iotMac"));
        paramsMap.put("iotSn", deviceInfo.optString("iotSn"));
        paramsMap.put("iotModel", deviceInfo.optString("iotModel"));
        paramsMap.put("iotDeviceAlias", deviceInfo.optString("iotDeviceAlias"));
        paramsMap.put("iotStatus", deviceInfo.optString("iotStatus"));
        paramsMap.put("iotSupportRing", deviceInfo.optString("iotSupportRing"));
        paramsMap.put("earPhoneDeviceType", deviceInfo.optString("earPhoneDeviceType"));
        String supportFindNetwork = "0";
        // "1" or "0" is sent depending on whether the earphone supports the find network.
        if (TwsManager.getInstance().getFindPhoneCallback()
                .isEarPhoneSupportFindNetWork(macAddress)) {
            supportFindNetwork = "1";
        }
        paramsMap.put("iotSupportFindNetwork", supportFindNetwork);
        IotRequests.reportDeviceStatus(url, paramsMap, new IotRequests.IotResultCallback() {
            @Override
            public void onSuccess(BaseJsonData jsonData) {
                // The database row is built from the parameters that were sent, not from the
                // response.
                IotDeviceDatabaseData deviceDatabaseData = new IotDeviceDatabaseData();
                deviceDatabaseData.setMacAddress(paramsMap.get("iotMac"));
                deviceDatabaseData.setSn(paramsMap.get("iotSn"));
                deviceDatabaseData.setAlias(paramsMap.get("iotDeviceAlias"));
                deviceDatabaseData.setStatus(paramsMap.get("iotStatus"));
                //入库、更新IOT设备信息
                if (IotDeviceHelper.isExist(macAddress)) {
                    IotDeviceHelper.update(deviceDatabaseData);
                } else {
                    IotDeviceHelper.insert(deviceDatabaseData);
                }
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
            }

            @Override
            public void onFailure(int code, String msg) {
                FindPhoneLog.logError(TAG, "errorCode: " + code + " msg: " + msg);
                // Only trigger reports set the failure flag. In this file, connect and rename pass
                // true and disconnect passes false, so a failed disconnect report leaves the flag
                // as it was.
                if (isTriggerReport) {
                    FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
                }
            }
        });
    }

    //获取所有已绑定耳机信息
    public JSONArray getAllEarphoneInfo() {
        JSONArray deviceArray = new JSONArray();
        try {
            // Called with true and a null address, the service is asked for all bonded earphones
            // as a JSON array string.
            String data = twsService.getTwsEarphoneInfor(true, null);
            FindPhoneLog.logDebug(TAG, "getAllEarphoneInfo: " + data);
            JSONArray deviceInfoArray = new JSONArray(data);
            if (deviceInfoArray.length() > 0) {
                for (int i = 0; i < deviceInfoArray.length(); i++) {
                    JSONObject obj = deviceInfoArray.getJSONObject(i);
                    String deviceAddress = obj.optString("device_addresss");
                    String deviceName = obj.optString("device_name");
                    String deviceAliasName = obj.optString("device_alias");
                    boolean deviceStatus = obj.optBoolean("device_bt_status");
                    String status = deviceStatus ? "1" : "0";
                    JSONObject attr = obj.optJSONObject("attr");
                    String sn = "";
                    if (attr != null) {
                        sn = attr.optString("sn");
                    }
                    JSONObject features = obj.optJSONObject("features");
                    // Ring support stays 0 when the `features` object is absent.
                    int supportRing = 0;
                    if (features != null) {
                        supportRing = features.optInt("find_earphone");
                    }
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("iotDeviceType", CommandStatus.statusPending);
                    deviceInfo.put("iotMac", deviceAddress);
                    deviceInfo.put("iotSn", sn);
                    deviceInfo.put("iotModel", deviceName);
                    deviceInfo.put("iotDeviceAlias", deviceAliasName);
                    deviceInfo.put("iotStatus", status);
                    deviceInfo.put("iotSupportRing", supportRing);
                    deviceArray.put(deviceInfo);
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get all earphone info error: " + e);
            // Any exception while querying or parsing returns null rather than a partial array.
            return null;
        }
        FindPhoneLog.logInfo(TAG, "all earphone device info: " + deviceArray);
        return deviceArray;
    }

    //根据mac获取bt
    public final BluetoothDevice getBluetoothDevice(String macAddress) {
        // `getDefaultAdapter` is null when the device has no Bluetooth. `getRemoteDevice` throws
        // on a malformed address, and the callers' catch blocks turn that into -1.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(macAddress);
            return bluetoothDevice;
        }
        return null;
    }

    //获取耳机盒电量
    public int getBoxBattery(String macAddress) {
        // The default of -1 is returned when there is no adapter or the call throws. The box query
        // takes no device argument, so the device lookup only gates the call.
        int batteryValue = -1;
        try {
            BluetoothDevice device = getBluetoothDevice(macAddress);
            if (device != null) {
                batteryValue = twsService.getBoxBattery();
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get earphone box battery failed! " + e);
        }
        FindPhoneLog.logInfo(TAG, "earphone box battery: " + batteryValue);
        return batteryValue;
    }


    //获取耳机信息
    public JSONObject getEarphoneInfo(String macAddress) {
        JSONObject deviceInfo = new JSONObject();
        try {
            String data = twsService.getTwsEarphoneInfor(false, macAddress);
            JSONObject obj = new JSONObject(data);
            String deviceAddress = obj.optString("device_addresss");
            String deviceName = obj.optString("device_name");
            String deviceAliasName = obj.optString("device_alias");
            boolean deviceStatus = obj.optBoolean("device_bt_status");
            String earphoneDeviceType = obj.optString("earphone_device_type");
            String status = deviceStatus ? "1" : "0";
            JSONObject attr = obj.optJSONObject("attr");
            String sn = "";
            if (attr != null) {
                sn = attr.optString("sn");
            }
            JSONObject features = obj.optJSONObject("features");
            int supportRing = 0;
            if (features != null) {
                supportRing = features.optInt("find_earphone");
            }
            deviceInfo.put("iotMac", deviceAddress);
            deviceInfo.put("iotSn", sn);
            deviceInfo.put("iotModel", deviceName);
            deviceInfo.put("iotDeviceAlias", deviceAliasName);
            deviceInfo.put("iotStatus", status);
            deviceInfo.put("iotSupportRing", supportRing);
            deviceInfo.put("earPhoneDeviceType", earphoneDeviceType);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get earphone info error: " + e);
            return null;
        }
        FindPhoneLog.logInfo(TAG, "earphone info: " + deviceInfo);
        return deviceInfo;
    }

    //获取左耳机电量
    public int getLeftBudBattery(String macAddress) {
        int batteryValue = -1;
        try {
            BluetoothDevice device = getBluetoothDevice(macAddress);
            if (device != null) {
                // The result is -1 when there is no adapter or the call throws.
                batteryValue = twsService.getLeftTwsEarBudBatteryByDevice(device);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get left earphone battery failed! " + e);
        }
        FindPhoneLog.logInfo(TAG, "left earphone battery: " + batteryValue);
        return batteryValue;
    }

    //获取右耳机电量
    public int getRightBudBattery(String macAddress) {
        int batteryValue = -1;
        try {
            BluetoothDevice device = getBluetoothDevice(macAddress);
            if (device != null) {
                // As with the left bud, the result is -1 when there is no adapter or the call
                // throws.
                batteryValue = twsService.getRightTwsEarBudBatteryByDevice(device);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get right earphone battery failed! " + e);
        }
        FindPhoneLog.logInfo(TAG, "right earphone battery: " + batteryValue);
        return batteryValue;
    }

    public boolean isEarphoneConnected(String macAddress) {
        boolean status = false;
        try {
            // This uses the same single-device query as `getEarphoneInfo` but reads only the
            // connection flag, so any failure gives false.
            String data = twsService.getTwsEarphoneInfor(false, macAddress);
            JSONObject obj = new JSONObject(data);
            status = obj.optBoolean("device_bt_status");
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get earphone connection status failed! " + e);
        }
        FindPhoneLog.logInfo(TAG, "is earphone connected: " + status);
        return status;
    }

    public void setEarbudFeature(Bundle command, IVivoTwsCallback callback) {
        try {
            // Only RemoteException is caught; other exceptions propagate to the caller.
            twsService.setEarbudFeature(command, callback);
        } catch (RemoteException e) {
            FindPhoneLog.logError(TAG, "setEarbudFeature: " + e);
        }
    }

    /**
     * Returns -2 when the earphone is not connected and -3 when it is connected but cannot ring
     * and ringing is not forced. It returns -1 on any exception; otherwise it returns
     * `sendToDeviceBell`'s result.
     */
    public int ringEarphone(IotCommandData iotCommandData) {
        String macAddress = iotCommandData.getMacAddress();
        boolean isForceRing = iotCommandData.isIsForceRing();
        try {
            //判断是否连接（前提）
            boolean isttsFromList = twsService.isGetInfoFromEarBud(getBluetoothDevice(macAddress));
            if (!isttsFromList) {
                FindPhoneLog.logError(TAG, "bell failed! earphone is not connected!");
                return -2;
            }
            boolean canBell = twsService.checkEarphoneCanBell(macAddress);
            //可响铃或强制响铃时才发送响铃
            if (isForceRing || canBell) {
                FindPhoneLog.logInfo(TAG, "can ring or force ring, start bell! canBell: " + canBell + " isForceRing: " + isForceRing);
                return twsService.sendToDeviceBell(macAddress, true);
            }
            FindPhoneLog.logError(TAG, "bell failed! earphone is connected but can not bell!");
            return -3;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "bell failed! " + e);
            return -1;
        }
    }

    public int stopRinging(String macAddress) {
        int result = -1;
        try {
            // Passing false asks the earphone to stop ringing; -1 is returned if the call throws.
            result = twsService.sendToDeviceBell(macAddress, false);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "stop bell failed! " + e);
        }
        FindPhoneLog.logInfo(TAG, "stop bell, result: " + result);
        return result;
    }

    /**
     * 检查并分享定位数据给联系人
     */
    public void tryShowOwnerShareDialog(final String mac, final String deviceId) {
        FindPhoneLog.logDebug(TAG, "tryShowOwnerShareLocationDialog");
        // The owner lookup and share run on the shared handler thread, not on the caller's thread.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TwsManager.getInstance().getFindPhoneCallback()
                        .isEarPhoneSupportFindNetWork(mac)) {
                    //距离上次分享过去一周后才跟联系人分享
                    long lastOwnerShareLocationTime = FindPhoneSetting.getInstance().getIotDeviceOwnerShareLocationTime(mac);

                    FindPhoneLog.logDebug(TAG, "lastOwnerShareLocationTime = "
                            + lastOwnerShareLocationTime);
                    // 604800000 ms is 7 × 24 × 3600 × 1000, one week. With `Math.abs`, a stored
                    // time later than now is also measured by its size.
                    if (Math.abs(System.currentTimeMillis() - lastOwnerShareLocationTime)
                            > 604800000L) {
                        OwnerInfo ownerInfo = TwsManager.getInstance().getFindPhoneCallback()
                                .queryOwnerInfo(mac, deviceId);
                        FindPhoneLog.logDebug(TAG, "ownerInfo = " + ownerInfo);
                        // The owner must have status 2. The phone number is shared when present,
                        // otherwise the email. The timestamp is saved only after the share call,
                        // so cases with no owner or other statuses are checked again next time.
                        if (ownerInfo != null && ownerInfo.getOwnerStatus() == 2) {
                            TwsManager.getInstance().getOwnerCallback()
                                    .onOwnerLocationShare(TextUtils.isEmpty(ownerInfo.getPhoneNum()) ? ownerInfo.getEmail()
                                            : ownerInfo.getPhoneNum());
                            FindPhoneSetting.getInstance().setIotDeviceOwnerShareLocationTime(mac, System.currentTimeMillis());
                        }
                    }
                }
            }
        });

    }

}
