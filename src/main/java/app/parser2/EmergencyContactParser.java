/*
 * Reads the emergency-contact reply into an EmergencyContactData, made up of stat, msg and the
 * number of contacts held by the server. Empty or invalid JSON returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.EmergencyContactData;

import org.json.JSONObject;

public class EmergencyContactParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        EmergencyContactData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new EmergencyContactData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                if (dataObject != null) {
                    // optInt gives 0 when emergencyContactNum is missing or not numeric, so a zero
                    // count cannot be told apart from an absent one.
                    data.setEmergencyContactCount(dataObject.optInt("emergencyContactNum"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("EmergencyContactParser", e.getMessage());
            }
        }

        return data;
    }
}
