/*
 * Parses a token refresh reply into a RefreshTokenParseData carrying code, msg and the sysToken
 * and encryptToken values from its data object. Empty input returns an unfilled object, and a
 * parse error is logged while the partly filled object is still returned.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.RefreshTokenParseData;

import org.json.JSONObject;

public class RefreshTokenParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        RefreshTokenParseData refreshTokenParseData = new RefreshTokenParseData();
        if (TextUtils.isEmpty(str)) {
            return refreshTokenParseData;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A missing data object does not stop code and msg from being set; it only skips the
            // token fields.
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            refreshTokenParseData.setCode(jSONObject.optInt("code"));
            refreshTokenParseData.setMsg(jSONObject.optString("msg"));
            if (optJSONObject != null) {
                refreshTokenParseData.setSysToken(optJSONObject.optString("sysToken"));
                refreshTokenParseData.setEncryptedToken(optJSONObject.optString("encryptToken"));
            }
        } catch (Exception e) {
            FindPhoneLog.logError("RefreshTokenResultParser", e.getMessage());
        }
        return refreshTokenParseData;
    }
}
