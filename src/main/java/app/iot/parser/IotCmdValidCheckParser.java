package app.iot.parser;

import android.text.TextUtils;

import app.parser.JsonDataParser;

import com.vivo.findphone.findiotdevice.data.IotCmdValidCheckData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's check of an IoT command: whether it may run, and the device it is for
 * (type, address), the location gap and whether the ring is forced.
 */
public class IotCmdValidCheckParser extends JsonDataParser {
    @Override
    public IotCmdValidCheckData parseJson(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject rootObject = new JSONObject(str);
        IotCmdValidCheckData data = new IotCmdValidCheckData();
        data.setStat(rootObject.optInt("stat"));
        data.setMsg(rootObject.optString("msg"));
        // Without a "data" object only stat and msg are set, and the device fields keep their
        // defaults.
        JSONObject dataObject = rootObject.optJSONObject("data");
        if (dataObject != null) {
            // Each missing field falls back to false, 0 or an empty string, so an absent
            // cmdValidPassed reads as not passed.
            data.setCmdValidPassed(dataObject.optBoolean("cmdValidPassed"));
            data.setDeviceType(dataObject.optInt("iotDeviceType"));
            data.setMacAddress(dataObject.optString("iotMac"));
            data.setLocationGap(dataObject.optLong("locationTimeGap"));
            data.setIsForceRing(dataObject.optBoolean("isForceRing"));
        }
        return data;
    }
}
