/*
 * Parses a reply into E2EData with the top-level stat and msg and, from the nested data object,
 * the scanned eid, the key (sent as subKey) and its key id. Failures are logged and never thrown.
 */
package app.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.findnetwork.data.E2EData;

import org.json.JSONObject;

public class PkDataParser extends JsonDataParser {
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
            // Missing keys inside data become empty strings; a missing data object leaves these
            // three fields unset.
            if (optJSONObject != null) {
                e2EData.setScannedEid(optJSONObject.optString("eid"));
                e2EData.setPk(optJSONObject.optString("subKey"));
                e2EData.setKeyId(optJSONObject.optString("keyId"));
            }
        } catch (Exception e) {
            FindPhoneLog.logError("RequestPkParser", "parser data failed:" + e);
        }
        // Null for empty input or unparseable top-level JSON.
        return e2EData;
    }
}
