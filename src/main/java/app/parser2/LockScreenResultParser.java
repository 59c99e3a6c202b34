/*
 * Reads a lock-screen reply into a LockScreenResultData: stat and msg, plus the contact number and
 * message shown in lost mode. Empty or invalid JSON returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.LockScreenResultData;

import org.json.JSONObject;

public class LockScreenResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        LockScreenResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new LockScreenResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                // The lost-mode number and message use the same returnTel and returnMsg keys that
                // ActivationLockResultParser reads.
                if (dataObject != null) {
                    data.setLostModeNumber(dataObject.optString("returnTel"));
                    data.setLostModeMessage(dataObject.optString("returnMsg"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("LockScreenResultParser", e.getMessage());
            }
        }
        return data;
    }
}
