package com.vivo.findphone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind Provider: table insertSimInfo holds the SIM cards seen in the phone (the
 * simId and imsi that the SIM-info report sends, with the slot and the time seen), and table
 * preference holds key-value pairs that other processes share with the app.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built from the application context, so the singleton never holds on to an activity.
     */
    private static volatile DatabaseHelper instance = null;
    private static final byte[] lock = new byte[0];

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Schema version 1. onUpgrade does nothing, so a higher version leaves the existing tables
        // as they are.
        super(context, "findphone.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps onCreate harmless when the tables are already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS insertSimInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "simId TEXT, imsi TEXT, slot INTEGER, time INTEGER);");
        // key is UNIQUE, so a plain insert of an existing key fails. A replace-style insert
        // overwrites that key's value instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS preference (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "key TEXT UNIQUE, value TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
