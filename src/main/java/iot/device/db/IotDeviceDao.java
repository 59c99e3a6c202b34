/*
 * Serializes reads and writes to the iotDevice table of one shared SQLite database through a
 * single lazily built instance. Every insert, update, delete and query holds the static LOCK while
 * it runs, so calls made through this class run one at a time. A cursor returned by query is read
 * by the caller after the lock has been released.
 */
package iot.device.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

public class IotDeviceDao {
    /**
     * Zero-length array used only as the monitor object; because it is static, every caller shares
     * it.
     */
    public static final byte[] LOCK = new byte[0];
    public final IotDeviceDbHelper dbHelper;

    private IotDeviceDao() {
        this.dbHelper = new IotDeviceDbHelper(AppUtils2.getInstance().getApplication());
    }

    public static IotDeviceDao getInstance() {
        return InstanceHolder.get();
    }

    public int delete(String selection, String[] selectionArgs) {
        int ret;
        synchronized (LOCK) {
            ret = this.dbHelper.getWritableDatabase().delete("iotDevice", selection, selectionArgs);
        }
        return ret;
    }


    public long insert(ContentValues values) {
        long ret;
        synchronized (LOCK) {
            ret = this.dbHelper.getWritableDatabase().insert("iotDevice", null, values);
        }
        return ret;
    }

    public Cursor queryAll() {
        return query(null, null, null, null);
    }

    /**
     * Null arguments select every column and row, which queryAll relies on; the caller owns the
     * cursor and must close it.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        synchronized (LOCK) {
            cursor = this.dbHelper.getReadableDatabase().query("iotDevice", projection, selection, selectionArgs, null, null, null);
        }
        return cursor;
    }


    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int ret;
        synchronized (LOCK) {
            ret = this.dbHelper.getWritableDatabase().update("iotDevice", values, selection, selectionArgs);
        }
        return ret;
    }

    /**
     * The JVM builds INSTANCE when this holder class is first initialized, on the first get()
     * call, so the database helper is created once and only when first needed.
     */
    public static abstract class InstanceHolder {
        public static final IotDeviceDao INSTANCE = new IotDeviceDao();

        public static IotDeviceDao get() {
            return INSTANCE;
        }
    }
}
