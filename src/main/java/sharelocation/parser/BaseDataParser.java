/*
 * Turns a server JSON reply into a BaseJsonParseData holding only its top-level code and msg.
 * Empty input returns a fresh object, and a parse failure is logged while the partly filled object
 * is still returned.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.BaseJsonParseData;

import org.json.JSONObject;

public class BaseDataParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        BaseJsonParseData baseJsonParseData = new BaseJsonParseData();
        if (TextUtils.isEmpty(str)) {
            return baseJsonParseData;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            baseJsonParseData.setCode(jSONObject.optInt("code"));
            baseJsonParseData.setMsg(jSONObject.optString("msg"));
        } catch (Exception e) {
            FindPhoneLog.logError("BaseDataParser", e.getMessage());
        }
        return baseJsonParseData;
    }
}
