/*
 * Parses a reply body into a BaseJsonData that holds only the top-level stat and msg.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.findphone.findnetwork.data.BaseJsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonDataParser extends JsonDataParser {
    @Override
    public BaseJsonData parseJson(String str) throws JSONException {
        // Null or empty input yields null; malformed JSON throws JSONException to the caller.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject jSONObject = new JSONObject(str);
        BaseJsonData baseJsonData = new BaseJsonData();
        // Absent keys give stat 0 and msg "" through the opt getters.
        baseJsonData.setStat(jSONObject.optInt("stat"));
        baseJsonData.setMsg(jSONObject.optString("msg"));
        return baseJsonData;
    }
}
