/*
 * Static wrappers that turn GeoFenceData objects into rows of the geoFence table and back through
 * the GeoFenceStore singleton, matching rows by the geo_fence_id column. Each method catches and
 * logs any exception instead of throwing, so callers get a fallback: an empty GeoFenceData, an
 * empty list, false or no change. Cursors opened by the queries are closed in finally blocks.
 */
package geofence;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.CloseUtil;
import com.vivo.findphone.sharelocation.data.GeoFenceData;

import app.log.FindPhoneLog;

import java.util.ArrayList;
import java.util.List;

/**
 * brief: geo fence database helper
 */
public abstract class GeoFenceHelper {

    /**
     * query fence by id
     */
    public static GeoFenceData queryById(String fenceId) {
        Cursor cs = null;
        // Created before the query, so the method never returns null; when no row matches, the
        // caller gets an object whose fields were never set.
        GeoFenceData geoFenceData = new GeoFenceData();
        try {
            cs = GeoFenceStore.getInstance()
                .queryFence(null, "geo_fence_id =? ", new String[]{fenceId}, null);
            if (cs != null && cs.moveToFirst()) {
                // If several rows share the id, each pass overwrites the fields, so the last row
                // read wins.
                do {
                    geoFenceData.setGeoFenceId(cs.getString(cs.getColumnIndexOrThrow("geo_fence_id")));
                    geoFenceData.setGeoFenceLongitude(cs.getDouble(
                            cs.getColumnIndexOrThrow("geo_fence_longitude")));
                    geoFenceData.setGeoFenceLatitude(cs.getDouble(
                        cs.getColumnIndexOrThrow("geo_fence_latitude")));
                    geoFenceData.setGeoFenceRadius(
                        cs.getInt(cs.getColumnIndexOrThrow("geo_fence_radius")));
                    geoFenceData.setGeoFenceEffectiveData(cs.getString(
                        cs.getColumnIndexOrThrow("geo_fence_effective_data")));
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            // Read or column errors end here, and fields already copied stay in the returned
            // object.
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
        } finally {
            if (cs != null) {
                CloseUtil.closeQuietly(cs);
            }
        }
        return geoFenceData;
    }

    /**
     * delete fence info by fenceId
     */
    public static void deleteById(String fenceId) {
        try {
            // A null or empty id skips the delete, so the store is never asked to match an empty
            // key.
            if (!TextUtils.isEmpty(fenceId)) {
                GeoFenceStore.getInstance().deleteFence("geo_fence_id =? ", new String[]{fenceId});
            }
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
        }
    }

    /**
     * insert fence info
     */
    public static void insertFence(GeoFenceData geoFenceData) {
        if (geoFenceData == null) {
            return;
        }
        // The schema has no unique constraint on geo_fence_id, so inserting an id that already
        // exists adds a second row rather than replacing the first.
        ContentValues values = new ContentValues();
        values.put("geo_fence_id", geoFenceData.getGeoFenceId());
        values.put("geo_fence_longitude", geoFenceData.getGeoFenceLongitude());
        values.put("geo_fence_latitude", geoFenceData.getGeoFenceLatitude());
        values.put("geo_fence_radius", geoFenceData.getGeoFenceRadius());
        values.put("geo_fence_effective_data", geoFenceData.getGeoFenceEffectiveData());
        try {
            GeoFenceStore.getInstance().insertFence(values);
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
        }
    }

    /**
     * update fence info
     */
    public static void updateFence(GeoFenceData geoFenceData) {
        if (geoFenceData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("geo_fence_id", geoFenceData.getGeoFenceId());
        values.put("geo_fence_longitude", geoFenceData.getGeoFenceLongitude());
        values.put("geo_fence_latitude", geoFenceData.getGeoFenceLatitude());
        values.put("geo_fence_radius", geoFenceData.getGeoFenceRadius());
        values.put("geo_fence_effective_data", geoFenceData.getGeoFenceEffectiveData());
        try {
            // The id is both written and used as the match key, so every row with that id gets the
            // new values and keeps its id.
            GeoFenceStore.getInstance().updateFence(values, "geo_fence_id =? ", new String[]{geoFenceData.getGeoFenceId()});
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
        }
    }

    /**
     * exists by fenceId
     */
    public static boolean exists(String id) {
        Cursor cs = null;
        boolean exist = false;
        try {
            cs = GeoFenceStore.getInstance()
                .queryFence(null, "geo_fence_id =? ", new String[]{id}, null);
            // getCount tells whether any row matched without reading the rows.
            if (cs != null && cs.getCount() > 0) {
                exist = true;
            }
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
            // Failure reports the fence as absent; the finally block still closes the cursor.
            return false;
        } finally {
            if (cs != null) {
                CloseUtil.closeQuietly(cs);
            }
        }
        return exist;
    }

    /**
     * query all fence ids
     */
    public static List queryAllIds() {
        Cursor cs = null;
        List<String> fenceIds = new ArrayList<>();
        try {
            cs = GeoFenceStore.getInstance()
                .queryFence(new String[]{"geo_fence_id"}, null, null, null);
            if (cs != null && cs.moveToFirst()) {
                do {
                    fenceIds.add(cs.getString(cs.getColumnIndexOrThrow("geo_fence_id")));
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            FindPhoneLog.logError("GeoFenceHelper", e.getMessage());
        } finally {
            if (cs != null) {
                CloseUtil.closeQuietly(cs);
            }
        }
        return fenceIds;
    }
}
