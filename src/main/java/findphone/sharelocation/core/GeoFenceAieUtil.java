/*
 * Wraps the AI engine's awareness service for geofences. Builder methods turn a GeoFenceData into
 * a JSON request string. Each request is sent with AwarenessFrame.syncRequest, and parser methods
 * turn the ResponseResult into either a GeoFenceOperationData or a list of fence ids. Add, delete
 * and query all follow the same build, send and parse steps. A reply is read as an outer code of
 * 200 around a JSON body whose "params" object carries the operation's own code and message.
 * deleteFencesFromAie also removes the local record through GeoFenceHelper when the engine returns
 * 200.
 */
package findphone.sharelocation.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.awareness.api.ResponseResult;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import geofence.GeoFenceHelper;
import com.vivo.findphone.sharelocation.data.GeoFenceData;
import com.vivo.findphone.sharelocation.data.GeoFenceOperationData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对AI引擎地理围栏服务的包装类
 */
public abstract class GeoFenceAieUtil {
    private static final String TAG = "AIEGeoFenceUtil";

    /**
     * 添加地理围栏到aie
     * @param data 围栏数据
     * @return 操作结果
     */
    public static GeoFenceOperationData addGeoFence(GeoFenceData data) {
        // syncRequest hands the response back directly, so this call waits for the engine; the
        // sync task calls it from a runnable queued on HandlerThreadManager.
        AwarenessFrame awarenessFrame = AISdkManager.useAwareness();
        String addGeoFence = buildAddFenceRequest(data);
        ResponseResult responseResult = awarenessFrame.syncRequest(addGeoFence);
        return parseOperationResult(responseResult);
    }

    /**
     * 构建添加地理围栏的请求体
     * @param data 围栏数据
     * @return 请求字符串
     */
    public static String buildAddFenceRequest(GeoFenceData data) {
        // The request is nested as abilityId plus params.geoFence. A JSONException is only logged,
        // so a partly filled object can still be returned and sent.
        JSONObject addJsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject geoFence = new JSONObject();
        JSONObject fenceShapeDetail = new JSONObject();
        JSONObject centerNODE = new JSONObject();
        JSONObject pendingIntent = new JSONObject();
        JSONObject pendingIntentIntent = new JSONObject();
        //intents 要传入数组
        JSONArray intentsArray = new JSONArray();
        try {
            addJsonObject.put("abilityId", "0010-1_5_1"); //能力id
            geoFence.put("expirationTime", 2592000000L);//围栏过期时间
            geoFence.put("fenceId", data.getGeoFenceId());//围栏id
            centerNODE.put("latitude", data.getGeoFenceLatitude());//自定义围栏纬度
            centerNODE.put("longitude", data.getGeoFenceLongitude());//自定义围栏经度
            fenceShapeDetail.put("center", centerNODE);
            fenceShapeDetail.put("radius", data.getGeoFenceRadius());//自定义围栏范围
            // The shape is stored as text, not as a nested object. For example, latitude 22.5,
            // longitude 113.9 and radius 200 give the string
            // {"center":{"latitude":22.5,"longitude":113.9},"radius":200} inside geoFence.
            geoFence.put("fenceShape", fenceShapeDetail.toString());
            geoFence.put("initTrigger", 10);//触发事件
            geoFence.put("notificationInterval", 0);//停留回调频率
            pendingIntent.put("flag", 167772160);//PendingIntent flag
            pendingIntentIntent.put("action", "com.vivo.findphone.action_GEO_FENCE");//PendingIntent intents action
            pendingIntentIntent.put("flags", 0);//PendingIntent intents flags
            pendingIntentIntent.put("package", "com.vivo.findphone");//PendingIntent intents package
            // The pending intent is described only as JSON fields: one intent with a fixed action
            // and this app's package, which the engine is given for fence events.
            intentsArray.put(pendingIntentIntent);//PendingIntent intents
            pendingIntent.put("intents", intentsArray);
            pendingIntent.put("requestCode", 0);//PendingIntent requestCode
            pendingIntent.put("type", 1);//PendingIntent type
            //pendingIntent end
            geoFence.put("pendingIntent", pendingIntent);
            geoFence.put("pkgName", "com.vivo.findphone");//pkgName
            geoFence.put("stayTime", 2592000000L);//停留时间
            geoFence.put("transitionType", 0);//监听类型
            geoFence.put("coordinateSystem", 3);//坐标系类型
            params.put("geoFence", geoFence);
            addJsonObject.put("params", params);
        } catch (JSONException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        return addJsonObject.toString();
    }

    /**
     * 构建查询所有围栏id的请求体
     * @return 请求字符串
     */
    public static String buildQueryFenceIdsRequest() {
        // Asks for every fence registered under this package with fenceType 1; parseFenceIds reads
        // the reply.
        JSONObject queryJsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("pkgName", "com.vivo.findphone");
            params.put("fenceType", 1);//围栏类型
            queryJsonObject.put("abilityId", "0010-1_5_7"); //能力id
            queryJsonObject.put("params", params);
        } catch (JSONException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        return queryJsonObject.toString();
    }

    /**
     * 构建删除指定围栏的请求体
     * @param data 围栏数据
     * @return 请求字符串
     */
    public static String buildDeleteFenceRequest(GeoFenceData data){
        // Only fenceId and the package are sent, which is why callers can pass a GeoFenceData that
        // holds nothing but the id.
        JSONObject deleteJsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("fenceId", data.getGeoFenceId());//围栏id
            params.put("pkgName", "com.vivo.findphone");
            deleteJsonObject.put("abilityId", "0010-1_5_3"); //能力id
            deleteJsonObject.put("params", params);
        } catch (JSONException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        return deleteJsonObject.toString();
    }

    /**
     * 从返回结果中提取fenceInfoList字段
     * @param response 返回结果
     * @return fenceInfoList字符串
     */
    public static String extractFenceInfoList(ResponseResult response) {
        // Follows data to params to result to fenceInfoList. A null response, a code other than
        // 200, a missing params or result key, or any parse error all give "". A result object
        // without fenceInfoList makes getString throw, and that also ends as "".
        String fenceInfoList = "";
        if (response == null) {
            return "";
        }
        try {
            if (response.getCode() == 200) {
                String mJsonResponse = response.getData();
                JSONObject jsonResponse = new JSONObject(mJsonResponse);
                if (jsonResponse.has("params")) {
                    JSONObject content = jsonResponse.getJSONObject("params");
                    if (content.has("result")) {
                        JSONObject message = content.getJSONObject("result");

                        fenceInfoList = message.getString("fenceInfoList");
                    }
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        FindPhoneLog.logInfo(TAG, "raw fence id data: " + fenceInfoList);
        return fenceInfoList;
    }

    /**
     * 判断是否安装了aiengine
     * @return true 已安装，false 未安装
     */
    public static boolean isAieEngineInstalled() {
        // Tablets report false without checking any package. Otherwise PackageManager is asked for
        // the engine package, and NameNotFoundException means it is not installed.
        if (DeviceInfo2.isTablet()) {
            return false;
        }
        PackageManager pm = AppUtils2.getInstance().getApplication().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.vivo.aiengine", 0);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 解析AIE返回结果，构建操作结果对象
     * @param response 返回结果
     * @return 操作结果对象
     */
    public static GeoFenceOperationData parseOperationResult(ResponseResult response) {
        // Gives one of four outcomes. A null response returns an untouched default object. An
        // outer code other than 200 copies that code and message. An outer 200 reads params.code
        // and params.msg. A 200 body without params gives code -1 and an empty msg. For example,
        // outer 200 with params {"code":200,"msg":"ok"} gives resultCode 200, which
        // deleteFencesFromAie treats as success. An exception thrown while parsing leaves the
        // defaults in place.
        GeoFenceOperationData operationResult = new GeoFenceOperationData();
        String resultMsg = "";
        FindPhoneLog.logInfo(TAG, "ResponseResult = " + response);
        if (response == null) {
            return operationResult;
        }
        try {
            int responseCode = response.getCode();
            String responseMsg = response.getMsg();
            if (responseCode == 200) {
                String jsonResponse = response.getData();
                JSONObject jsonObject = new JSONObject(jsonResponse);
                int resultCode = -1;
                if (jsonObject.has("params")) {
                    JSONObject content = jsonObject.getJSONObject("params");
                    resultCode = content.getInt("code");
                    resultMsg = content.getString("msg");
                    FindPhoneLog.logInfo(TAG, "resultCode: " + resultCode + " resultMsg: " + resultMsg);
                }
                operationResult.setResultCode(resultCode);
                operationResult.setResultMsg(resultMsg);
            } else {
                operationResult.setResultCode(responseCode);
                operationResult.setResultMsg(responseMsg);
                FindPhoneLog.logInfo(TAG, "responseCode: " + responseCode + " responseMsg: " + responseMsg);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        return operationResult;
    }

    /**
     * 查询所有围栏id
     * @return 围栏id list
     */
    public static List queryFenceIds() {
        AwarenessFrame awarenessFrame = AISdkManager.useAwareness();
        String queryFenceIds = buildQueryFenceIdsRequest();
        ResponseResult responseResult = awarenessFrame.syncRequest(queryFenceIds);
        return parseFenceIds(responseResult);
    }

    /**
     * 解析并提取所有围栏id
     * @param response 返回结果
     * @return 围栏id list
     */
    public static List parseFenceIds(ResponseResult response) {
        // Returns an empty list when the engine gives no fence text. It returns null when that
        // text is not a JSON array of objects. Entries without "id" are skipped, and each id is
        // turned into a string whatever its JSON type: [{"id":12},{"name":"x"}] gives ["12"].
        List fenceIdList = new ArrayList();
        String fenceInfoListStr = extractFenceInfoList(response);
        if (TextUtils.isEmpty(fenceInfoListStr)) {
            return fenceIdList;
        }
        try {
            JSONArray rootJsonArray = new JSONArray(fenceInfoListStr);
            if (rootJsonArray != null && rootJsonArray.length() > 0) {
                for (int i = 0; i < rootJsonArray.length(); i++) {
                    JSONObject fenceInfo = rootJsonArray.getJSONObject(i);
                    if (fenceInfo.has("id")) {
                        fenceIdList.add(fenceInfo.get("id").toString());
                    }
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            return null;
        }
        FindPhoneLog.logInfo(TAG, "effecting fence id list from aie: " + fenceIdList);
        return fenceIdList;
    }

    /**
     * 删除指定id的地理围栏
     * @param allAddedFenceIdList 围栏id列表
     */
    public static void deleteFencesFromAie(List allAddedFenceIdList) {
        // Each id's local record supplies the delete request. The local row is removed only on
        // resultCode 200, so a fence the engine did not confirm deleting stays stored locally.
        for (String id : (List<String>) allAddedFenceIdList) {
            GeoFenceData data = GeoFenceHelper.queryById(id);
            GeoFenceOperationData operationResult = deleteGeoFence(data);
            int code = operationResult.getResultCode();
            if (code == 200) {
                GeoFenceHelper.deleteById(id);
            }
        }
    }

    /**
     * 删除指定地理围栏
     * @param data 围栏数据
     * @return 操作结果
     */
    public static GeoFenceOperationData deleteGeoFence(GeoFenceData data) {
        AwarenessFrame awarenessFrame = AISdkManager.useAwareness();
        String deleteFenceRequest = buildDeleteFenceRequest(data);
        ResponseResult responseResult = awarenessFrame.syncRequest(deleteFenceRequest);
        return parseOperationResult(responseResult);
    }
}
