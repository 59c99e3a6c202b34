package dispatcher;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;

import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.utils.BaiduLocator;
import com.vivo.findphone.sharelocation.data.ShareCommandData;

import findphone.sharelocation.core.ShareCommandHandler;
import handler.HandlerThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a verified share location command: "location" locates this phone and reports the position
 * to the share service, "geofence" pulls the fences of the command and sets them up.
 */
public class LocationCommandRouter {
    private static final String TAG = "ShareLocation|LocationCommandRouter";

    public static void dispatch(final ShareCommandData command) {
        // A null command is ignored.
        if (command == null) {
            return;
        }
        FindPhoneLog.logInfo(TAG, "dispatch share command: " + command.getCommand());
        // Command names must match exactly, case included.
        if ("location".equals(command.getCommand())) {
            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The locator runs on the handler thread, and its result goes to
                    // LocationReporter with the same command.
                    new BaiduLocator(new LocationReporter(), command).startLocation();
                }
            });
        } else if ("geofence".equals(command.getCommand())) {
            Map<String, String> params = new HashMap<>();
            // cmdId is sent only when the command id is positive.
            if (command.getCommandID() > 0) {
                params.put("cmdId", String.valueOf(command.getCommandID()));
            }
            ShareLocationNetRequest.pullGeoFenceInfo(params, new ShareLocationNetRequest.ResultCallback() {
                @Override
                public void onResult(final Object data) {
                    // Any answer that is not a list is dropped, and the fences are not touched.
                    if (data instanceof List) {
                        HandlerThreadManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                ShareCommandHandler.getInstance().handleCommand(command, (List) data);
                            }
                        });
                    }
                }
            });
        } else {
            FindPhoneLog.logWarn(TAG, "unknown share command: " + command.getCommand());
        }
    }

    /**
     * Another name for dispatch.
     */
    public static void route(ShareCommandData command) {
        dispatch(command);
    }

    /**
     * Reports the position (status 1) or the failure (status 3) of a share location command.
     */
    public static class LocationReporter implements BaiduLocator.LocationCallback {
        @Override
        public void onLocationResult(LocationResultData result, BaseCommandData baseCommandData) {
            // Results of other command kinds are ignored.
            if (!(baseCommandData instanceof ShareCommandData)) {
                return;
            }
            ShareCommandData command = (ShareCommandData) baseCommandData;
            Map<String, String> params = new HashMap<>();
            if (command.getCommandID() > 0) {
                params.put("cmdId", String.valueOf(command.getCommandID()));
            }
            // Null text fields are sent as empty strings, so every key is present.
            params.put("locationType", command.getLocationType() == null ? "" : command.getLocationType());
            // A fix needs either coordinate at least 1e-6 from zero. (0, 0) and a null result
            // count as no fix and report status 3.
            boolean located = result != null
                    && (Math.abs(result.getLatitude()) >= 1.0E-6d || Math.abs(result.getLongitude()) >= 1.0E-6d);
            if (located) {
                params.put("status", "1");
                params.put("longitude", String.valueOf(result.getLongitude()));
                params.put("latitude", String.valueOf(result.getLatitude()));
                params.put("coorType", result.getCoorType() == null ? "" : result.getCoorType());
                params.put("locationDesc", result.getLocationDescribe() == null ? "" : result.getLocationDescribe());
                params.put("locationTime", String.valueOf(result.getLocationTime()));
            } else {
                params.put("status", "3");
                params.put("execMsg", result == null || result.getMsg() == null ? "" : result.getMsg());
            }
            // Sent without a callback, so the answer to the report is not handled.
            ShareLocationNetRequest.reportLocationResult(params, null);
        }
    }
}
