// Stands in for the awareness framework of the AI SDK (com.vivo.aisdk) and the system awareness
// engine behind it. Plain stand-in: requests are JSON {"abilityId": ..., "params": {...}}. It keeps
// the geofences that are added (ability 0010-1_5_1), deletes them (0010-1_5_3) and lists their ids
// per package (0010-1_5_7); any other ability answers what a test gave it with putAnswer, or 404.
package com.vivo.aisdk.awareness;

import com.vivo.aisdk.awareness.api.ResponseResult;
import com.vivo.aisdk.router.IFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AwarenessFrame implements IFrame {
    public static final String ABILITY_ADD_FENCE = "0010-1_5_1";
    public static final String ABILITY_DELETE_FENCE = "0010-1_5_3";
    public static final String ABILITY_QUERY_FENCES = "0010-1_5_7";

    private final Map<String, JSONObject> fences = new LinkedHashMap<>();
    private final Map<String, String> answers = new HashMap<>();

    /** Gives the engine the data it answers for an ability (for example a learned place). */
    public synchronized void putAnswer(String abilityId, String data) {
        answers.put(abilityId, data);
    }

    /** The geofences that the engine keeps, by fence id. */
    public synchronized Map<String, JSONObject> getFences() {
        return new LinkedHashMap<>(fences);
    }

    public synchronized ResponseResult syncRequest(String request) {
        try {
            JSONObject json = new JSONObject(request);
            String abilityId = json.optString("abilityId");
            JSONObject params = json.optJSONObject("params");
            switch (abilityId) {
                case ABILITY_ADD_FENCE:
                    return addFence(params);
                case ABILITY_DELETE_FENCE:
                    return deleteFence(params);
                case ABILITY_QUERY_FENCES:
                    return queryFences(params);
                default:
                    String data = answers.get(abilityId);
                    if (data == null) {
                        return new ResponseResult(404, "ability not supported: " + abilityId, null);
                    }
                    return new ResponseResult(200, "success", data);
            }
        } catch (JSONException e) {
            return new ResponseResult(400, "bad request: " + e.getMessage(), null);
        }
    }

    private ResponseResult addFence(JSONObject params) throws JSONException {
        JSONObject fence = params == null ? null : params.optJSONObject("geoFence");
        if (fence == null || !fence.has("fenceId")) {
            return operation(400, "no geoFence");
        }
        fences.put(fence.getString("fenceId"), fence);
        return operation(200, "success");
    }

    private ResponseResult deleteFence(JSONObject params) throws JSONException {
        String fenceId = params == null ? null : params.optString("fenceId", null);
        if (fenceId == null || fences.remove(fenceId) == null) {
            return operation(404, "fence not found");
        }
        return operation(200, "success");
    }

    private ResponseResult queryFences(JSONObject params) throws JSONException {
        String pkgName = params == null ? null : params.optString("pkgName", null);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : fences.entrySet()) {
            if (pkgName == null || pkgName.equals(entry.getValue().optString("pkgName"))) {
                list.put(new JSONObject().put("id", entry.getKey()));
            }
        }
        JSONObject result = new JSONObject().put("fenceInfoList", list.toString());
        JSONObject body = new JSONObject().put("params", new JSONObject().put("code", 200).put("msg", "success").put("result", result));
        return new ResponseResult(200, "success", body.toString());
    }

    private ResponseResult operation(int code, String msg) throws JSONException {
        JSONObject body = new JSONObject().put("params", new JSONObject().put("code", code).put("msg", msg));
        return new ResponseResult(200, "success", body.toString());
    }
}
