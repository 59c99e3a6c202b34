// Stands in for the health app (com.vivo.health) behind its RPC service
// com.vivo.health.ixreTroSdk.service.IxreTroService, which ClientChannel binds with the action
// com.vivo.health.device.rpc.channel: it keeps the watches paired with the phone (mac, id, name,
// connection, battery), accepts the app's registration (ACTION_THIRD_REGIST), answers the device
// list, the device info and the find-ring start / stop of a watch, and sends each answer back as
// the SDK's reply (type 1, the request's messageId) through the SDK's own dispatch, from its own
// thread as a reply from another process comes.
package com.vivo.health.ixreTroSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class HealthRpcStandIn extends ProcessToServer.Stub {
    /** One watch that the health app has paired. */
    public static class Watch {
        public String deviceId;
        public String deviceName;
        public boolean connected;
        public int battery;
        public int productId;
        public boolean ringing;
    }

    private final Map<String, Watch> watches = new LinkedHashMap<>();

    public synchronized void addWatch(String mac, Watch watch) {
        watches.put(mac, watch);
    }

    public synchronized Watch getWatch(String mac) {
        return watches.get(mac);
    }

    @Override
    public void handleProcessData(ProcessData request) {
        int code = ErrorCode.SUCCESS.getErrorCode();
        String answer;
        try {
            JSONObject params = new JSONObject(request.payload == null ? "{}" : new String(request.payload));
            synchronized (this) {
                switch (String.valueOf(request.action)) {
                    case "ACTION_THIRD_REGIST":
                        answer = "success";
                        break;
                    case "ACTION_DEVICE_LIST":
                        JSONArray list = new JSONArray();
                        for (String mac : watches.keySet()) {
                            list.put(toJson(mac, watches.get(mac)));
                        }
                        answer = list.toString();
                        break;
                    case "ACTION_DEVICE_INFO":
                        Watch watch = watches.get(params.optString("mac"));
                        if (watch == null) {
                            code = ErrorCode.DEVICE_NOT_EXIST.getErrorCode();
                            answer = new JSONObject().put("code", code).toString();
                        } else {
                            answer = new JSONObject().put("device", toJson(params.optString("mac"), watch)).toString();
                        }
                        break;
                    case "ACTION_DEVICE_BUSINESS_DATA":
                        answer = new JSONObject().put("code", ring(params.optString("mac"),
                                "ACTION_DEVICE_FIND_START_RING".equals(params.optString("action")))).toString();
                        break;
                    default:
                        code = ErrorCode.NO_ACTION_OP.getErrorCode();
                        answer = "";
                        break;
                }
            }
        } catch (Exception e) {
            code = ErrorCode.DATA_ERROR.getErrorCode();
            answer = "";
        }
        final ProcessData reply = new ProcessData();
        reply.type = 1;
        reply.code = code;
        reply.action = request.action;
        reply.messageId = request.messageId;
        reply.modelVersion = request.modelVersion;
        reply.originPkgName = "com.vivo.health";
        reply.payload = answer.getBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DispatchTask(ChannelCore.getInstance(), reply).run();
            }
        }).start();
    }

    private int ring(String mac, boolean start) {
        Watch watch = watches.get(mac);
        if (watch == null) {
            return ErrorCode.DEVICE_NOT_EXIST.getErrorCode();
        }
        if (!watch.connected) {
            return ErrorCode.DEVICE_DISCONNECT.getErrorCode();
        }
        watch.ringing = start;
        return ErrorCode.SUCCESS.getErrorCode();
    }

    private static JSONObject toJson(String mac, Watch watch) throws Exception {
        return new JSONObject().put("mac", mac).put("deviceId", watch.deviceId).put("deviceName", watch.deviceName)
                .put("connected", watch.connected).put("battery", watch.battery).put("batterState", 0)
                .put("productId", watch.productId);
    }
}
