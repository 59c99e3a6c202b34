/*
 * Fetches the stored home or company location from the awareness service and turns the reply into
 * an AIELocation. Each getter builds a one-field JSON query with its own ability id, sends it with
 * syncRequest, and passes the result to parseLocationResult with a location type: 1 for home, 2
 * for company. The parser keeps only successful replies whose WGS84 coordinates are in range. It
 * converts them with CoordinateTransform.wgs84ToBd09LatLng and stamps the type, so callers get a
 * converted location or null.
 */
package app.command;

import com.google.gson.Gson;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.awareness.api.ResponseResult;
import com.vivo.findphone.baselibrary.utils.CoordinateTransform;
import com.vivo.findphone.data.AIELocation;

import app.log.FindPhoneLog;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AIEUtils {

    private static final String TAG = "AIEUtils";

    public static AIELocation getCompanyLocation() {
        AIELocation AIELocationinfo = null;
        AwarenessFrame frame = (AwarenessFrame) AISdkManager.useAwareness();
        final String abilityId = "0010-1_2_2";
        JSONObject json = new JSONObject();
        try {
            // A failed put is only logged, and the query then goes out as "{}" with no ability id.
            json.put("abilityId", abilityId);
        } catch (JSONException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "getCompanyLocation: ", e);
        }
        String query = json.toString();
        ResponseResult findResult = frame.syncRequest(query);
        FindPhoneLog.logDebug(TAG, "getCompanyLocation ret = " + findResult);
        // Type 2 marks the result as the company location, while the home getter passes 1.
        AIELocationinfo = parseLocationResult(findResult, 2);
        return AIELocationinfo;
    }

    public static AIELocation getHomeLocation() {
        AwarenessFrame frame = (AwarenessFrame) AISdkManager.useAwareness();
        final String abilityId = "0010-1_2_1";
        JSONObject json = new JSONObject();
        AIELocation AIELocationinfo = null;
        try {
            json.put("abilityId", abilityId);
        } catch (JSONException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "getHomeLocation: ", e);
        }
        String query = json.toString();
        ResponseResult findResult = frame.syncRequest(query);


        FindPhoneLog.logDebug(TAG, "getHomeLocation ret = " + findResult);
        AIELocationinfo = parseLocationResult(findResult, 1);
        return AIELocationinfo;
    }

    public static AIELocation parseLocationResult(ResponseResult result, int locationType) {
        FindPhoneLog.logInfo(TAG, "ResponseResult = " + result);
        // A null result gives null before any field is read.
        if (null == result) {
            return null;
        }
        AIELocation mAIELocationinfo = null;

        try {
            int responseCode = result.getCode();
            String responseMsg = result.getMsg();
            // Any code other than 200 counts as failure and gives null; the message is only
            // logged.
            if (responseCode != 200) {
                FindPhoneLog.logInfo(TAG, "responseCode: " + responseCode + " responseMsg: " + responseMsg);
                return mAIELocationinfo;
            }
            String responseData = result.getData();
            Gson gson = new Gson();
            mAIELocationinfo = gson.fromJson(responseData, AIELocation.class);
            // Gson gives null for null data. A reply without a location block also falls through
            // to the final null.
            if (mAIELocationinfo != null && mAIELocationinfo.getaIELocationData() != null) {
                double WGS84_lat = mAIELocationinfo.getaIELocationData().getLat();
                double WGS84_lng = mAIELocationinfo.getaIELocationData().getLng();

                // Bounds are inclusive, so lat 90 and lng -180 pass, while lat 90.5 or lng 181
                // reject the whole location.
                if (WGS84_lat < -90 || WGS84_lat > 90 || WGS84_lng < -180 || WGS84_lng > 180) {
                    FindPhoneLog.logError(TAG, "illegal lat and lng：" + WGS84_lat + "," + WGS84_lng);
                    return null;
                } else {
                    // Index 0 of the returned pair is written back as latitude and index 1 as
                    // longitude. This replaces the WGS84 values in place on the parsed object.
                    double[] bd09_LatLng = CoordinateTransform.wgs84ToBd09LatLng(WGS84_lat, WGS84_lng);

                    mAIELocationinfo.getaIELocationData().setLat(bd09_LatLng[0]);
                    mAIELocationinfo.getaIELocationData().setLng(bd09_LatLng[1]);
                    mAIELocationinfo.getaIELocationData().setLocationType(locationType);
                    return mAIELocationinfo;
                }
            }
            return null;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "operationResultHandle error: " + e);
            return mAIELocationinfo;
        }
    }
}
