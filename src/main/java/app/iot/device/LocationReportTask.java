/*
 * Sends a device's latest location result to the server as a synchronous form request. It builds
 * either a success payload with coordinates and location details, or a failure payload with an
 * error code chosen from the permission and fuzzy-location settings. execute returns true for any
 * non-null device, whatever the report outcome; that outcome is only logged.
 */
package app.iot.device;

import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.LocationUtil;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;

import java.util.HashMap;
import java.util.Map;

public class LocationReportTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|LocationReportTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager baseDeviceManager) {
        FindPhoneLog.logDebug(TAG, "execute LocationReportTask");
        if (deviceInfo == null) {
            return false;
        }
        reportLocation(deviceInfo);
        return true;
    }


    public final void reportLocation(DeviceInfo deviceInfo) {
        // 1: valid location, 0: no usable coordinates
        int locationValid = 1;
        if (deviceInfo.getLocationResultData() == null) {
            FindPhoneLog.logError(TAG, "location result is null!");
            return;
        }
        LocationResultData locationResultData = deviceInfo.getLocationResultData();
        // A point within 1e-6 of zero on both axes counts as no fix. For example, (0.0000005,
        // -0.0000003) is invalid, but (0.0000005, 0.00002) is valid because one axis is far enough
        // from zero.
        if (Math.abs(locationResultData.getLatitude()) < 1e-6 && Math.abs(locationResultData.getLongitude()) < 1e-6) {
            locationValid = 0;
        }
        Map<String, String> params = new HashMap<>();
        if (locationValid == 0) {
            // Codes are checked in order: missing permission gives 20001; otherwise fuzzy location
            // not disabled gives 20003; otherwise 10103. cmdStat "1" marks the failure.
            if (LocationUtil.hasMissingLocationPermission()) {
                params.put("execMsg", CommandResultUtil.formatExecResult(20001,
                        locationResultData.getMsg()));
            } else if (!LocationUtil.isFuzzyLocationDisabled()) {
                params.put("execMsg", CommandResultUtil.formatExecResult(20003,
                        locationResultData.getMsg()));
            } else {
                params.put("execMsg", CommandResultUtil.formatExecResult(10103,
                        locationResultData.getMsg()));
            }
            params.put("cmdStat", "1");
        } else {
            // A valid fix is sent with cmdStat "0", code 10101, the coordinates and the floor,
            // technology and description fields.
            params.put("cmdStat", "0");
            params.put("longitude", String.valueOf(locationResultData.getLongitude()));
            params.put("latitude", String.valueOf(locationResultData.getLatitude()));
            params.put("execMsg", CommandResultUtil.formatExecResult(10101,
                    locationResultData.getMsg()));
            params.put("indoorLocation", locationResultData.getFloor());
            params.put("locationTech", locationResultData.getLocationTypeDescribe());
            params.put("locationDesc", locationResultData.getLocationDescribe());
        }

        // These fields are sent for both valid and invalid fixes.
        params.put("directNotice", "1");
        params.put("directNoticeCmdType", "location");
        params.put("iotStatus", deviceInfo.getDeviceStatus());
        params.put("locationId", locationResultData.getLocationId());
        params.put("type", "location");
        params.put("iotMac", deviceInfo.getDeviceUUID());

        // If the request throws, this empty object stays in place rather than null, so it is
        // judged by its default stat.
        BaseData result = new BaseData();
        CommonFormRequest findRequest = new CommonFormRequest(1, "https://service.example/request/iot/notice", params);
        try {
            TypedRequester requester = new TypedRequester();
            result = requester.sendSync(findRequest, BaseData.class);
            FindPhoneLog.logDebug(TAG, "reportLocation result:" + result.getStat() + " msg:" + result.getMsg());
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "reportLocation failed " + e);
        }

        if (result == null) {
            FindPhoneLog.logDebug(TAG, "reportLocation is null!");
            return;
        }
        if (result.getStat() != 200) {
            FindPhoneLog.logDebug(TAG, "reportLocation failed!");
            return;
        }
        FindPhoneLog.logDebug(TAG, "reportLocation success!");
    }
}
