/*
 * Parses the SIM-state report reply. It reads stat, msg and a needSendSms flag. It also reads a
 * comma-separated list of SIM ids and splits it into at most two slots. Empty or invalid JSON
 * returns null.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.data.SimStateReportResultData;

import org.json.JSONObject;

public class SimStateReportResultParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        SimStateReportResultData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");
                data = new SimStateReportResultData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                // Starting with an empty string means a missing data object leaves both SIM id
                // slots unset.
                String sendSimids = "";
                if (dataObject != null) {
                    data.setSendSms(dataObject.optBoolean("needSendSms"));
                    sendSimids = dataObject.optString("sendSimids");
                }

                String[] sendSimidList = new String[0];
                if (!TextUtils.isEmpty(sendSimids)) {
                    sendSimidList = sendSimids.split(",");
                }
                // Only lists of one or two ids are used. "a,b" sets both slots, "a" and "a," set
                // only the first, since split drops trailing empty parts. Three or more ids, such
                // as "a,b,c", set neither slot.
                if (sendSimidList.length == 1) {
                    data.setSimId1(sendSimidList[0]);
                } else if (sendSimidList.length == 2) {
                    data.setSimId1(sendSimidList[0]);
                    data.setSimId2(sendSimidList[1]);
                }
            } catch (Exception e) {
                FindPhoneLog.logError("SimStateReportResultJsonParser", e.getMessage());
            }
        }
        return data;
    }
}
