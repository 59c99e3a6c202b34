/*
 * Creates and versions the SQLite file holding one geoFence table, which stores a fence id,
 * longitude, latitude, integer radius and an effective-data text per row. The framework calls
 * onCreate when the file is first opened and onDowngrade when the file's version is above 1.
 */
package geofence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.FindPhoneLog;

public class GeoFenceDbOpenHelper extends SQLiteOpenHelper {

    public GeoFenceDbOpenHelper(Context context) {
        // The version is 1, so no upgrade path runs until this number is raised.
        super(context, "shareLocation.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("DROP TABLE IF EXISTS ")
                .append("geoFence");
            // Dropping first lets the CREATE below succeed even if a geoFence table is already
            // present.
            db.execSQL(builder.toString());
            String sql = "CREATE TABLE geoFence (_id INTEGER PRIMARY KEY AUTOINCREMENT, geo_fence_id TEXT, "
                + "geo_fence_longitude DOUBLE, geo_fence_latitude DOUBLE, geo_fence_radius INTEGER, "
                + "geo_fence_effective_data TEXT);";
            db.execSQL(sql);
        } catch (SQLException ex) {
            FindPhoneLog.logError("GeoFenceDbOpenHelper", "couldn't create iotDevice table in uploads database");
            // Rethrowing makes the open fail instead of handing out a database without the table.
            throw ex;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ")
            .append("geoFence");
        // Opening a file from a higher version discards every stored fence.
        db.execSQL(builder.toString());
    }
}
