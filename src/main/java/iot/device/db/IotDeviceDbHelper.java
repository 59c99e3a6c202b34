/*
 * Creates and migrates the on-disk iotDevice database at schema version 1. Creation goes through
 * onUpgrade from version 0, which runs upgradeStep once for each version up to the target, and
 * each step builds that version's schema. A downgrade drops every user table and rebuilds from
 * scratch inside one transaction.
 */
package iot.device.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.FindPhoneLog;

public class IotDeviceDbHelper extends SQLiteOpenHelper {
    public IotDeviceDbHelper(Context context) {
        super(context, "iotDevice.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        FindPhoneLog.logInfo("IotDeviceDbOpenHelper", "create iotDevice db!");
        onUpgrade(database, 0, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        FindPhoneLog.logInfo("IotDeviceDbOpenHelper", "onUpgrade iotDevice db oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // Example: from onCreate, oldVersion 0 and newVersion 1 give a single pass with version 1,
        // which creates the table.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            upgradeStep(database, version);
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        FindPhoneLog.logInfo("IotDeviceDbOpenHelper", "onDowngrade iotDevice db : oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        database.beginTransaction();
        try {
            Cursor cursor = null;
            try {
                // Reads every table name from the schema catalog, so tables left by any schema
                // version are removed, not only iotDevice.
                cursor = database.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    // android_metadata and sqlite_sequence are maintained by the platform and by
                    // SQLite, so they are kept.
                    if (!"android_metadata".equals(string) && !"sqlite_sequence".equals(string)) {
                        FindPhoneLog.logInfo("IotDeviceDbOpenHelper", "drop table " + string);
                        database.execSQL("DROP TABLE IF EXISTS " + string);
                    }
                }
            } catch (Exception e) {
                // A failure while listing or dropping is only logged; control still reaches
                // onCreate, which drops and recreates iotDevice itself.
                FindPhoneLog.logWarnWithThrowable("IotDeviceDbOpenHelper", "onDowngrade error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            onCreate(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Fall back to dropping the known table directly
            FindPhoneLog.logError("IotDeviceDbOpenHelper", "drop all table from master failed, drop manually.");
            database.execSQL("DROP TABLE IF EXISTS iotDevice");
            onCreate(database);
            database.setTransactionSuccessful();
        } finally {
            // Runs on every path; changes persist only if setTransactionSuccessful was reached,
            // otherwise they are rolled back.
            database.endTransaction();
        }
    }

    public final void upgradeStep(SQLiteDatabase database, int version) {
        // Only version 1 has a step; any other version number does nothing.
        if (version == 1) {
            createTable(database);
        }
    }

    public final void createTable(SQLiteDatabase database) {
        try {
            // Dropping first lets this step run on a database that already holds the table, as the
            // downgrade fallback does.
            database.execSQL("DROP TABLE IF EXISTS iotDevice");
            database.execSQL("CREATE TABLE iotDevice (_id INTEGER PRIMARY KEY AUTOINCREMENT, iot_device_mac TEXT, iot_device_sn TEXT, iot_device_status TEXT, iot_device_ring_status INTEGER, iot_device_alias TEXT);");
        } catch (SQLException e) {
            FindPhoneLog.logError("IotDeviceDbOpenHelper", "couldn't create iotDevice table in uploads database");
            // Rethrown after logging so that opening or migrating fails instead of going on
            // without a table.
            throw e;
        }
    }
}
