/*
 * Parses the lost-mode exit reply. Only stat and msg go into a plain BaseJsonData, and null is
 * returned for empty or invalid input.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.BaseJsonData;

import org.json.JSONObject;

public class ExitLostModeResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        BaseJsonData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject root = new JSONObject(jsonObj);
                // Any data object in this reply is ignored, because the caller only needs the
                // status.
                data = new BaseJsonData();
                data.setStat(root.optInt("stat"));
                data.setMsg(root.optString("msg"));
            } catch (Exception e) {
                FindPhoneLog.logError("ExitLostModeResultParser", e.getMessage());
            }
        }
        return data;
    }
}
