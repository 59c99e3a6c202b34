/*
 * Handles geofence broadcasts from the system. onReceive accepts only the geo-fence action and
 * hands the intent to handleGeoFence. That method checks the extras and continues on a
 * HandlerThreadManager thread, sending a fence_operation intent to reAddFence and a fence_status
 * intent to reportFenceStatus. reAddFence can re-register a fence whose effective period ended,
 * then syncs the current fence id list. reportFenceStatus turns an enter or exit event into a
 * server report, but only on weekdays on which the stored fence is active.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import findphone.sharelocation.core.AieGeoFenceSyncTask;
import findphone.sharelocation.core.GeoFenceAieUtil;
import geofence.GeoFenceHelper;
import handler.HandlerThreadManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * geo fence broadcast receiver
 */
public class GeoFenceReceiver implements ContextIntentHandler {

    /**
     * handle fence operation broadcast
     *
     * @param intent: data
     */
    public static void handleFenceOperation(Intent intent) {
        reAddFence(intent);
    }

    /**
     * handle fence status report broadcast
     *
     * @param intent : data
     */
    public static void handleFenceStatus(Intent intent) {
        reportFenceStatus(intent);
    }

    /**
     * add geo fence when geo fence is effect again
     *
     * @param intent : data
     */
    public static void reAddFence(Intent intent) {
        // A missing id defaults to "-1", which is still passed to queryById.
        final String id = IntentUtil.getStringExtra(intent, "id", "-1");
        int fenceOperation = IntentUtil.getIntExtra(intent, "fence_operation", -1);
        // Only operation 1 re-adds the fence; every operation value, including the -1 default,
        // still reaches the sync below.
        if (fenceOperation == 1) {
            FindPhoneLog.logWarn("GeoFenceReceiverHelper", "geo fence effectiveness end, add geo fence again!");
            GeoFenceAieUtil.addGeoFence(GeoFenceHelper.queryById(id));
        }

        // The sync is given the full current id list, not just the fence that changed.
        List ids = GeoFenceAieUtil.queryFenceIds();
        AieGeoFenceSyncTask.getInstance().startSync(ids);
    }

    /**
     * report geo fence status
     *
     * @param intent ： data
     */
    public static void reportFenceStatus(Intent intent) {
        final String id = IntentUtil.getStringExtra(intent, "id", "-1");
        int fenceStatus = IntentUtil.getIntExtra(intent, "fence_status", -1);
        // Stays empty for any status other than 7 (logged as enter) and 8 (logged as exit), and
        // the report can still go out with that empty action.
        String action = "";
        String fenceLngLat = IntentUtil.getStringExtra(intent, "fence_lng", "");
        String fenceRadius = IntentUtil.getStringExtra(intent, "fence_radius", "");
        // Missing coordinates and distance default to 0.0 and are then reported as the string
        // "0.0".
        double mFenceCurLng = IntentUtil.getDoubleExtra(intent, "fence_cur_lng", 0.0);
        double mFenceCurLat = IntentUtil.getDoubleExtra(intent, "fence_cur_lat", 0.0);
        double distance = IntentUtil.getDoubleExtra(intent, "distance_to_center", 0.0);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "id: " + id);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fence_status: " + fenceStatus);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fence_lng_lat: " + fenceLngLat);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fence_radius: " + fenceRadius);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fence_cur_lng: " + mFenceCurLng);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fence_cur_lat: " + mFenceCurLat);
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "distance_to_center: " + distance);
        if (7 == fenceStatus) {
            FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fenceId: " + id + " status: enter geo fence!");
            action = "到达";
        } else if (8 == fenceStatus) {
            FindPhoneLog.logInfo("GeoFenceReceiverHelper", "fenceId: " + id + " status: exit geo fence!");
            action = "离开";
        }

        // Calendar numbers days Sunday=1 through Saturday=7, and the formula below shifts to
        // Monday=1 through Sunday=7. For example, Monday 2 gives (2+5)%7+1 = 1, Saturday 7 gives
        // 12%7+1 = 6, and Sunday 1 gives 6%7+1 = 7.
        Calendar calendar = Calendar.getInstance();
        // 当前的第几天
        int todayNumber = calendar.get(Calendar.DAY_OF_WEEK);                  // 这里的第一天是周日
        // 服务端的第几天
        int todayNumberServer = ((todayNumber + 5) % 7) + 1;                   // 周一：1，周日：7
        String currentGeoFenceEffectiveData = GeoFenceHelper.queryById(id).getGeoFenceEffectiveData();
        // A null effective-day string means every day qualifies; otherwise the server day number
        // only has to appear somewhere in the stored string.
        if (currentGeoFenceEffectiveData == null || currentGeoFenceEffectiveData.contains(String.valueOf(todayNumberServer))) {
            FindPhoneLog.logInfo("GeoFenceReceiverHelper", "trigger geo fence, report to server!");
            // Keys are the server's report field names, and every value is sent as a string.
            Map<String, String> params = new HashMap<>();
            params.put("geofenceId", id);
            params.put("action", action);
            params.put("geofenceLongitude", fenceLngLat);
            params.put("geofenceLatitude", fenceLngLat);
            params.put("geofenceRadius", fenceRadius);
            params.put("longitude", String.valueOf(mFenceCurLng));
            params.put("latitude", String.valueOf(mFenceCurLat));
            params.put("distanceToCenter", String.valueOf(distance));
            ShareLocationNetRequest.reportGeoFenceEvent(params);
        } else {
            FindPhoneLog.logWarn("GeoFenceReceiverHelper", "trigger geo fence, but today is not effect date!");
        }
    }

    /**
     * handle geo fence tread
     *
     * @param intent ： data
     */
    public static void handleGeoFence(final Intent intent) {
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "handle geo fence!");
        Bundle extras = intent.getExtras();
        if (extras == null) {
            FindPhoneLog.logError("GeoFenceReceiverHelper", "extras is null!");
            return;
        }

        // The work runs on the handler thread, so onReceive returns without waiting for the fence
        // query, the sync or the network report.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When both extras are present the fence operation wins, and the status is not
                // reported.
                if (extras.containsKey("fence_operation")) {
                    // 地理围栏操作数据，例如：不生效后重新添加进系统
                    handleFenceOperation(intent);
                } else if (extras.containsKey("fence_status")) {
                    // 地理围栏实时状态，例如：围栏用户的状态变化 到达-->离开 或者 离开-->到达
                    handleFenceStatus(intent);
                } else {
                    FindPhoneLog.logError("GeoFenceReceiverHelper", "params invalid!");
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo("GeoFenceReceiverHelper", "action: " + action);
        // The action match ignores case; any other action, including null, is dropped.
        if (!"com.vivo.findphone.action_GEO_FENCE".equalsIgnoreCase(action)) {
            return;
        }

        handleGeoFence(intent);
    }
}
