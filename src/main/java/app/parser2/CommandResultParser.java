/*
 * Parses a generic command reply into a CommandResultData. It reads stat and msg, plus the
 * sysToken and RPMB sign result when a data object is present. The method logs the reply before
 * parsing and the null state after parsing. Empty or invalid JSON returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.StringUtils;
import com.vivo.findphone.data.CommandResultData;

import org.json.JSONObject;

public class CommandResultParser extends BaseJsonParser {

    @Override
    public Object parseJson(String jsonObj) {
        CommandResultData data = null;
        // This logging runs before the empty check, so a null or empty reply is also passed to
        // StringUtils.removeSubstring with the sysToken and sendSms keys.
        FindPhoneLog.logInfo("CommandResultJsonParser", "parseData " + StringUtils
                .removeSubstring(jsonObj, "sysToken", "sendSms"));
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject root = new JSONObject(jsonObj);
                JSONObject dataObj = root.optJSONObject("data");
                data = new CommandResultData();
                data.setStat(root.optInt("stat"));
                data.setMsg(root.optString("msg"));
                if (dataObj != null) {
                    data.setSysToken(dataObj.optString("sysToken"));
                    data.setRpmbToken(dataObj.optString("activationLockRpmbSignResult"));
                }
            } catch (Exception e) {
                FindPhoneLog.logDebug("CommandResultJsonParser", "parseData error....");
                FindPhoneLog.logError("CommandResultJsonParser", e.getMessage());
            }
        }
        // The boolean is appended directly after the text, so a failed parse logs "resultData ==
        // nulltrue" and a successful one ends in "false".
        FindPhoneLog
                .logDebug("CommandResultJsonParser", "parseData end, resultData == null" + (data == null));
        return data;
    }
}
