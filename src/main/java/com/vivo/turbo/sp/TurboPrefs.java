/*
 * Reads and writes the turbo settings in one private SharedPreferences file, one key per setting.
 * Typed getters supply a default for a missing key and clamp several numeric values into a fixed
 * range on every read, so out-of-range saved values never reach callers; some setters clamp before
 * saving too. Writes go through apply(), which updates the in-memory map at once and writes to
 * disk in the background.
 */
package com.vivo.turbo.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.RenreNiaConfig;

public class TurboPrefs {

    /**
     * Filled by initPrefs from the constructor; it is public, and while it is null every typed
     * reader throws a RuntimeException.
     */
    public SharedPreferences prefs;

    /**
     * Reads RenreNiaConfig's application, so the first getInstance() call must come after that
     * application is set.
     */
    private TurboPrefs() {
        initPrefs();
    }

    /**
     * The JVM creates the instance on first access and runs class initialization once, so
     * concurrent first calls share one instance; if the constructor throws, later uses of the
     * holder fail with NoClassDefFoundError.
     */
    public abstract static class InstanceHolder {
        public static final TurboPrefs instance = new TurboPrefs();

        public static TurboPrefs getInstance() {
            return instance;
        }
    }

    public static TurboPrefs getInstance() {
        return InstanceHolder.getInstance();
    }

    // ---get------------

    public boolean isShowAllLog() {
        return getBoolean("IS_SHOW_ALL_LOG", false);
    }

    public boolean isCloseTurboForever() {
        // No method in this class writes this key, so it is only read here.
        return getBoolean("CLOSE_TURBO_FOREVER_V2", false);
    }

    public boolean isCloseStaticResForever() {
        return getBoolean("CLOSE_STATIC_RES_FOREVER", false);
    }

    public boolean isUseStaticQuaroVio() {
        // setUseStaticQuaroVio writes this same key.
        return getBoolean("IS_USE_STATIC_RES_PACK", false);
    }

    public boolean isUsePreLoad() {
        return getBoolean("IS_USE_PRE_LOAD", false);
    }

    public boolean isUseTurbo() {
        return getBoolean("IS_USE_TURBO", false);
    }

    public boolean isUseSyncLoad() {
        return getBoolean("IS_USE_SYNC_LOAD", false);
    }

    public boolean isWebviewPrepare() {
        return getBoolean("IS_WEBVIEW_PREPARE", false);
    }

    public long getForeverFusingRepeatTimeLimit() {
        // Floor of 48 hours: 48 * 60 * 60 * 1000 = 172,800,000 ms, so a saved 3,600,000 (one hour)
        // reads back as 172,800,000.
        long result = getLong("TIME_LIMIT_COUNT_FOR_FOREVER_FUSING_REPEAT", 48 * 60 * 60 * 1000L);
        if (result < 48 * 60 * 60 * 1000L) {
            result = 48 * 60 * 60 * 1000L;
        }
        return result;
    }

    public int getForeverFusingErrorLimit() {
        // Missing keys and saved values below 3 both read as 3; a saved 1 returns 3, a saved 5
        // returns 5.
        int result = getInt("ERROR_LIMIT_COUNT_FOR_FOREVER_FUSING", 3);
        if (result < 3) {
            result = 3;
        }
        return result;
    }

    public int getFusingErrorLimit() {
        // Same floor of 3 as the permanent limit, under its own key.
        int result = getInt("ERROR_LIMIT_COUNT_FOR_FUSING", 3);
        if (result < 3) {
            result = 3;
        }
        return result;
    }

    public Set<String> getTemporaryFusingRecords() {
        // The set comes from SharedPreferences and must not be changed in place; copy it before
        // adding records and pass the copy to setTemporaryFusingRecords.
        Set<String> result = getStringSet("FUSING_TEMPORARY_RECOND", new HashSet<String>());
        return result;
    }

    public long getInitDelay() {
        // Capped at 5000 ms with no lower bound: a saved 8000 reads as 5000, a missing key as 0.
        long result = getLong("INIT_DELAY", 0L);
        if (result > 5000) {
            result = 5000;
        }
        return result;
    }

    public long getTimingDelay() {
        long result = getLong("TIMING_DELAY", 5 * 60 * 1000L); // 默认为5分钟
        // Values below 300,000 ms are raised to it, so the delay is never shorter than the
        // default.
        if (result < 5 * 60 * 1000L) {
            result = 5 * 60 * 1000L;
        }
        return result;
    }

    /**
     * 是否开启模板加速
     */
    public boolean isUseTemplate() {
        return getBoolean("IS_USE_TEMPLATE", false);
    }

    /**
     * push网址数据加速开关
     */
    public boolean isUseTemplateInPush() {
        return getBoolean("IS_USE_TEMPLATE_IN_PUSH", false);
    }

    public String getConfigRawResult() {
        return getString("TURBO_CONFIG_RAW_RESULT", "");
    }

    public int getTemplateCacheSizeLimit() {
        // Kept within 1 to 2: a saved 0 reads as 1, a saved 5 as 2; the setter clamps the same way
        // before saving.
        int result = getInt("TEMPLATE_CACHE_SIZE_LIMIT", 2);
        if (result < 1) {
            result = 1;
        }
        if (result > 2) {
            result = 2;
        }
        return result;
    }

    public int getSyncLoadSystemLimit() {
        // Floor of 24 applied on read as well as in setSyncLoadSystemLimit.
        int result = getInt("SYNC_LOAD_SYSTEM_LIMIT", 24);
        if (result < 24) {
            result = 24;
        }
        return result;
    }

    public int getSyncLoadMemLimit() {
        // Floor of 6; RenreNiaConfigStore compares it with total memory in gigabytes.
        int result = getInt("SYNC_LOAD_MEM_LIMIT", 6);
        if (result < 6) {
            result = 6;
        }
        return result;
    }

    public int getTemplateSystemLimit() {
        // Same floors, 24 and 6, as the sync-load limits, under separate keys.
        int result = getInt("TEMPLATE_SYSTEM_LIMIT", 24);
        if (result < 24) {
            result = 24;
        }
        return result;
    }

    public int getTemplateMemLimit() {
        int result = getInt("TEMPLATE_MEM_LIMIT", 6);
        if (result < 6) {
            result = 6;
        }
        return result;
    }

    // --set-------

    public void setShowAllLog(boolean result) {
        saveBoolean("IS_SHOW_ALL_LOG", result);
    }

    public void setCloseStaticResForever(boolean result) {
        saveBoolean("CLOSE_STATIC_RES_FOREVER", result);
    }

    public void setUseStaticQuaroVio(boolean result) {
        saveBoolean("IS_USE_STATIC_RES_PACK", result);
    }

    public void setUsePreLoad(boolean result) {
        saveBoolean("IS_USE_PRE_LOAD", result);
    }

    public void setUseTurbo(boolean result) {
        saveBoolean("IS_USE_TURBO", result);
    }

    public void setUseSyncLoad(boolean result) {
        saveBoolean("IS_USE_SYNC_LOAD", result);
    }

    public void setWebviewPrepare(boolean result) {
        saveBoolean("IS_WEBVIEW_PREPARE", result);
    }

    public void setForeverFusingRepeatTimeLimit(long repeatLimitTime) {
        // Saved unclamped; the 48-hour floor applies only when reading.
        saveLong("TIME_LIMIT_COUNT_FOR_FOREVER_FUSING_REPEAT", repeatLimitTime);
    }

    public void setForeverFusingErrorLimit(int result) {
        // Saved as given; getForeverFusingErrorLimit raises anything below 3 on read.
        saveInt("ERROR_LIMIT_COUNT_FOR_FOREVER_FUSING", result);
    }

    public void setFusingErrorLimit(int result) {
        saveInt("ERROR_LIMIT_COUNT_FOR_FUSING", result);
    }

    public void setTemporaryFusingRecords(Set<String> temporaryFusingRecords) {
        saveStringSet("FUSING_TEMPORARY_RECOND", temporaryFusingRecords);
    }

    public void setInitDelay(long delayValue) {
        // Saved as given; getInitDelay caps it at 5000 ms on read.
        saveLong("INIT_DELAY", delayValue);
    }

    public void setTimingDelay(long delayValue) {
        saveLong("TIMING_DELAY", delayValue);
    }

    public void setUseTemplate(boolean result) {
        saveBoolean("IS_USE_TEMPLATE", result);
    }

    public void setUseTemplateInPush(boolean result) {
        saveBoolean("IS_USE_TEMPLATE_IN_PUSH", result);
    }

    public void setConfigRawResult(String result) {
        saveString("TURBO_CONFIG_RAW_RESULT", result);
    }

    public void setTemplateCacheSizeLimit(int result) {
        // Clamped to 1..2 before saving, matching getTemplateCacheSizeLimit.
        if (result < 1) {
            result = 1;
        }
        if (result > 2) {
            result = 2;
        }
        saveInt("TEMPLATE_CACHE_SIZE_LIMIT", result);
    }

    public void setSyncLoadSystemLimit(int result) {
        // Passing 21 saves 24.
        if (result < 24) {
            result = 24;
        }
        saveInt("SYNC_LOAD_SYSTEM_LIMIT", result);
    }

    public void setSyncLoadMemLimit(int result) {
        if (result < 6) {
            result = 6;
        }
        saveInt("SYNC_LOAD_MEM_LIMIT", result);
    }

    public void setTemplateSystemLimit(int result) {
        if (result < 24) {
            result = 24;
        }
        saveInt("TEMPLATE_SYSTEM_LIMIT", result);
    }

    public void setTemplateMemLimit(int result) {
        if (result < 6) {
            result = 6;
        }
        saveInt("TEMPLATE_MEM_LIMIT", result);
    }

    public final void initPrefs() {
        // MODE_PRIVATE keeps the file to the calling app; every key in this class lives in this
        // one file.
        prefs = RenreNiaConfig.getInstance().application.getSharedPreferences("com.vivo.turbo.configsp", Context.MODE_PRIVATE);
    }

    public final void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // apply() makes the change visible to readers of prefs at once and writes to disk
        // asynchronously without reporting failure, unlike commit(), which blocks and returns a
        // result.
        edit.apply();
    }

    public final void saveInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public final void saveLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public final void saveString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public final void saveStringSet(String key, Set<String> value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(key, value);
        edit.apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        // prefs is set in the constructor, so this branch runs only if getSharedPreferences gave
        // null or the public field was later cleared.
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        } else {
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }
    }

    public final int getInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        } else {
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }
    }

    public final long getLong(String key, long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        } else {
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }
    }

    public final String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }
    }

    public final Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (prefs != null) {
            // Returns the caller's default set when the key is missing, such as the new HashSet
            // from getTemporaryFusingRecords.
            return prefs.getStringSet(key, defaultValue);
        } else {
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }
    }
}
