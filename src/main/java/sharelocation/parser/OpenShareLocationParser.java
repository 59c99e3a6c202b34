/*
 * Parses the share-location status reply into a ShareLocationStatusParseData. Code and msg come
 * from the top level, and status, device model, remark, emmcId, the stranger-share setting and the
 * sysToken/encryptToken pair come from the data object. Absent keys fall back to defaults, and
 * without a data object only code and msg are filled. Failures are logged but the object is still
 * returned.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.ShareLocationStatusParseData;

import org.json.JSONObject;

public class OpenShareLocationParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        FindPhoneLog.logInfo("OpenShareLocationParser", "parse share location info data!");
        ShareLocationStatusParseData data = new ShareLocationStatusParseData();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                data.setCode(jsonObject.optInt("code"));
                data.setMsg(jsonObject.optString("msg"));
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    data.setShareLocationStatus(dataObject.optInt("status"));
                    data.setDeviceModel(dataObject.optString("model"));
                    data.setDeviceCustomizeName(dataObject.optString("remark"));
                    // The emmcId key is stored as the device flag and remark as the customized
                    // device name.
                    data.setDeviceFlag(dataObject.optString("emmcId"));
                    data.setAcceptStrangerShare(dataObject.optInt("acceptStrangerShare"));
                    data.setSysToken(dataObject.optString("sysToken"));
                    data.setEncryptToken(dataObject.optString("encryptToken"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("OpenShareLocationParser", e.getMessage());
            }
        }

        return data;
    }
}
