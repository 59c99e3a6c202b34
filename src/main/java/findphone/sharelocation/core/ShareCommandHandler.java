package findphone.sharelocation.core;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;

import com.vivo.findphone.sharelocation.data.GeoFenceData;
import com.vivo.findphone.sharelocation.data.GeoFenceOperationData;
import com.vivo.findphone.sharelocation.data.ShareCommandData;

import geofence.GeoFenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets up the fences of a geofence command, the full list of this device's fences: a fence with
 * status 1 is added to the fence engine and stored, any other status removes it, and a stored
 * fence missing from the list is removed too; each set outcome is reported to the share service.
 */
public class ShareCommandHandler {
    private static final String TAG = "ShareLocation|ShareCommandHandler";
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * built.
     */
    public static volatile ShareCommandHandler instance;

    public static ShareCommandHandler getInstance() {
        if (instance == null) {
            synchronized (ShareCommandHandler.class) {
                if (instance == null) {
                    instance = new ShareCommandHandler();
                }
            }
        }
        return instance;
    }

    public void handleCommand(ShareCommandData command, List geoFenceDataList) {
        // A null list leaves every stored fence alone, but an empty list removes them all as
        // stale.
        if (geoFenceDataList == null) {
            return;
        }
        List<String> receivedIds = new ArrayList<>();
        // Items that are not GeoFenceData are skipped here and below, so their fences count as
        // missing.
        for (Object item : geoFenceDataList) {
            if (item instanceof GeoFenceData) {
                receivedIds.add(((GeoFenceData) item).getGeoFenceId());
            }
        }
        List localIds = GeoFenceHelper.queryAllIds();
        if (localIds != null) {
            // Stale fences are removed before the received ones are set, so removing them cannot
            // undo a fence just added.
            for (Object id : localIds) {
                if (!receivedIds.contains(id)) {
                    GeoFenceData stale = new GeoFenceData();
                    stale.setGeoFenceId((String) id);
                    // The fence is removed from the fence engine first and then from storage; only
                    // its id is filled in.
                    GeoFenceAieUtil.deleteGeoFence(stale);
                    GeoFenceHelper.deleteById((String) id);
                    FindPhoneLog.logInfo(TAG, "fence " + id + " no longer set, removed");
                }
            }
        }
        for (Object item : geoFenceDataList) {
            if (!(item instanceof GeoFenceData)) {
                continue;
            }
            GeoFenceData data = (GeoFenceData) item;
            GeoFenceOperationData result;
            if (data.getGeoFenceStatus() == 1) {
                result = GeoFenceAieUtil.addGeoFence(data);
                // Only a 200 result stores the fence. When an add fails, a fence stored earlier
                // stays as it was.
                if (result != null && result.getResultCode() == 200) {
                    if (GeoFenceHelper.exists(data.getGeoFenceId())) {
                        GeoFenceHelper.updateFence(data);
                    } else {
                        GeoFenceHelper.insertFence(data);
                    }
                }
            } else {
                result = GeoFenceAieUtil.deleteGeoFence(data);
                // The stored copy goes whatever the engine returns.
                GeoFenceHelper.deleteById(data.getGeoFenceId());
            }
            FindPhoneLog.logInfo(TAG, "fence " + data.getGeoFenceId() + " set result: "
                    + (result == null ? null : result.getResultCode()));
            Map<String, String> params = new HashMap<>();
            // The command id is sent only when a command is given and its id is positive.
            if (command != null && command.getCommandID() > 0) {
                params.put("cmdId", String.valueOf(command.getCommandID()));
            }
            params.put("fenceId", data.getGeoFenceId());
            params.put("fenceStatus", String.valueOf(data.getGeoFenceStatus()));
            // "1" reports success (code 200) and "3" reports anything else, including a null
            // result.
            params.put("status", result != null && result.getResultCode() == 200 ? "1" : "3");
            ShareLocationNetRequest.reportGeoFenceSetResult(params);
        }
    }
}
