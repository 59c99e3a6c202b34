/*
 * Gives one process-wide view of the turbo switches and limits kept in TurboPrefs. Most switches
 * are cached in tri-state Status fields: UNKNOWN until the first getter reads storage, then TRUE
 * or FALSE, and their setters write storage and field together. Feature getters first pass
 * isAvailable, which combines the strict-mode flag with the permanent-off and global switches.
 * Numeric limits are not cached and go straight to TurboPrefs, which clamps them. It also owns the
 * preload and template caches, which parse the raw config text stored here.
 */
package com.vivo.turbo.sp;

import android.os.Build;

import calrevia.MemoryMonitor;
import calrevia.H5TurboLog;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.RenreNiaConfig;
import model.PreloadBean;
import model.TemplateData;

/**
 * 加速开关配置保存
 */

public class RenreNiaConfigStore {
    private RenreNiaConfigStore() {
    }

    /**
     * The instance is created when this holder class is first used, not when RenreNiaConfigStore
     * loads, so TurboPrefs is not touched until a getter runs.
     */
    public abstract static class InstanceHolder {
        public static final RenreNiaConfigStore instance = new RenreNiaConfigStore();

        public static RenreNiaConfigStore getInstance() {
            return instance;
        }
    }

    public static RenreNiaConfigStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * UNKNOWN marks a switch not yet read from storage; the first getter call replaces it with
     * TRUE or FALSE, and later calls answer from the field without touching TurboPrefs.
     */
    public enum Status {
        TRUE, FALSE, UNKNOWN
    }

    /**
     * A cached switch is read from storage at most once unless its setter runs, so a value changed
     * directly in TurboPrefs afterwards is not seen here.
     */
    public Status showAllLog = Status.UNKNOWN;
    /**
     * No method in this class assigns closeTurboForever except its getter, so once read it keeps
     * that value for the life of the instance.
     */
    public Status closeTurboForever = Status.UNKNOWN;
    public Status closeStaticResForever = Status.UNKNOWN;
    public Status useStaticQuaroVio = Status.UNKNOWN;
    public Status turboEnabled = Status.UNKNOWN;
    public Status usePreLoad = Status.UNKNOWN;
    public Status useSyncLoad = Status.UNKNOWN;
    public Status webviewPrepare = Status.UNKNOWN;

    public final PreloadCache preloadCache = new PreloadCache();

    public final TemplateCache templateCache = new TemplateCache();

    /**
     * Not gated by isAvailable, so logging can be switched on while turbo is off.
     */
    public boolean isShowAllLog() {
        if (showAllLog == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isShowAllLog();
            showAllLog = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return showAllLog == Status.TRUE;
    }

    public boolean isCloseTurboForever() {
        if (closeTurboForever == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isCloseTurboForever();
            closeTurboForever = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return closeTurboForever == Status.TRUE;
    }

    public boolean isCloseStaticResForever() {
        if (closeStaticResForever == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isCloseStaticResForever();
            closeStaticResForever = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return closeStaticResForever == Status.TRUE;
    }

    /**
     * Strict mode alone returns false without reading storage; otherwise the permanent-off switch
     * wins over the global switch. Example: strictMode false, closeTurboForever FALSE and
     * turboEnabled TRUE give true; flipping any one gives false.
     */
    public boolean isAvailable() {
        if (RenreNiaConfig.getInstance().strictMode) {
            return false;
        }
        if (isCloseTurboForever()) {
            return false;
        }

        if (!isTurboEnabled()) {
            return false;
        }

        return true;
    }

    public final boolean isTurboEnabled() {
        if (turboEnabled == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isUseTurbo();
            turboEnabled = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return turboEnabled == Status.TRUE;
    }

    /**
     * The availability gate runs before the cache, so while unavailable this returns false without
     * filling or changing usePreLoad, and the cached value returns once isAvailable is true again.
     */
    public boolean isUsePreLoad() {
        if (!isAvailable()) {
            return false;
        }

        if (usePreLoad == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isUsePreLoad();
            usePreLoad = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return usePreLoad == Status.TRUE;
    }

    /**
     * Also requires that static resources are not shut off permanently before the cached switch
     * counts.
     */
    public boolean isUseStaticQuaroVio() {
        if (!isAvailable()) {
            return false;
        }

        if (isCloseStaticResForever()) {
            return false;
        }

        if (useStaticQuaroVio == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isUseStaticQuaroVio();
            useStaticQuaroVio = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return useStaticQuaroVio == Status.TRUE;
    }

    public boolean isUseSyncLoad() {
        if (!isAvailable()) {
            return false;
        }

        if (useSyncLoad == Status.UNKNOWN) {
            // The device passes only if its SDK level and total memory reach the stored limits,
            // which TurboPrefs keeps at no less than 24 and 6; then the stored switch must be on.
            // Example: SDK 30, 8 GB and the switch on give TRUE; the same phone with 4 GB gives
            // FALSE. Limit changes take effect only after setUseSyncLoad recomputes.
            boolean result = Build.VERSION.SDK_INT >= TurboPrefs.getInstance().getSyncLoadSystemLimit()
                    && MemoryMonitor.getInstance().getTotalMemoryGb() >= TurboPrefs.getInstance().getSyncLoadMemLimit();
            result = result && TurboPrefs.getInstance().isUseSyncLoad();
            useSyncLoad = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return useSyncLoad == Status.TRUE;
    }

    /**
     * 模板加载总开关
     */
    public boolean isUseTemplate() {
        if (!isAvailable()) {
            return false;
        }

        // Not cached: both limits and the switch are read on every call, so setUseTemplate and the
        // limit setters act at once. Example: SDK 23 always fails, as the system limit is never
        // below 24.
        if (Build.VERSION.SDK_INT >= TurboPrefs.getInstance().getTemplateSystemLimit()) {
            if (MemoryMonitor.getInstance().getTotalMemoryGb() >= TurboPrefs.getInstance().getTemplateMemLimit()) {
                return TurboPrefs.getInstance().isUseTemplate();
            }
        }
        return false;
    }

    /**
     * push网址数据加速开关
     */
    public boolean isUseTemplateInPush() {
        // On only when the general template check passes; then the push switch decides.
        if (!isUseTemplate()) {
            return false;
        }
        return TurboPrefs.getInstance().isUseTemplateInPush();
    }

    public boolean isWebviewPrepare() {
        if (!isAvailable()) {
            return false;
        }

        if (webviewPrepare == Status.UNKNOWN) {
            boolean result = TurboPrefs.getInstance().isWebviewPrepare();
            webviewPrepare = result ? Status.TRUE : Status.FALSE;
            return result;
        }
        return webviewPrepare == Status.TRUE;
    }

    /**
     * TurboPrefs floors this at five minutes.
     */
    public long getTimingDelay() {
        return TurboPrefs.getInstance().getTimingDelay();
    }

    /**
     * Storage is written before the field, so the next getter answers the new value without
     * reading storage.
     */
    public void setShowAllLog(boolean result) {
        TurboPrefs.getInstance().setShowAllLog(result);
        showAllLog = result ? Status.TRUE : Status.FALSE;
    }

    public void setCloseStaticResForever(boolean result) {
        TurboPrefs.getInstance().setCloseStaticResForever(result);
        closeStaticResForever = result ? Status.TRUE : Status.FALSE;
    }

    public void setTurboEnabled(boolean result) {
        TurboPrefs.getInstance().setUseTurbo(result);
        turboEnabled = result ? Status.TRUE : Status.FALSE;
    }

    public void setUsePreLoad(boolean result) {
        TurboPrefs.getInstance().setUsePreLoad(result);
        usePreLoad = result ? Status.TRUE : Status.FALSE;
    }

    public void setUseStaticQuaroVio(boolean result) {
        TurboPrefs.getInstance().setUseStaticQuaroVio(result);
        useStaticQuaroVio = result ? Status.TRUE : Status.FALSE;
    }

    /**
     * No cache field to update, because isUseTemplate and isUseTemplateInPush read storage on
     * every call.
     */
    public void setUseTemplate(boolean result) {
        TurboPrefs.getInstance().setUseTemplate(result);
    }

    public void setUseTemplateInPush(boolean result) {
        TurboPrefs.getInstance().setUseTemplateInPush(result);
    }

    public void setWebviewPrepare(boolean result) {
        TurboPrefs.getInstance().setWebviewPrepare(result);
        webviewPrepare = result ? Status.TRUE : Status.FALSE;
    }

    public void setUseSyncLoad(boolean result) {
        TurboPrefs.getInstance().setUseSyncLoad(result);
        // 清除缓存后重新计算，同时考虑系统与内存限制
        useSyncLoad = Status.UNKNOWN;
        // If the store is unavailable now, isUseSyncLoad returns false without caching and this
        // line stores FALSE, which later calls keep returning, even after availability returns,
        // until setUseSyncLoad runs again.
        useSyncLoad = isUseSyncLoad() ? Status.TRUE : Status.FALSE;
    }

    /**
     * Saved as given; TurboPrefs raises read values below 3, so a saved 1 reads back as 3.
     */
    public void setForeverFusingErrorLimit(int limit) {
        TurboPrefs.getInstance().setForeverFusingErrorLimit(limit);
    }

    public void setFusingErrorLimit(int limit) {
        TurboPrefs.getInstance().setFusingErrorLimit(limit);
    }

    public void setTemporaryFusingRecords(Set<String> records) {
        TurboPrefs.getInstance().setTemporaryFusingRecords(records);
    }

    public void setInitDelay(long delay) {
        TurboPrefs.getInstance().setInitDelay(delay);
    }

    public int getForeverFusingErrorLimit() {
        return TurboPrefs.getInstance().getForeverFusingErrorLimit();
    }

    /**
     * Reads are floored at 48 hours in milliseconds, so smaller saved values have no effect.
     */
    public void setForeverFusingRepeatTimeLimit(long limit) {
        TurboPrefs.getInstance().setForeverFusingRepeatTimeLimit(limit);
    }

    public long getForeverFusingRepeatTimeLimit() {
        return TurboPrefs.getInstance().getForeverFusingRepeatTimeLimit();
    }

    public int getFusingErrorLimit() {
        return TurboPrefs.getInstance().getFusingErrorLimit();
    }

    public Set<String> getTemporaryFusingRecords() {
        return TurboPrefs.getInstance().getTemporaryFusingRecords();
    }

    public long getInitDelay() {
        return TurboPrefs.getInstance().getInitDelay();
    }

    /**
     * Replaces the in-memory preload list and overwrites the shared raw config text, which the
     * template cache also parses on its next unloaded read.
     */
    public void setPreloadList(ArrayList<PreloadBean> preloadList, String rawResult) {
        preloadCache.setList(preloadList, rawResult);
    }

    public CopyOnWriteArrayList<PreloadBean> getPreloadList() {
        return preloadCache.getList();
    }

    public void setTemplateList(ArrayList<TemplateData> templateList, String rawResult) {
        templateCache.setList(templateList, rawResult);
    }

    public CopyOnWriteArrayList<TemplateData> getTemplateList() {
        return templateCache.getList();
    }

    public void setTimingDelay(long delay) {
        TurboPrefs.getInstance().setTimingDelay(delay);
    }

    /**
     * Also empties the stored raw config text, so a template cache that is not yet loaded will
     * parse that emptied text too.
     */
    public void clearPreloadCache() {
        preloadCache.clear();
    }

    public void clearTemplateCache() {
        templateCache.clear();
    }

    /**
     * Writes regardless of availability, while the getter below hides the stored text when
     * unavailable.
     */
    public void setConfigRawResult(String rawResult) {
        TurboPrefs.getInstance().setConfigRawResult(rawResult);
    }

    public String getConfigRawResult() {
        // While unavailable the caches get an empty string instead of the saved text and still
        // mark themselves loaded, so re-enabling turbo needs clear or setList before they reparse.
        if (!isAvailable()) {
            return "";
        }
        return TurboPrefs.getInstance().getConfigRawResult();
    }

    public int getTemplateCacheSizeLimit() {
        return TurboPrefs.getInstance().getTemplateCacheSizeLimit();
    }

    /**
     * Values below 24 are raised before saving; isUseSyncLoad sees the change only after
     * setUseSyncLoad.
     */
    public void setSyncLoadSystemLimit(int limit) {
        TurboPrefs.getInstance().setSyncLoadSystemLimit(limit);
    }

    public void setSyncLoadMemLimit(int limit) {
        TurboPrefs.getInstance().setSyncLoadMemLimit(limit);
    }

    /**
     * Used on the next isUseTemplate call, since that check is not cached.
     */
    public void setTemplateSystemLimit(int limit) {
        TurboPrefs.getInstance().setTemplateSystemLimit(limit);
    }

    public void setTemplateMemLimit(int limit) {
        TurboPrefs.getInstance().setTemplateMemLimit(limit);
    }

    public void setTemplateCacheSizeLimit(int limit) {
        TurboPrefs.getInstance().setTemplateCacheSizeLimit(limit);
    }

    /**
     * Logs only when RenreNiaConfig allows it; each getter called here may fill its cache from
     * storage as a side effect.
     */
    public void dumpConfig() {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("RenreNiaConfigStore", "\u914d\u7f6e\u6570\u636e\u6253\u5370-----------start--------->");
            H5TurboLog.logDebug("RenreNiaConfigStore", "\u5168\u5c40\u5f00\u5173=" + isTurboEnabled() +
                    " \u6c38\u4e45\u5173\u95ed\u72b6\u6001=" + isCloseTurboForever() +
                    " \u9759\u6001\u8d44\u6e90\u6c38\u4e45\u5173\u95ed\u72b6\u6001=" + isCloseStaticResForever() +
                    " \u9759\u6001\u8d44\u6e90\u52a0\u901f\u5f00\u5173=" + isUseStaticQuaroVio() +
                    " web\u7ec4\u4ef6\u9884\u70ed\u5f00\u5173=" + isWebviewPrepare() +
                    " index\u9884\u52a0\u8f7d\u5f00\u5173=" + isUsePreLoad() +
                    " \u5e76\u884c\u52a0\u8f7d\u5f00\u5173=" + isUseSyncLoad() +
                    " \u5e76\u884c\u52a0\u8f7d\u7cfb\u7edf\u9650\u5236=" + TurboPrefs.getInstance().getSyncLoadSystemLimit() +
                    " \u5e76\u884c\u52a0\u8f7d\u5185\u5b58\u9650\u5236=" + TurboPrefs.getInstance().getSyncLoadMemLimit() +
                    " \u6a21\u677f\u52a0\u901f\u5f00\u5173=" + isUseTemplate() +
                    " \u6a21\u677f\u52a0\u901f\u7f13\u5b58\u9650\u5236=" + getTemplateCacheSizeLimit() +
                    " \u6a21\u677f\u52a0\u901f\u7cfb\u7edf\u9650\u5236=" + TurboPrefs.getInstance().getTemplateSystemLimit() +
                    " \u6a21\u677f\u52a0\u901f\u5185\u5b58\u9650\u5236=" + TurboPrefs.getInstance().getTemplateMemLimit());
        }
    }
}
