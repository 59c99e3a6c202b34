/*
 * Single entry point to the geoFence table. A holder class builds one instance, which owns one
 * open helper created from the application context. Every insert, delete, update and query runs
 * inside a block synchronized on the shared static LOCK. A Cursor from queryFence stays open after
 * the lock is released, so the caller must close it.
 */
package geofence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

/**
 *  地理围栏数据库操作类
 */
public class GeoFenceStore {
    /**
     * A zero-length array serves only as the monitor that serializes database access across all
     * callers.
     */
    public static final byte[] LOCK = new byte[0];
    /** 只需要一个数据库，不需要多开数据库 */
    public final GeoFenceDbOpenHelper dbHelper;

    public static GeoFenceStore getInstance() {
        return GeoFenceStore.SingletonHolder.getInstance();
    }

    public abstract static class SingletonHolder {
        /**
         * Class initialization builds the store once, on the first getInstance call, and the JVM
         * makes concurrent first calls wait for it.
         */
        public static final GeoFenceStore instance = new GeoFenceStore();

        public static GeoFenceStore getInstance() {
            return instance;
        }
    }

    public GeoFenceStore() {
        // The application object must already be available when getInstance is first called.
        dbHelper = new GeoFenceDbOpenHelper(AppUtils2.getInstance().getApplication());
    }

    public int deleteFence(String where, String[] whereArgs) {
        synchronized (LOCK){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns how many rows matched the where clause and were removed.
            return db.delete("geoFence", where, whereArgs);
        }
    }

    public long insertFence(ContentValues values) {
        synchronized (LOCK){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
            return db.insert("geoFence", null, values);
        }
    }

    public Cursor queryFence(String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        synchronized (LOCK){
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Rows come back in the order the database yields them.
            return db.query("geoFence", projection, selection, selectionArgs, null, null, null);
        }
    }

    public int updateFence(ContentValues values, String where, String[] whereArgs) {
        synchronized (LOCK){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns how many rows were changed.
            return db.update("geoFence", values, where, whereArgs);
        }
    }
}
