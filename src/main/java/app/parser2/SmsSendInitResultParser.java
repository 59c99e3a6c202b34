/*
 * Parses the SMS-send setup reply into an SmsSendInitResultData: stat and msg, plus the sender,
 * the message text and whether a callback is needed. Empty or invalid JSON returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.SmsSendInitResultData;

import org.json.JSONObject;

public class SmsSendInitResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        SmsSendInitResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new SmsSendInitResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                if (dataObject != null) {
                    data.setSender(dataObject.optString("sender"));
                    data.setSmsContent(dataObject.optString("smsContent"));
                    // needCallback reads as false when the key is missing, because optBoolean
                    // falls back to false.
                    data.setNeedCallback(dataObject.optBoolean("needCallback"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("SmsSendInitResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
