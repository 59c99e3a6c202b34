/*
 * Exposes two SQLite tables, insertSimInfo and preference, as a content provider under the
 * authority com.vivo.findphone. Each operation matches the request URI to a table name and runs
 * the matching SQLiteDatabase call on the database from DatabaseHelper. Any other URI gets an
 * IllegalArgumentException. Only whole-table paths are registered, so rows are chosen by selection
 * arguments and never by an appended id. Queries register the request URI for change notification,
 * and writes call notifyChange, so open cursors on a table are told to reload.
 */
package com.vivo.findphone.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.vivo.ic.VLog;

public class Provider extends ContentProvider {

    /**
     * Starts with NO_MATCH, so the root URI or any unregistered path makes match() return -1 and
     * lands in the default branches below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int TABLE1_DIR = 1;

    private static final int TABLE2_DIR = 2;

    static {
        uriMatcher.addURI("com.vivo.findphone", "insertSimInfo", TABLE1_DIR);
        uriMatcher.addURI("com.vivo.findphone", "preference", TABLE2_DIR);
    }

    /**
     * Assigned in onCreate, and every operation dereferences it, so none can run before onCreate.
     */
    private DatabaseHelper dbHelper = null;

    /**
     * get writableDatabase
     */
    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        // The database itself is opened lazily, on the first read or write.
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        //通过dbhelper对象，创建一个可读的数据库
        String tableName;
        // Group-by and having are passed as null. The cursor is registered against the request
        // URI, so a notifyChange on that same URI reaches it.
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                tableName = "insertSimInfo";
                break;
            case TABLE2_DIR:
                tableName = "preference";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        //使用sqLitedatabase对象提供的query方法来查询数据
        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        //给cursor设置改变监听的URI
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        //将这个cursor返回
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName;
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                tableName = "insertSimInfo";
                break;
            case TABLE2_DIR:
                tableName = "preference";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With null as nullColumnHack, an empty ContentValues makes the insert fail and return -1.
        long result = getWritableDb().insert(tableName, null, contentValues);
        if (result > 0) {
            Uri uri2 = ContentUris.withAppendedId(uri, result);
            getContext().getContentResolver().notifyChange(uri2, null);
            return uri2;
        } else {
            // On failure, the table and values are logged and the request URI is returned
            // unchanged, not null.
            VLog.e("Provider", "tableName" + tableName + "values" + contentValues);
            return uri;
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDb();
        int deletedRows = 0;
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                String tableName = "insertSimInfo";
                // A null selection deletes every row of the table; the count of removed rows is
                // returned.
                deletedRows = db.delete(tableName, selection, selectionArgs);
                break;
            case TABLE2_DIR:
                tableName = "preference";
                deletedRows = db.delete(tableName, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = getWritableDb();
        int updatedRows = 0;
        String tableName;
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                tableName = "insertSimInfo";
                // A null selection applies the values to every row; the count of changed rows is
                // returned.
                updatedRows = db.update(tableName, contentValues, selection, selectionArgs);
                break;
            case TABLE2_DIR:
                tableName = "preference";
                updatedRows = db.update(tableName, contentValues, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedRows;
    }


    @Override
    public String getType(Uri uri) {

        // Both tables report the same directory MIME type.
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
            case TABLE2_DIR:
            case 3:
                return "vnd.android.cursor.dir/com.vivo.findphone";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


}
