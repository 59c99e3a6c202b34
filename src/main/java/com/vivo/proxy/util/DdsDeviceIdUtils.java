/*
 * Caches the three ids a device can carry (BLE id, Vdfs id and connection-center id) and
 * translates any one of them into another. A lookup first tries the given id as a map key, then
 * scans every entry for one whose BLE, Vdfs or connection-center id equals it. The BLE and
 * connection-center getters fall back to the service manager registered as "VdfsServiceManager",
 * and every public getter returns the input unchanged when nothing is found. The
 * updateDeviceIdInfo overloads merge new ids into the entry keyed by the BLE id, creating it when
 * absent. All map access goes through one lock on the map object held by the singleton.
 */
package com.vivo.proxy.util;

import android.text.TextUtils;

import com.vivo.proxy.bean.DdsDeviceIdInfo;
import com.vivo.proxy.sdk.DdsClient;
import com.vivo.proxy.service.DdsServiceManager;

import formatting.DeviceFlagFormatter;
import logging.CookieAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DdsDeviceIdUtils {

    private static final String TAG = "DdsDeviceIdUtils";
    /**
     * Both updateDeviceIdInfo overloads key this map by the BLE id. Every read and write also
     * synchronizes on this map, so the get-then-create and scan steps run as one unit across
     * threads.
     */
    private final Map<String, DdsDeviceIdInfo> mDeviceIdInfoMap = new ConcurrentHashMap();

    private static final int MAX_BLE_DEVICE_ID_LENGTH = 6;

    private DdsDeviceIdUtils() {
    }

    /**
     * The instance is built when getInstance first touches this holder, so JVM class
     * initialisation gives one lazily created instance without explicit locking.
     */
    public static abstract class SingletonHolder {
        public static final DdsDeviceIdUtils instance = new DdsDeviceIdUtils();
    }

    public static DdsDeviceIdUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs under the same lock as the lookups, so a scan in progress finishes before the map is
     * emptied.
     */
    public void clearDeviceIdMap() {
        CookieAgent.log(TAG, "clearDeviceIdMap");
        synchronized (this.mDeviceIdInfoMap) {
            this.mDeviceIdInfoMap.clear();
        }
    }

    /**
     * Replaces any existing entry for key. The updateDeviceIdInfo methods call this while already
     * holding the map lock, and Java monitors are reentrant, so the nested synchronized block does
     * not deadlock.
     */
    public void putDeviceIdInfo(String key, DdsDeviceIdInfo devIdInfo) {
        CookieAgent.log(TAG, "putDeviceIdInfo bDFlag: " + CookieAgent.getFlag(key) + ", deviceIdInfo: " + devIdInfo);
        synchronized (this.mDeviceIdInfoMap) {
            if (this.mDeviceIdInfoMap.containsKey(key)) {
                this.mDeviceIdInfoMap.remove(key);
            }
            this.mDeviceIdInfoMap.put(key, devIdInfo);
        }
    }

    /**
     * A direct key hit returns the key itself, because keys are BLE ids. Otherwise every entry is
     * scanned. Example: an entry keyed "B1" with Vdfs id "V9" and key "V9" gives no direct hit,
     * the scan matches the Vdfs field, and the result is "B1". It returns "" when nothing matches.
     */
    private String getBleDeviceIdFromMap(String key) {
        synchronized (this.mDeviceIdInfoMap) {
            DdsDeviceIdInfo devIdInfo = this.mDeviceIdInfoMap.get(key);
            if (devIdInfo == null) {
                for (DdsDeviceIdInfo tmpInfo : this.mDeviceIdInfoMap.values()) {
                    if (TextUtils.equals(tmpInfo.getBleDeviceId(), key)
                            || TextUtils.equals(tmpInfo.getVdfsDeviceId(), key)
                            || TextUtils.equals(tmpInfo.getConnCenterId(), key)) {
                        return tmpInfo.getBleDeviceId();
                    }
                }
                return "";
            }
            return key;
        }
    }

    /**
     * Uses the same two-step lookup but returns the connection-center id, which can be null or
     * empty if the matched entry lacks one. The caller treats that like a miss through isEmpty.
     */
    private String getConnCenterIdFromMap(String key) {
        synchronized (this.mDeviceIdInfoMap) {
            DdsDeviceIdInfo devIdInfo = this.mDeviceIdInfoMap.get(key);
            if (devIdInfo != null) {
                return devIdInfo.getConnCenterId();
            }
            for (DdsDeviceIdInfo tmpInfo : this.mDeviceIdInfoMap.values()) {
                if (TextUtils.equals(tmpInfo.getBleDeviceId(), key)
                        || TextUtils.equals(tmpInfo.getVdfsDeviceId(), key)
                        || TextUtils.equals(tmpInfo.getConnCenterId(), key)) {
                    return tmpInfo.getConnCenterId();
                }
            }
            return "";
        }
    }

    /**
     * Same two-step lookup, returning the matched entry's Vdfs id, or "" when no entry matches.
     */
    private String getVdfsDeviceIdFromMap(String key) {
        synchronized (this.mDeviceIdInfoMap) {
            DdsDeviceIdInfo devIdInfo = this.mDeviceIdInfoMap.get(key);
            if (devIdInfo != null) {
                return devIdInfo.getVdfsDeviceId();
            }
            for (DdsDeviceIdInfo tmpInfo : this.mDeviceIdInfoMap.values()) {
                if (TextUtils.equals(tmpInfo.getBleDeviceId(), key)
                        || TextUtils.equals(tmpInfo.getVdfsDeviceId(), key)
                        || TextUtils.equals(tmpInfo.getConnCenterId(), key)) {
                    return tmpInfo.getVdfsDeviceId();
                }
            }
            return "";
        }
    }

    /**
     * After the short-id shortcut, this tries the cache and then asks the service manager. The
     * manager's answer is logged but not written back into the map, so the next call for the same
     * id asks the manager again. Null or empty input returns "".
     */
    public String getBleDeviceId(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return "";
        }
        // ids this short are taken as BLE device ids already
        if (devId.length() <= 6) {
            return devId;
        }

        String bdId = getBleDeviceIdFromMap(devId);
        if (TextUtils.isEmpty(bdId)) {
            DdsServiceManager manager =
                    (DdsServiceManager) DdsClient.getInstance().getManager("VdfsServiceManager");
            if (manager != null) {
                bdId = manager.getBleDeviceIdByConnId(devId);
            }
            CookieAgent.log(TAG,
                    DeviceFlagFormatter.appendFlag(devId, new StringBuilder("getBleDeviceId DFlag: "), ", bDFlag: ")
                            .append(CookieAgent.getFlag(bdId)).toString());
        }
        // Falling back to the input means a non-empty argument always yields a non-empty result,
        // though it may not be a BLE id.
        if (TextUtils.isEmpty(bdId)) {
            return devId;
        }
        return bdId;
    }

    /**
     * Follows the same cache-then-manager path as getBleDeviceId but has no length shortcut. Here
     * too the manager's answer is not cached.
     */
    public String getConnCenterId(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return "";
        }
        String connDevId = getConnCenterIdFromMap(devId);
        if (TextUtils.isEmpty(connDevId)) {
            DdsServiceManager manager =
                    (DdsServiceManager) DdsClient.getInstance().getManager("VdfsServiceManager");
            if (manager != null) {
                connDevId = manager.getConCenterDeviceId(devId);
            }
            CookieAgent.log(TAG,
                    DeviceFlagFormatter.appendFlag(devId, new StringBuilder("getConnCenterId DFlag: "), ", cDFlag: ")
                            .append(CookieAgent.getFlag(connDevId)).toString());
        }
        if (TextUtils.isEmpty(connDevId)) {
            return devId;
        }
        return connDevId;
    }

    /**
     * Uses the cache only, with no service-manager fallback. An id not yet recorded through
     * putDeviceIdInfo or updateDeviceIdInfo comes back unchanged.
     */
    public String getVdfsDeviceId(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return "";
        }
        String vDevId = getVdfsDeviceIdFromMap(devId);
        if (TextUtils.isEmpty(vDevId)) {
            return devId;
        }
        return vDevId;
    }

    /**
     * devId is stored as the Vdfs id, or as the connection-center id when connectType is 64, in
     * the entry keyed by bDevId. The whole merge runs under the map lock, so two concurrent
     * updates for one device cannot both create an entry.
     */
    public void updateDeviceIdInfo(String devId, String bDevId, int connectType) {
        CookieAgent.log(TAG,
                DeviceFlagFormatter.appendFlag(devId, new StringBuilder("updateDeviceIdInfo dFlag: "), ", bDFlag: ")
                        .append(CookieAgent.getFlag(bDevId))
                        .append(", connectType: ")
                        .append(connectType).toString());
        synchronized (this.mDeviceIdInfoMap) {
            DdsDeviceIdInfo deviceIdInfo = this.mDeviceIdInfoMap.get(bDevId);
            // Only on this branch is the connection-center id also tracked. On the other branch
            // only the Vdfs id is recorded.
            if (DdsClient.getInstance().isDdsVersionGte9()) {
                DdsServiceManager manager =
                        (DdsServiceManager) DdsClient.getInstance().getManager("VdfsServiceManager");
                if (deviceIdInfo == null) {
                    // 64: cloud connection, the id is a connection center id
                    if (connectType == 64) {
                        deviceIdInfo = new DdsDeviceIdInfo(bDevId, null, devId);
                    } else {
                        // If the manager is null, the entry is created with a null
                        // connection-center id. A later non-cloud update fills that slot through
                        // the empty check below.
                        String connDevId = manager != null ? manager.getConCenterDeviceId(bDevId) : null;
                        deviceIdInfo = new DdsDeviceIdInfo(bDevId, devId, connDevId);
                    }
                    putDeviceIdInfo(bDevId, deviceIdInfo);
                } else if (connectType == 64) {
                    String cDevId = deviceIdInfo.getConnCenterId();
                    // A stored id is replaced when it is empty, or when the new id is non-empty
                    // and different, so a null or empty devId never erases a stored id. Example:
                    // stored "C1" with devId "" stays "C1"; with devId "C2" it becomes "C2".
                    if (TextUtils.isEmpty(cDevId) || (!TextUtils.isEmpty(devId) && !TextUtils.equals(cDevId, devId))) {
                        deviceIdInfo.setConnCenterId(devId);
                        CookieAgent.log(TAG, "updateDeviceIdInfo cloud cDFag: " + CookieAgent.getFlag(devId));
                    }
                } else {
                    String vDevId = deviceIdInfo.getVdfsDeviceId();
                    if (TextUtils.isEmpty(vDevId) || (!TextUtils.isEmpty(devId) && !TextUtils.equals(vDevId, devId))) {
                        deviceIdInfo.setVdfsDeviceId(devId);
                        CookieAgent.log(TAG, "updateDeviceIdInfo set vDFlag: " + CookieAgent.getFlag(devId));
                    }
                    String cDevId = deviceIdInfo.getConnCenterId();
                    // The slot is filled only when it is missing. On this path an existing
                    // connection-center id is never refreshed, only through a type-64 update or
                    // the three-id overload.
                    if (TextUtils.isEmpty(cDevId)) {
                        String connCenterId = manager != null ? manager.getConCenterDeviceId(bDevId) : null;
                        deviceIdInfo.setConnCenterId(connCenterId);
                        CookieAgent.log(TAG, "updateDeviceIdInfo set cDFlag: " + CookieAgent.getFlag(connCenterId));
                    }
                }
            } else if (deviceIdInfo == null) {
                // New entries on this branch carry only the BLE and Vdfs ids. Their null
                // connection-center id makes getConnCenterId fall through to the service manager.
                putDeviceIdInfo(bDevId, new DdsDeviceIdInfo(bDevId, devId, null));
            } else {
                String vDevId = deviceIdInfo.getVdfsDeviceId();
                if (TextUtils.isEmpty(vDevId) || (!TextUtils.isEmpty(devId) && !TextUtils.equals(vDevId, devId))) {
                    deviceIdInfo.setVdfsDeviceId(devId);
                    CookieAgent.log(TAG, "updateDeviceIdInfo old vDFlag: " + CookieAgent.getFlag(devId));
                }
            }
        }
    }

    /**
     * Merges all three ids at once into the entry keyed by bDevId, with no version check or
     * manager call. Each field follows the same rule: an empty incoming value never replaces a
     * stored non-empty id.
     */
    public void updateDeviceIdInfo(String bDevId, String vDevId, String cDevId) {
        CookieAgent.log(TAG,
                DeviceFlagFormatter.appendFlag(vDevId,
                        DeviceFlagFormatter.appendFlag(bDevId, new StringBuilder("updateDeviceIdInfo-2 bDFlag: "), ", vDFlag: "),
                        ", cDFlag: ")
                        .append(CookieAgent.getFlag(cDevId)).toString());
        synchronized (this.mDeviceIdInfoMap) {
            DdsDeviceIdInfo deviceIdInfo = this.mDeviceIdInfoMap.get(bDevId);
            if (deviceIdInfo == null) {
                putDeviceIdInfo(bDevId, new DdsDeviceIdInfo(bDevId, vDevId, cDevId));
            } else {
                String localvDevId = deviceIdInfo.getVdfsDeviceId();
                if (TextUtils.isEmpty(localvDevId) || (!TextUtils.isEmpty(vDevId) && !TextUtils.equals(localvDevId, vDevId))) {
                    deviceIdInfo.setVdfsDeviceId(vDevId);
                    CookieAgent.log(TAG, "updateDeviceIdInfo-2 set vDFlag: " + CookieAgent.getFlag(vDevId));
                }
                String cDevId2 = deviceIdInfo.getConnCenterId();
                if (TextUtils.isEmpty(cDevId2) || (!TextUtils.isEmpty(cDevId) && !TextUtils.equals(cDevId2, cDevId))) {
                    deviceIdInfo.setConnCenterId(cDevId);
                    CookieAgent.log(TAG, "updateDeviceIdInfo-2 set cDFlag: " + CookieAgent.getFlag(cDevId));
                }
            }
        }
    }
}
