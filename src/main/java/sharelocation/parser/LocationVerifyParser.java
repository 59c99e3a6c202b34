/*
 * Parses a location verification reply into a LocationServerVerifyParseData with code, msg, the
 * location time gap and the canDo flag. As a side effect it saves a non-zero gap to
 * FindPhoneSetting. Lookups are lenient, so absent keys become 0 or false, and empty input or a
 * parse failure still returns an object.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.sharelocation.data.LocationServerVerifyParseData;

import org.json.JSONObject;

public class LocationVerifyParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        LocationServerVerifyParseData locationServerVerifyParseData =
                new LocationServerVerifyParseData();
        if (TextUtils.isEmpty(str)) {
            return locationServerVerifyParseData;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            locationServerVerifyParseData.setCode(jSONObject.optInt("code"));
            locationServerVerifyParseData.setMsg(jSONObject.optString("msg"));
            if (optJSONObject != null) {
                locationServerVerifyParseData.setLocationGap(
                        optJSONObject.optLong("locationTimeGap"));
                locationServerVerifyParseData.setCmdValidPassed(optJSONObject.optBoolean("canDo"));
                // optLong yields 0 for a missing locationTimeGap, so only a real non-zero gap
                // overwrites the stored value; e.g. a gap of 0 keeps whatever was saved earlier.
                if (locationServerVerifyParseData.getLocationGap() != 0) {
                    FindPhoneSetting.getInstance().putLong(
                            "com.vivo.findphone.spkey.SHARE_LOCATION_GAP",
                            locationServerVerifyParseData.getLocationGap());
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError("LocationServerVerifyDataParser", e.getMessage());
        }
        return locationServerVerifyParseData;
    }
}
