// Stands in for the crash collector's PreferenceHelper: its settings in the app's shared
// preferences ("vivo_crashsdk"); puts are kept until apply().
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.ic.crashcollector.CrashCollector;

public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private SharedPreferences.Editor editor;

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CrashCollector.getInstance().getContext().getSharedPreferences("vivo_crashsdk", Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public PreferenceHelper putInt(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public PreferenceHelper putLong(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    public PreferenceHelper putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
