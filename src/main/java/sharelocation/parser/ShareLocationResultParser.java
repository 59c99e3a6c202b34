/*
 * Parses a location report reply into a ShareLocationResultParseData holding code, msg and the
 * interval from its data object. Empty input returns an unfilled object, and a logged parse error
 * returns a partly filled one.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.ShareLocationResultParseData;

import org.json.JSONObject;

public class ShareLocationResultParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        ShareLocationResultParseData shareLocationResultParseData =
                new ShareLocationResultParseData();
        if (TextUtils.isEmpty(str)) {
            return shareLocationResultParseData;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            shareLocationResultParseData.setCode(jSONObject.optInt("code"));
            shareLocationResultParseData.setMsg(jSONObject.optString("msg"));
            if (optJSONObject != null) {
                // optLong yields 0 when interval is absent, so callers cannot tell a missing
                // interval from an explicit zero.
                shareLocationResultParseData.setInterval(optJSONObject.optLong("interval"));
            }
        } catch (Exception e) {
            FindPhoneLog.logError("ShareLocationResultReportParser", e.getMessage());
        }
        return shareLocationResultParseData;
    }
}
