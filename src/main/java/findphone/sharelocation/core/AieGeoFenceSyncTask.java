/*
 * Reconciles the geofence ids held by the AI engine with the ids stored locally, treating the
 * local store as the reference. startSync rejects an empty or null engine list, then queues
 * syncFences on HandlerThreadManager. syncFences makes two passes over one local snapshot: it
 * deletes engine ids that have no local record, then adds local fences the engine lacks, both
 * through GeoFenceAieUtil. The single instance is created lazily under instanceLock.
 */
package findphone.sharelocation.core;

import com.vivo.findphone.baselibrary.utils.CollectionUtil;
import geofence.GeoFenceHelper;
import handler.HandlerThreadManager;
import com.vivo.findphone.sharelocation.data.GeoFenceData;
import com.vivo.findphone.sharelocation.data.GeoFenceOperationData;

import java.util.List;

import app.log.FindPhoneLog;

/**
 * AIE地理围栏同步任务类
 */
public class AieGeoFenceSyncTask {
    private static final String TAG = "SyncAieGeoFenceTask";
    /**
     * Volatile, so the double-checked creation in getInstance gives other threads a fully built
     * instance.
     */
    public volatile static AieGeoFenceSyncTask instance;
    public final static byte[] instanceLock = new byte[]{};

    /**
     * Checks first without the lock and again inside it, so two racing threads still end up with
     * one instance.
     */
    public static AieGeoFenceSyncTask getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AieGeoFenceSyncTask();
                }
            }
        }
        return instance;
    }

    /**
     * 同步aie与本地的地理围栏，以本地为准
     *
     * @param allAddedGeoFenceIdListFromAie aie中查询到的围栏id列表
     */
    public final void syncFences(List allAddedGeoFenceIdListFromAie) {
        FindPhoneLog.logInfo(TAG, "sync aie geo fence, current aie fence count: " + allAddedGeoFenceIdListFromAie.size());
        //查询本地geofence
        List allAddedGeoFenceIdListFromLocal = GeoFenceHelper.queryAllIds();
        //1、aie中有，本地没有，删除aie多余trigger
        for (String id : (List<String>) allAddedGeoFenceIdListFromAie) {
            if (!allAddedGeoFenceIdListFromLocal.contains(id)) {
                FindPhoneLog.logWarn(TAG, "geo fence in aie but local not exist, delete aie info! fence id: " + id);
                // The delete request needs only the fence id, so a bare GeoFenceData is built
                // here; no local record exists to load.
                GeoFenceData data = new GeoFenceData();
                data.setGeoFenceId(id);
                GeoFenceOperationData operationResult = GeoFenceAieUtil.deleteGeoFence(data);
                FindPhoneLog.logInfo(TAG, "delete geo fence, fence id: " + id + " code: " + operationResult.getResultCode() + " msg: " + operationResult.getResultMsg());
            }
        }
        //2、本地有，aie没有，在aie中添加trigger
        for (String id : (List<String>) allAddedGeoFenceIdListFromLocal) {
            if (!allAddedGeoFenceIdListFromAie.contains(id)) {
                FindPhoneLog.logWarn(TAG, "geo fence in local but aie not exist, add local info! fence id: " + id);
                // Adding needs the full local record, because the request carries the center,
                // radius and id.
                GeoFenceData data = GeoFenceHelper.queryById(id);
                GeoFenceOperationData operationResult = GeoFenceAieUtil.addGeoFence(data);
                FindPhoneLog.logInfo(TAG, "add geo fence, fence id: " + id + " code: " + operationResult.getResultCode() + " msg: " + operationResult.getResultMsg());
            }
        }
    }

    public synchronized void startSync(final List allAddedGeoFenceIdListFromAie) {
        // An empty or null list ends here with only an error log, and no sync runs for this call.
        if (CollectionUtil.isEmpty(allAddedGeoFenceIdListFromAie)) {
            FindPhoneLog.logError(TAG, "sync aie geo fence, but geo fence is null or empty!");
            return;
        }
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                syncFences(allAddedGeoFenceIdListFromAie);
            }
        });
    }
}
