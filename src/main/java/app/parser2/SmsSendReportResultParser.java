/*
 * Parses the SMS-send report reply into a CommandResultData that holds only stat and msg. Empty or
 * invalid input gives null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.CommandResultData;

import org.json.JSONObject;

public class SmsSendReportResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        CommandResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                // Any data object is ignored; callers of this reply get only the status fields.
                data = new CommandResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
            } catch (Exception e) {
                FindPhoneLog.logError("SmsSendReportResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
