/*
 * Parses the find-phone state-check reply into a CheckStateData. stat and msg come from the root,
 * and the open state, SMS flag, waiting command, expiry, SIM id and operate time come from the
 * data object. Empty or invalid JSON yields null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.CheckStateData;

import org.json.JSONObject;

public class CheckStateParser extends BaseJsonParser {

    @Override
    public Object parseJson(String jsonObj) {
        CheckStateData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject root = new JSONObject(jsonObj);
                JSONObject dataObj = root.optJSONObject("data");
                data = new CheckStateData();
                data.setStat(root.optInt("stat"));
                data.setMsg(root.optString("msg"));
                if (dataObj != null) {
                    // sendSms is true only for exactly 1; a 0, a 2 or a missing key all give
                    // false.
                    data.setSendSms(dataObj.optInt("sendSms") == 1);
                    // The open flag is inverted. A value of 0 marks the feature as open on the
                    // server. A missing key also reads as 0 through optInt and so counts as open,
                    // while 1 counts as closed.
                    data.setOpenInServer(dataObj.optInt("open") == 0);
                    data.setOpenOpenId(dataObj.optString("openOpenId"));
                    data.setWattingCmd(dataObj.optString("waittingCmd"));
                    data.setExpiryDuration(dataObj.optInt("expiryDays"));
                    data.setSimID(dataObj.optString("simId"));
                    data.setOperateTime(dataObj.optLong("operateTime"));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("CheckStateParser", e.getMessage());
            }
        }
        return data;
    }
}
