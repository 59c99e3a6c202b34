/*
 * Bridges watch events and queries between an RPC client and this app's IoT reporting.
 * dispatchWatchEvent routes incoming notifications by action. Add and status-change events convert
 * the watch JSON with convertWatchInfo and pass a DeviceInfo to DisconnectLocationTaskRunner
 * through reportWatchInfo. Remove sends an unbind report and deletes the local row on success,
 * ring-stopped uploads a ring_end event, and an eSIM change posts the new eSIM state. The query
 * and ring methods each make a synchronous RpcClient call and fall back to null, false or -1 when
 * anything fails.
 */
package app.iot.device;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SettingsDataUtil;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.IotCommandData;

import java.util.HashMap;
import java.util.Map;

import app.ixretro.client.RpcClient;
import app.iot.net.IotRequests;
import app.iotdevice.task.DisconnectLocationTaskRunner;
import app.log.FindPhoneLog;
import app.message.Message2;
import app.message.Notification2;
import app.message.Request;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import iot.device.db.IotDeviceHelper;
import network.config.CommandStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract with only static members, so it is never instantiated.
 */
public abstract class WatchInfoUtil {
    private static final String TAG = "WatchInfoUtil";

    /**
     * 处理手表添加事件
     */
    public static void addWatch(final String data) {
        FindPhoneLog.logInfo(TAG, "add watch!");
        try {
            JSONObject msgJSON = new JSONObject(data);
            JSONObject orgData = msgJSON.getJSONObject("params");
            JSONArray deviceList = orgData.getJSONArray("deviceList");
            // Only the first deviceList entry is handled; an empty list throws here and is caught
            // below, so nothing is reported.
            JSONObject watchJSONObj = deviceList.getJSONObject(0);
            JSONObject watch = convertWatchInfo(watchJSONObj);
            if (watch != null) {
                // The MAC is marked connected in settings whatever the payload's connected flag
                // says.
                FindPhoneSetting.getInstance().setIotDeviceStatus(watch.optString("iotMac"), true);
                //连接上报
                reportWatchInfo("https://findservice.example/request/iot/connect", watch);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "add watch handle failed: " + e);
        }
    }

    /**
     * 处理手表移除事件
     */
    public static void removeWatch(final String data) {
        FindPhoneLog.logInfo(TAG, "remove watch!");
        try {
            JSONObject msgJSON = new JSONObject(data);
            JSONObject orgData = msgJSON.getJSONObject("params");

            // optString does not throw for a missing key, so a payload without mac or deviceId
            // still sends an unbind report.
            String mac = orgData.optString("mac");
            String deviceId = orgData.optString("deviceId");
            // 解绑上报
            Map<String, String> params = new HashMap<>();
            // statusRunning is the same type convertWatchInfo assigns to every watch; status "8"
            // is what goes to the unbind endpoint.
            params.put("iotDeviceType", CommandStatus.statusRunning);
            params.put("iotMac", mac);
            params.put("iotSn", deviceId);
            params.put("iotStatus", "8");

            // The row is deleted and the failure flag cleared only on success and only if the MAC
            // exists locally; any failure sets the flag.
            IotRequests.IotResultCallback resultCallback = new IotRequests.IotResultCallback() {
                @Override
                public void onSuccess(BaseJsonData baseJsonData) {
                    //解绑成功
                    if (IotDeviceHelper.isExist(mac)) {
                        IotDeviceHelper.deleteByMac(mac);
                        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    //解绑失败
                    FindPhoneLog.logError(TAG, "errorCode: " + errorCode + " msg: " + msg);
                    FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
                }
            };
            IotRequests.reportDeviceStatus("https://findservice.example/request/iot/unbind", params, resultCallback);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "remove watch handle failed: " + e);
        }
    }

    /**
     * 处理esim状态改变
     */
    public static void handleEsimStatusChange(final String data) {
        FindPhoneLog.logDebug(TAG, "eSimStatusChangeHandle");
        try {
            JSONObject msgJSON = new JSONObject(data);
            // 最新数据
            JSONObject watch = msgJSON.getJSONObject("device");
            JSONObject newWatch = convertWatchInfo(watch);
            if (newWatch == null) {
                FindPhoneLog.logError(TAG, "watch info parse failed, stop report!");
                return;
            }
            String macAddress = newWatch.optString("iotMac");
            // convertWatchInfo always puts both keys and defaults them to -1, so the 0 fallback of
            // optInt is not reached here.
            int isSupportESim = newWatch.optInt("isSupportESim");
            int isEsimOpen = newWatch.optInt("isEsimOpen");
            Map<String, String> params = new HashMap<>();
            params.put("iotMac", macAddress);
            params.put("supportEsim", String.valueOf(isSupportESim));
            // openSim is sent only when support is exactly 1; for example, isSupportESim -1 sends
            // supportEsim=-1 and no openSim.
            if (isSupportESim == 1) {
                params.put("openSim", String.valueOf(isEsimOpen));
            }
            CommonFormRequest requester = new CommonFormRequest(1, "https://findservice.example/request/iot/esimSwitch", params);
            // The result is only logged; no flag or table is updated from it.
            BaseData result = new TypedRequester().sendSync(requester, BaseData.class);
            FindPhoneLog.logDebug(TAG, "request eSimStatusChangeHandle result:" + result);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "request eSimStatusChangeHandle failed " + e);
        }
    }


    /**
     * 获取所有绑定的手表信息
     */
    public static JSONArray getAllWatchInfo() {
        JSONArray watchListJSONArray = new JSONArray();
        // With no bound watches the RPC is skipped and an empty array, not null, is returned.
        if (SettingsDataUtil.getBoundWatchCount() == 0) {
            return watchListJSONArray;
        }
        try {
            // The device-list request carries an empty JSON object as its data.
            JSONObject object = new JSONObject();
            //路由消息
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_LIST")
                    .originPkgName("com.vivo.health")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            // A null response returns null, so callers must tell null (failure) apart from an
            // empty array (no watches).
            if (response == null) {
                return null;
            }
            JSONArray watchListArray = new JSONArray(response.getData());
            FindPhoneLog.logInfo(TAG, "info: " + response.getData());
            if (watchListArray.length() > 0) {
                for (int i = 0; i < watchListArray.length(); i++) {
                    JSONObject watchJSONObject = watchListArray.getJSONObject(i);
                    // A null from convertWatchInfo is appended without a check.
                    JSONObject watch2 = convertWatchInfo(watchJSONObject);
                    watchListJSONArray.put(watch2);
                }
            }

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get all watch info failed: " + e);
            // Any RPC or parse failure discards entries already converted and returns null.
            return null;
        }
        FindPhoneLog.logInfo(TAG, "all watch device info: " + watchListJSONArray);
        return watchListJSONArray;
    }

    /**
     * 获取手表信息
     */
    public static JSONObject getWatchInfo(String macAddress) {
        JSONObject watch2 = null;
        try {
            //IPC消息
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_INFO")
                    .originPkgName("com.vivo.health")
                    .data(object.toString())
                    .build();

            // A null response throws at getData, and the catch turns that into a null return.
            Message2 response = RpcClient.getInstance().callSync(request);
            JSONObject body = new JSONObject(response.getData());
            // optJSONObject gives null when "device" is missing, and convertWatchInfo then returns
            // an empty object, not null.
            JSONObject watch = body.optJSONObject("device");
            watch2 = convertWatchInfo(watch);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get watch info failed: " + e);
            return null;
        }
        FindPhoneLog.logInfo(TAG, "watch device info: " + watch2);
        return watch2;
    }


    /**
     * 判断手表是否在线
     */
    public static boolean isWatchConnected(String macAddress) {
        boolean isConnected = false;
        try {
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_INFO")
                    .originPkgName("com.vivo.health")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            JSONObject body = new JSONObject(response.getData());
            // getJSONObject and getBoolean throw when "device" or "connected" is missing, so any
            // incomplete reply reads as not connected.
            JSONObject watch = body.getJSONObject("device");
            isConnected = watch.getBoolean("connected");

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get watch connect status failed: " + e);
            return false;
        }
        FindPhoneLog.logInfo(TAG, "watch is connected: " + isConnected);
        return isConnected;
    }

    /**
     * 获取手表电量
     */
    public static int getWatchBattery(String macAddress) {
        int battery = -1;
        try {
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_INFO")
                    .originPkgName("com.vivo.health")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            JSONObject body = new JSONObject(response.getData());
            JSONObject watch = body.getJSONObject("device");
            // Any failure, including a missing "battery" key or a null response, yields -1.
            battery = watch.getInt("battery");

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get watch battery failed: " + e);
            battery = -1;
        }
        FindPhoneLog.logInfo(TAG, "watch battery: " + battery);
        return battery;
    }

    /**
     * 获取手表充电状态
     */
    public static int getWatchChargeStatus(String macAddress) {
        int watchChargeStatus = -1;
        try {
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_INFO")
                    .originPkgName("com.vivo.health")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            JSONObject body = new JSONObject(response.getData());
            JSONObject watch = body.getJSONObject("device");
            // Reads the "batterState" key of the device object and returns the raw integer;
            // failures give -1.
            watchChargeStatus = watch.getInt("batterState");

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "get watch charge status failed: " + e);
            watchChargeStatus = -1;
        }
        FindPhoneLog.logInfo(TAG, "watch is charging? " + watchChargeStatus);
        return watchChargeStatus;
    }

    /**
     * 手表转接口需要格式
     */
    public static JSONObject convertWatchInfo(JSONObject watchJSONObject) {
        // A null input returns this empty object, not null; null is returned only when building
        // the output throws.
        JSONObject watch = new JSONObject();
        if (watchJSONObject != null) {
            try {
                final String mac = watchJSONObject.optString("mac");
                String deviceId = watchJSONObject.optString("deviceId");
                String deviceName = watchJSONObject.optString("deviceName");
                boolean connected = watchJSONObject.optBoolean("connected");
                // Missing eSIM, lose-notification and reason fields default to -1, so they can be
                // told apart from a reported 0.
                int isSupportESim = watchJSONObject.optInt("isSupportESim", -1);
                int isEsimOpen = watchJSONObject.optInt("isEsimOpen", -1);
                int watchLoseNotificationFeature = watchJSONObject.optInt("watchLoseNotificationFeature", -1);
                // reportWatchInfo treats only reason 0 as a proactive disconnect, so the -1
                // default does not count as one.
                int reason = watchJSONObject.optInt("reason", -1);

                // A missing connected flag reads as false and becomes status "0"; no other status
                // value can come out of here.
                String iotStatus = connected ? "1" : "0";

                int productId = watchJSONObject.optInt("productId");
                watch.put("iotDeviceType", CommandStatus.statusRunning);
                watch.put("iotMac", mac);
                watch.put("iotSn", deviceId);
                watch.put("iotModel", deviceName);
                // The device name fills both the model and the alias.
                watch.put("iotDeviceAlias", deviceName);
                watch.put("iotStatus", iotStatus);
                // Ring support comes from productId and is stored as an int: productId 3 gives 1,
                // while productId 2 or a missing id (0) gives 0.
                watch.put("iotSupportRing", productId > 2 ? 1 : 0);
                watch.put("isSupportESim", isSupportESim);
                watch.put("isEsimOpen", isEsimOpen);
                watch.put("watchLoseNotificationFeature", watchLoseNotificationFeature);
                watch.put("reason", reason);

            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "watch info parse failed: " + e);
                return null;
            }
        }

        return watch;
    }

    /**
     * 接收手表添加/删除/连接状态等变化通知
     */
    public static void dispatchWatchEvent(Notification2 notification) {
        // getAction() is called before any check, so notification must not be null, and a null
        // action would throw in the switch.
        FindPhoneLog.logInfo(TAG, "received watch status changed notification:" + notification.getAction());
        final String data = notification.getData();
        FindPhoneLog.logInfo(TAG, "data: " + data);
        switch (notification.getAction()) {
            case "ACTION_DEVICE_ADD":
                //连接状态变化上报
                WatchInfoUtil.addWatch(data);
                break;

            case "ACTION_DEVICE_REMOVE":
                //解绑
                WatchInfoUtil.removeWatch(data);
                break;

            case "ACTION_DEVICE_DYNAMIC":
                //连接状态变化上报
                WatchInfoUtil.reportWatchStatus(data);
                break;
            case "ACTION_DEVICE_BUSINESS_DATA":
                //停止寻找上报
                WatchInfoUtil.handleRingStopped(data);
                break;
            case "ACTION_DEVICE_ESIM_STATE_CHANGE":
                //esim 状态变化
                WatchInfoUtil.handleEsimStatusChange(data);
                break;
            // Unknown actions are ignored.
            default:
                break;
        }
    }

    /**
     * 处理手表连接状态变化
     */
    public static void reportWatchStatus(final String data) {
        try {
            JSONObject msgJSON = new JSONObject(data);
            // 最新数据
            JSONObject watch = msgJSON.getJSONObject("device");
            final JSONObject newWatch = convertWatchInfo(watch);
            if (newWatch == null) {
                FindPhoneLog.logError(TAG, "watch info parse failed, stop report!");
                return;
            }
            // getString cannot miss here because convertWatchInfo always puts iotMac and
            // iotStatus.
            String macAddress = newWatch.getString("iotMac");
            String connectStatus = newWatch.getString("iotStatus");
            FindPhoneLog.logInfo(TAG, "macAddress: " + macAddress + " iotStatus: " + connectStatus);
            // convertWatchInfo yields only "1" or "0", so exactly one branch runs; only the
            // connect branch updates the stored device status first.
            if (TextUtils.equals(connectStatus, "1")) {
                FindPhoneLog.logInfo(TAG, "watch connected!");
                FindPhoneSetting.getInstance().setIotDeviceStatus(macAddress, true);
                //连接上报
                reportWatchInfo("https://findservice.example/request/iot/connect", newWatch);
            } else if (TextUtils.equals(connectStatus, "0")) {
                FindPhoneLog.logInfo(TAG, "watch disConnected!");
                reportWatchInfo("https://findservice.example/request/iot/unConnect", newWatch);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "watch status change handle failed: " + e);
        }
    }


    /**
     * 上报连接/断连状态
     */
    public static void reportWatchInfo(String url, JSONObject watch) {
        // An empty object, as convertWatchInfo returns for a null input, is skipped.
        if (watch.length() > 0) {
            String macAddress = watch.optString("iotMac");


            // Maps the converted keys back onto a DeviceInfo, the input
            // DisconnectLocationTaskRunner takes.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceType(CommandStatus.statusRunning);
            deviceInfo.setDeviceUUID(macAddress);
            deviceInfo.setDeviceSn(watch.optString("iotSn"));
            deviceInfo.setDeviceName(watch.optString("iotModel"));
            deviceInfo.setDeviceAliasName(watch.optString("iotDeviceAlias"));
            deviceInfo.setDeviceStatus(watch.optString("iotStatus"));
            // optString turns the int 1 stored by convertWatchInfo into "1", so it matches.
            deviceInfo.setSupportRing(TextUtils.equals("1", watch.optString("iotSupportRing")));
            // Only reason 0 sets the flag; CheckDisconnectTypeTask returns false for status "0"
            // when this flag is set.
            deviceInfo.setProactivelyDisConnect(watch.optInt("reason") == 0);
            deviceInfo.setWatchLoseNotificationFeature(watch.optInt("watchLoseNotificationFeature"));
            // These -1 defaults match those convertWatchInfo uses.
            deviceInfo.setIsOpenESim(watch.optInt("isEsimOpen", -1));
            deviceInfo.setIsSupportESim(watch.optInt("isSupportESim", -1));
            DisconnectLocationTaskRunner.getInstance().runTasks(deviceInfo);
        }
    }

    /**
     * 处理手表停止寻找
     * 结果上报
     */
    public static void handleRingStopped(final String data) {
        try {
            JSONObject resultJSON = new JSONObject(data);
            // Other business-data actions are ignored; a missing "action" or "code" key throws and
            // is caught.
            if ("ACTION_DEVICE_FIND_RING_STOPPED".equalsIgnoreCase(resultJSON.getString("action"))) {
                int code = resultJSON.getInt("code");
                FindPhoneLog.logInfo(TAG, "stop watch ring result: " + code);

                //上报停止操作事件处理结果
                IotCommandData smartDeviceCommand = new IotCommandData();
                // Command id, type and MAC come from the watch command parameters saved in
                // settings, not from this payload.
                smartDeviceCommand.stringToIotCommandData(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.IOT_WATCH_COMMAND_PARAMS", ""));

                Map<String, String> params = new HashMap<String, String>();
                params.put("eventType", "ring_end");
                params.put("eventCmdId", String.valueOf(smartDeviceCommand.getCommandID()));
                params.put("type", String.valueOf(smartDeviceCommand.getCommand()));
                params.put("iotMac", smartDeviceCommand.getMacAddress());
                // The ring result code is formatted together with the fixed value 50001 into
                // execMsg.
                params.put("execMsg", CommandResultUtil.formatExecResult(50001,
                        String.valueOf(code)));
                IotRequests.uploadEvent(params);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "stop ring handle failed: " + e);
        }
    }

    /**
     * 启动手表播放响铃
     *
     * @return 响铃结果码，异常时返回 -1
     */
    public static int startWatchRing(String macAddress) {
        int code = -1;
        try {
            //IPC消息
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            // The inner action selects the ring operation, while the request action routes it as
            // business data; unlike the query requests, this one also sets pkgName.
            object.put("action", "ACTION_DEVICE_FIND_START_RING");
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_BUSINESS_DATA")
                    .originPkgName("com.vivo.health")
                    .pkgName("com.vivo.findphone")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            FindPhoneLog.logInfo(TAG, "data: " + response.getData());
            JSONObject body = new JSONObject(response.getData());
            // A null response or a reply without "code" ends in -1 through the catch.
            code = body.getInt("code");

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "watch ring failed: " + e);
            code = -1;
        }
        FindPhoneLog.logInfo(TAG, "watch ring result: " + code);
        return code;
    }

    /**
     * 停止手表响铃
     *
     * @return 停止响铃结果码，异常时返回 -1
     */
    public static int stopWatchRing(String macAddress) {
        int code = -1;
        try {
            JSONObject object = new JSONObject();
            object.put("mac", macAddress);
            // Identical to the start request except for the inner action.
            object.put("action", "ACTION_DEVICE_FIND_STOP_RING");
            Request request = new Request.RequestBuilder()
                    .action("ACTION_DEVICE_BUSINESS_DATA")
                    .originPkgName("com.vivo.health")
                    .pkgName("com.vivo.findphone")
                    .data(object.toString())
                    .build();

            Message2 response = RpcClient.getInstance().callSync(request);
            JSONObject body = new JSONObject(response.getData());
            // A null response or a missing "code" key throws, and the catch sets -1.
            code = body.getInt("code");
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "watch stop ring failed: " + e);
            code = -1;
        }
        FindPhoneLog.logInfo(TAG, "watch stop ring result: " + code);
        return code;
    }

}
