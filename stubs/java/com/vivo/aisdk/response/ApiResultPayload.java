// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the answer of
// an API call with its request id, handed on as JSON text.
package com.vivo.aisdk.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResultPayload {
    private String requestId;
    private String payload;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestId", requestId);
            json.put("payload", payload);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
