/*
 * Parses a reply into E2EData: the top-level stat and msg, plus an eid list, a mac and a device
 * type from the nested data object. Errors are logged and swallowed rather than thrown.
 */
package app.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.findnetwork.data.E2EData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class E2EDataParser extends JsonDataParser {
    @Override
    public Object parseJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // a parse error keeps whatever was already filled in
        E2EData e2EData = null;
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            e2EData = new E2EData();
            e2EData.setStat(jSONObject.optInt("stat"));
            e2EData.setMsg(jSONObject.optString("msg"));
            // Without a data object, the result carries only stat and msg.
            if (optJSONObject != null) {
                List<String> arrayList = new ArrayList<>();
                JSONArray optJSONArray = optJSONObject.optJSONArray("eidList");
                // When the data object lacks eidList, optJSONArray returns null and this loop
                // throws, so the result keeps only stat and msg.
                for (int i = 0; i < optJSONArray.length(); i++) {
                    arrayList.add(optJSONArray.getString(i));
                }
                e2EData.setEidList(arrayList);
                e2EData.setMac(optJSONObject.optString("mac"));
                e2EData.setDeviceType(optJSONObject.optInt("deviceType"));
            }
        } catch (Exception e) {
            FindPhoneLog.logError("RequestEidAndSendPkParser", "parser data failed:" + e);
        }
        // Null when the input is empty or the top-level text is not valid JSON.
        return e2EData;
    }
}
