package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference-backed settings stores: holds one SharedPreferences file, opened by
 * initPreferences, and the typed reads and writes over it. Writes are applied asynchronously;
 * an editor taken with edit() is written with commitEditor.
 */
public class DisconnectNotifier {

    /**
     * Null until initPreferences runs. Every read and write before that throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public void initPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean commitEditor(SharedPreferences.Editor editor) {
        // commit writes to disk on the calling thread and returns whether it succeeded, unlike the
        // apply used by the put methods.
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes the in-memory value at once, so a following read sees it. The disk write
        // happens later and returns no result.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so a later read returns the default.
        preferences.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        putInt(key, value);
    }

    public String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }
}
