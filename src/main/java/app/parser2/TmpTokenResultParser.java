/*
 * Parses the temporary-token reply into a CommandResultData: stat and msg, plus the snapToken
 * value from the data object. Empty or invalid JSON returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.CommandResultData;

import org.json.JSONObject;

public class TmpTokenResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        CommandResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new CommandResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                if (dataObject != null) {
                    // A missing data object or snapToken key leaves the temporary token unset or
                    // empty, while stat and msg are still returned.
                    data.setTmpTokenFromServer(dataObject.optString("snapToken"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("TmpTokenResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
