/*
 * Turns an activation-lock server reply into an ActivationLockResultData. Top-level stat and msg
 * are read first. The RPMB sign result, status, sysToken, return message and return number come
 * from the nested data object. Empty input returns null, and so does text that is not valid JSON,
 * because data is assigned only after the root object parses.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.ActivationLockResultData;

import org.json.JSONObject;

public class ActivationLockResultParser extends BaseJsonParser {

    @Override
    public Object parseJson(String jsonObj) {
        ActivationLockResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject root = new JSONObject(jsonObj);
                JSONObject dataObj = root.optJSONObject("data");
                data = new ActivationLockResultData();
                data.setStat(root.optInt("stat"));
                data.setMsg(root.optString("msg"));
                // A missing or non-object data entry still returns the object with only stat and
                // msg filled; the other fields keep their defaults.
                if (dataObj != null) {
                    data.setRpmbToken(dataObj.optString("activationLockRpmbSignResult"));
                    data.setFindPhoneStatus(dataObj.optInt("status"));
                    data.setSysToken(dataObj.optString("sysToken"));
                    data.setContent(dataObj.optString("returnMsg"));
                    data.setNumber(dataObj.optString("returnTel"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("ActivationLockResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
