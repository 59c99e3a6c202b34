/*
 * Parses the reply to an open request into an OpenResultData. It reads stat and msg, then the SMS
 * flag, sysToken, SIM id, encrypted command token and RPMB sign result from the data object. Empty
 * or invalid JSON yields null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.OpenResultData;

import org.json.JSONObject;

public class OpenResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        OpenResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new OpenResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                if (dataObject != null) {
                    // Only an exact 1 sets sendSms; 0, 2 or a missing key give false.
                    data.setSendSms(dataObject.optInt("sendSms") == 1);
                    data.setSysToken(dataObject.optString("sysToken"));
                    data.setSimID(dataObject.optString("simId"));
                    data.setEncryptedToken(dataObject.optString("cmdCryTk"));
                    data.setRpmbToken(dataObject.optString("activationLockRpmbSignResult"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("OpenResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
