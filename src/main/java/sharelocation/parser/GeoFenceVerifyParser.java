/*
 * Parses a geofence verification reply into a GeoFenceServerVerifyParseData with code, msg, the
 * canDo flag and a list of GeoFenceData built from data.geofenceDTOList. Unlike the lenient
 * parsers, every lookup uses a strict get call, so any missing or mistyped field aborts the whole
 * parse. Empty input and any failure both yield null, so callers must check for null.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.GeoFenceData;
import com.vivo.findphone.sharelocation.data.GeoFenceServerVerifyParseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoFenceVerifyParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        GeoFenceServerVerifyParseData data;
        try {
            if (!TextUtils.isEmpty(str)) {
                List<GeoFenceData> list = new ArrayList<>();
                data = new GeoFenceServerVerifyParseData();
                JSONObject jsonObject = new JSONObject(str);
                data.setCode(jsonObject.getInt("code"));
                data.setMsg(jsonObject.getString("msg"));
                FindPhoneLog.logInfo("GeoFenceServerVerifyDataParser", "code: " + data.getCode() + " , msg:" + data.getMsg());
                // A missing data, canDo or geofenceDTOList throws here, and the code and msg
                // already read are discarded along with the object.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                data.setCmdValidPassed(dataObject.getBoolean("canDo"));
                JSONArray geoFences = dataObject.getJSONArray("geofenceDTOList");

                for (int i = 0; i < geoFences.length(); ++i) {
                    GeoFenceData geoFence = new GeoFenceData();
                    JSONObject item = geoFences.getJSONObject(i);
                    geoFence.setGeoFenceId(item.getString("geofenceId"));
                    geoFence.setGeoFenceStatus(item.getInt("status"));
                    // Coordinates arrive as strings and are parsed with Double.parseDouble; "abc"
                    // throws NumberFormatException, which the catch turns into a null result.
                    geoFence.setGeoFenceLongitude(Double.parseDouble(item.getString("longitude")));
                    geoFence.setGeoFenceLatitude(Double.parseDouble(item.getString("latitude")));
                    geoFence.setGeoFenceRadius(item.getInt("radius"));
                    geoFence.setGeoFenceEffectiveData(item.getString("repeats"));
                    list.add(geoFence);
                }

                data.setGeoFenceDataList(list);
                return data;
            }
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceServerVerifyDataParser", e.getMessage());
        }

        return null;
    }
}
