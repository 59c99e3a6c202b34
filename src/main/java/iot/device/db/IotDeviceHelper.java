/*
 * Maps device records to and from rows of the iotDevice table, keyed by the MAC column, through
 * the shared IotDeviceDao. Each method catches and logs its own exceptions, so callers get a
 * default result (false, -1 or an empty list) or a silent no-op instead of an error. Insert and
 * update write the MAC, serial, alias and status columns. Ring status is written only by
 * updateRingStatus and resetAllRingStatus and read back through queryRingStatus and isRinging.
 * Every cursor opened here is closed in a finally block.
 */
package iot.device.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.CloseUtil;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;

import java.util.ArrayList;
import java.util.List;

import app.log.FindPhoneLog;

public abstract class IotDeviceHelper {
    private static final String TAG = "FindIotDevice|IotDeviceHelper";

    public static boolean isExist(String mac) {
        FindPhoneLog.logDebug(TAG, "isIotDeviceInfoExist:" + mac);
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = IotDeviceDao.getInstance().query(null, "iot_device_mac =? ", new String[]{mac}, null);
            // Any row count above zero means present, so duplicate MACs still give true.
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "isIotDeviceInfoExist fail " + e);
            // A failed query reports the device as absent.
            return false;
        } finally {
            if (cursor != null) {
                CloseUtil.closeQuietly(cursor);
            }
        }
        return exists;
    }

    public static void deleteByMac(String mac) {
        FindPhoneLog.logDebug(TAG, "deleteIotDeviceInfo:" + mac);
        try {
            // A null or empty MAC is ignored, and no delete is issued.
            if (!TextUtils.isEmpty(mac)) {
                IotDeviceDao.getInstance().delete("iot_device_mac =? ", new String[]{mac});
            }
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "deleteIotDeviceInfo fail " + e);
        }
    }

    public static void update(IotDeviceDatabaseData iotDeviceDatabaseData) {
        if (iotDeviceDatabaseData == null) {
            return;
        }
        FindPhoneLog.logDebug(TAG, "updateIotDeviceInfo:" + iotDeviceDatabaseData.getMacAddress());
        ContentValues contentValues = new ContentValues();
        // Ring status is left out of these values, so updating a record keeps its current ring
        // state.
        contentValues.put("iot_device_mac", iotDeviceDatabaseData.getMacAddress());
        contentValues.put("iot_device_sn", iotDeviceDatabaseData.getSn());
        contentValues.put("iot_device_alias", iotDeviceDatabaseData.getAlias());
        contentValues.put("iot_device_status", iotDeviceDatabaseData.getStatus());
        try {
            // Every row with a matching MAC is updated; if none match, nothing is written and no
            // row is inserted.
            IotDeviceDao.getInstance().update(contentValues, "iot_device_mac =? ", new String[]{iotDeviceDatabaseData.getMacAddress()});
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "updateIotDeviceInfo fail " + e);
        }
    }

    public static boolean isRinging(String mac) {
        FindPhoneLog.logDebug(TAG, "isIotDeviceRinging:" + mac);
        // Only a stored 1 counts as ringing; 0, and -1 for a missing device or a failed query,
        // both give false.
        return queryRingStatus(mac) == 1;
    }

    public static int queryRingStatus(String mac) {
        FindPhoneLog.logDebug(TAG, "queryIotDeviceRingStatusById iotDeviceMac = " + mac);
        // -1 is returned when there is no answer: an empty MAC, no matching row, or a failed
        // query.
        int ringStatus = -1;
        if (TextUtils.isEmpty(mac)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = IotDeviceDao.getInstance().query(null, "iot_device_mac =? ", new String[]{mac}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several rows share the MAC, the loop keeps the value of the last row read.
                do {
                    ringStatus = cursor.getInt(cursor.getColumnIndexOrThrow("iot_device_ring_status"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "queryIotDeviceRingStatusById fail " + e);
        } finally {
            if (cursor != null) {
                CloseUtil.closeQuietly(cursor);
            }
        }
        return ringStatus;
    }

    public static void updateRingStatus(String mac, boolean isRing) {
        FindPhoneLog.logDebug(TAG, "update iot device ring status：" + mac);
        ContentValues contentValues = new ContentValues();
        // Stored as 1 or 0, the values that isRinging tests against.
        contentValues.put("iot_device_ring_status", Integer.valueOf(isRing ? 1 : 0));
        try {
            // An unknown MAC matches no row, so nothing is written and no row is created.
            IotDeviceDao.getInstance().update(contentValues, "iot_device_mac =? ", new String[]{mac});
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "updateIotDeviceRingStatus fail " + e);
        }
    }

    public static void resetAllRingStatus() {
        FindPhoneLog.logInfo(TAG, "reset all iot device ring status!");
        ContentValues contentValues = new ContentValues();
        contentValues.put("iot_device_ring_status", (Integer) 0);
        try {
            // A null selection matches every row, clearing ring state for all devices.
            IotDeviceDao.getInstance().update(contentValues, null, null);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "resetAllIotDeviceRingStatus fail " + e);
        }
    }

    public static void insert(IotDeviceDatabaseData iotDeviceDatabaseData) {
        if (iotDeviceDatabaseData == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Ring status is not set here, so a new row holds no stored ring value until
        // updateRingStatus writes one.
        contentValues.put("iot_device_mac", iotDeviceDatabaseData.getMacAddress());
        contentValues.put("iot_device_sn", iotDeviceDatabaseData.getSn());
        contentValues.put("iot_device_alias", iotDeviceDatabaseData.getAlias());
        contentValues.put("iot_device_status", iotDeviceDatabaseData.getStatus());
        try {
            // No check for an existing MAC is made here, so inserting a known device adds a second
            // row with the same MAC.
            IotDeviceDao.getInstance().insert(contentValues);
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "insertIotDeviceInfo fail " + e);
        }
    }

    public static void deleteAll() {
        FindPhoneLog.logDebug(TAG, "deleteAllIotDeviceInfo");
        try {
            // Null selection and arguments delete every row.
            IotDeviceDao.getInstance().delete(null, null);
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, "deleteAllIotDeviceInfo fail " + e);
        }
    }

    public static List queryAll() {
        FindPhoneLog.logDebug(TAG, "queryAllIotDeviceInfo");
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = IotDeviceDao.getInstance().queryAll();
            // moveToFirst returns false on an empty table, leaving the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IotDeviceDatabaseData iotDeviceDatabaseData = new IotDeviceDatabaseData();
                    iotDeviceDatabaseData.setMacAddress(cursor.getString(cursor.getColumnIndexOrThrow("iot_device_mac")));
                    iotDeviceDatabaseData.setSn(cursor.getString(cursor.getColumnIndexOrThrow("iot_device_sn")));
                    iotDeviceDatabaseData.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("iot_device_alias")));
                    iotDeviceDatabaseData.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("iot_device_status")));
                    // Ring status is not read, so the returned records carry only MAC, serial,
                    // alias and status.
                    arrayList.add(iotDeviceDatabaseData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If reading fails partway through, the records built before the failure are still
            // returned.
            FindPhoneLog.logWarn(TAG, "queryAllIotDeviceInfo fail " + e);
        } finally {
            if (cursor != null) {
                CloseUtil.closeQuietly(cursor);
            }
        }
        return arrayList;
    }
}
