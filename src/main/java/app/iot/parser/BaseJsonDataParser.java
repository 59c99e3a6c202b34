package app.iot.parser;

import android.text.TextUtils;

import app.parser.JsonDataParser;

import com.vivo.findphone.findiotdevice.data.BaseJsonData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the top-level "stat" and "msg" of an IoT server answer into the IoT result data.
 */
public class BaseJsonDataParser extends JsonDataParser {
    @Override
    public BaseJsonData parseJson(String str) throws JSONException {
        // Null or empty input gives null rather than an object; malformed JSON throws
        // JSONException.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(str);
        BaseJsonData baseJsonData = new BaseJsonData();
        // Missing keys give stat 0 and an empty msg.
        baseJsonData.setStat(jsonObject.optInt("stat"));
        baseJsonData.setMsg(jsonObject.optString("msg"));
        return baseJsonData;
    }
}
