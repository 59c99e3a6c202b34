/*
 * Collects load tasks for one opened URL and runs them in one commit. The add methods queue
 * Runnables into two lists, each gated by a config-store flag, and record which privacy variants
 * those tasks need. commitAndRequestConfig checks init state, the URL and a throttle shared by all
 * instances, then calls doCommit. doCommit asks matchPreloadTask to find the first stored
 * PreloadBean matching the URL; handleIndexPreload then queues index and API tasks for it. Next,
 * doCommit fetches the cookie and agent for each recorded privacy variant, then runs the preload
 * tasks and then the sync tasks, which read those fields when they run.
 */
package app;

import android.net.Uri;
import android.text.TextUtils;

import calrevia.H5TurboLog;

import app.preload.IndexPreloadCache;
import app.safety.RedirectRiskRecorder;
import app.renrenia.ApiSyncLoadTool;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import model.PreloadBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class TurboLoadBuilder {

    private static final String TAG = "RenreNiaLoadBuilder";

    public final String openUrl;

    /**
     * Filled by doCommit only when some queued task has usePrivacy false; stays null otherwise,
     * and getCookie(false) then returns null.
     */
    public String cookie;

    /**
     * Filled by doCommit only when some queued task has usePrivacy true.
     */
    public String privacyCookie;

    /**
     * Its headerMap becomes the request headers for non-privacy tasks; null until doCommit fetches
     * it.
     */
    public CookieAgent agent;

    public CookieAgent privacyAgent;

    /**
     * Run in insertion order after all preload tasks, and only if sync load is still enabled at
     * commit time.
     */
    public final ArrayList<Runnable> syncTasks;

    public final ArrayList<Runnable> preloadTasks;

    /**
     * Set whenever a task is queued, and never cleared; together with hasNoPrivacy it decides
     * which cookie and agent variants doCommit fetches.
     */
    public boolean hasPrivacy = false;

    public boolean hasNoPrivacy = false;

    /**
     * Static, so one throttle window is shared by every builder. After a deep-link commit it holds
     * a time in the future.
     */
    public static long lastThrottleTime = 0;

    private static final long THROTTLE_INTERVAL_MS = 1000;

    /**
     * An empty or null openUrl makes every add method and every commit path return early without
     * doing anything.
     */
    public TurboLoadBuilder(String openUrl) {
        this.openUrl = openUrl;
        syncTasks = new ArrayList<>();
        preloadTasks = new ArrayList<>();
    }

    public final void markPrivacyFlag(boolean usePrivacy) {
        if (usePrivacy) {
            hasPrivacy = true;
        } else {
            hasNoPrivacy = true;
        }
    }

    /**
     * Returns this for chaining. The cookie and headers are read when the task runs, not when it
     * is added, so they pick up whatever doCommit has fetched by then.
     */
    public TurboLoadBuilder addSyncLoad(final String api, final boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return this;
        }
        if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
            markPrivacyFlag(usePrivacy);
            syncTasks.add(new Runnable() {
                @Override
                public void run() {
                    ApiSyncLoadTool.loadApiSync(api, openUrl, getCookie(usePrivacy), getHeaders(usePrivacy));
                }
            });
        }
        return this;
    }

    /**
     * The caller's headers map is captured by reference and passed as the extra headers of a POST
     * request.
     */
    public TurboLoadBuilder addSyncLoadWithHeaders(final String api, final HashMap<String, String> headers, final boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return this;
        }
        if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
            markPrivacyFlag(usePrivacy);
            syncTasks.add(new Runnable() {
                @Override
                public void run() {
                    ApiSyncLoadTool.loadApiSyncPost(api, openUrl, getCookie(usePrivacy), getHeaders(usePrivacy), headers);
                }
            });
        }
        return this;
    }

    /**
     * Queues a synchronous load of openUrl itself rather than of a separate API.
     */
    public TurboLoadBuilder addIndexSyncLoad(boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return this;
        }
        if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
            markPrivacyFlag(usePrivacy);
            syncTasks.add(new Runnable() {
                @Override
                public void run() {
                    ApiSyncLoadTool.loadIndexSync(openUrl, getCookie(usePrivacy), getHeaders(usePrivacy));
                }
            });
        }
        return this;
    }

    /**
     * headers is the raw list from the preload bean (handleIndexPreload passes indexSha256List)
     * and is forwarded as-is to the delayed preload.
     */
    public TurboLoadBuilder addPreload(final String api, final ArrayList headers, final boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return this;
        }
        if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
            markPrivacyFlag(usePrivacy);
            preloadTasks.add(new Runnable() {
                @Override
                public void run() {
                    IndexPreloadCache.scheduleDelayedPreload(openUrl, api, headers, getCookie(usePrivacy), getHeaders(usePrivacy));
                }
            });
        }
        return this;
    }

    /**
     * Like addPreload, but the task maps a locally held index for openUrl instead of scheduling a
     * network preload.
     */
    public final TurboLoadBuilder addPreloadLocal(final String api, final ArrayList headers, final boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return this;
        }
        if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
            markPrivacyFlag(usePrivacy);
            preloadTasks.add(new Runnable() {
                @Override
                public void run() {
                    IndexPreloadCache.mapLocalIndex(openUrl, api, headers, getCookie(usePrivacy), getHeaders(usePrivacy));
                }
            });
        }
        return this;
    }

    /**
     * Tracks two kinds of commit. A normal commit stamps now, so calls in the next 1000 ms are
     * throttled. A deep-link commit stamps now + 2000, so calls until now + 3000 are throttled.
     * For example, at t = 10000 a deep link sets 12000, and a call at 12900 gives 12900 - 12000 =
     * 900 < 1000, which is throttled. A passing check records its stamp even if the commit then
     * cancels.
     */
    public boolean isThrottled(boolean fromDeepLink) {
        long now = System.currentTimeMillis();
        if (now - lastThrottleTime < THROTTLE_INTERVAL_MS) {
            return true;
        }
        if (fromDeepLink) {
            lastThrottleTime = now + 2000;
        } else {
            lastThrottleTime = now;
        }
        return false;
    }

    /**
     * Commits with privacy variants allowed and no remote-config request.
     */
    public void commit() {
        commitAndRequestConfig(true, false);
    }

    public void commitPrivacy(boolean usePrivacy) {
        commitAndRequestConfig(usePrivacy, false);
    }

    /**
     * The checks run in order: initialization, then URL, then throttle. Only isRequestConfig
     * selects the longer deep-link throttle window and starts remote-config polling.
     */
    public void commitAndRequestConfig(boolean usePrivacy, boolean isRequestConfig) {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        if (isThrottled(isRequestConfig)) {
            return;
        }
        doCommit(usePrivacy);
        if (isRequestConfig) {
            // Polling starts only after the commit has run its tasks, and also when doCommit
            // cancelled early.
            RemoteConfigManager.getInstance().startPolling(RemoteConfigManager.RequestFrom.FROM_DEEPLINK);
        }
    }

    public final void doCommit(boolean usePrivacy) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            try {
                // The URL is encoded only on this branch, so the other branch logs no URL at all.
                H5TurboLog.logDebug(TAG, "commit [" + URLEncoder.encode(openUrl) + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            H5TurboLog.logDebug(TAG, "commit");
        }

        if (!RenreNiaConfigStore.getInstance().isAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(openUrl)) {
            H5TurboLog.logDebug(TAG, "mOpenUrl empty, commit cancel");
            return;
        }
        // Both loaders off means no task could be queued, so matching is skipped.
        if (!RenreNiaConfigStore.getInstance().isUsePreLoad() && !RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
            H5TurboLog.logDebug(TAG, "preload and syncload close , commit cancel");
            return;
        }

        // Any failure while matching aborts the whole commit, including tasks the caller queued
        // beforehand.
        try {
            matchPreloadTask(usePrivacy);
        } catch (Throwable e) {
            H5TurboLog.logError(TAG, "creatTaskFromStore error, commit cancel");
            e.printStackTrace();
            return;
        }

        // The lists hold tasks the caller queued plus those just added from the matched bean.
        if (preloadTasks.isEmpty() && syncTasks.isEmpty()) {
            H5TurboLog.logDebug(TAG, "runnables empty, commit cancel");
            return;
        }

        // Only the variants some queued task asked for are fetched. This must happen before the
        // runs below, because each Runnable reads these fields when it runs.
        try {
            if (hasNoPrivacy) {
                cookie = RenreNiaConfig.getInstance().uaProvider.getValue(false);
                agent = RenreNiaConfig.getInstance().indexProvider.getAgent("", false);
                H5TurboLog.logWarn(TAG, "cookie or agent creat without privacyInfo");
            }
            if (hasPrivacy) {
                privacyCookie = RenreNiaConfig.getInstance().uaProvider.getValue(true);
                privacyAgent = RenreNiaConfig.getInstance().indexProvider.getAgent("", true);
                H5TurboLog.logWarn(TAG, "cookie or agent creat with privacyInfo");
            }
        } catch (Throwable e) {
            H5TurboLog.logError(TAG, "cookie or agent get error, commit fail");
            e.printStackTrace();
            return;
        }

        // Preloads run before sync loads. Each flag is checked again here, so tasks queued earlier
        // still do not run if their loader is off.
        if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
            for (Runnable runnable : preloadTasks) {
                runnable.run();
            }
        }
        if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
            // The sync-load cache is cleared before this commit's sync tasks run.
            ApiSyncLoadTool.clearCache();
            for (Runnable runnable : syncTasks) {
                runnable.run();
            }
        }
    }

    /**
     * Acts on the first valid bean whose indexUrlReg matches openUrl and ignores the rest. Type 1
     * is an exact string match and type 3 a full regex match; any other type is skipped. An
     * invalid regex throws, which is caught, and the loop moves on to the next bean.
     */
    public final void matchPreloadTask(boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        for (PreloadBean task : RenreNiaConfigStore.getInstance().getPreloadList()) {
            if (!task.isValid()) {
                H5TurboLog.logError(TAG, "preloadBean ineffective");
                continue;
            }

            switch (task.indexUrlRegType) {
                case 1:
                    if (openUrl.equals(task.indexUrlReg)) {
                        if (RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.logDebug(TAG, "执行 index task openurl = " + openUrl + " type = EQUALS taskreg = " + task.indexUrlReg);
                        } else {
                            H5TurboLog.logDebug(TAG, "index task openurl = " + openUrl + " type = EQUALS taskreg = " + task.indexUrlReg);
                        }
                        handleIndexPreload(task, usePrivacy);
                        return;
                    }
                    break;
                case 3:
                    try {
                        if (Pattern.matches(task.indexUrlReg, openUrl)) {
                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.logDebug(TAG, "执行 index task openurl = " + openUrl + " type = REGULAR taskreg = " + task.indexUrlReg);
                            } else {
                                H5TurboLog.logDebug(TAG, "index task openurl = " + openUrl + " type = REGULAR taskreg = " + task.indexUrlReg);
                            }
                            handleIndexPreload(task, usePrivacy);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Queues the index task chosen by the bean's settings, then the API sync tasks the bean lists.
     * A template match blocks only the index preload; the API part below still runs.
     */
    public final void handleIndexPreload(PreloadBean task, boolean usePrivacy) {
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        boolean canUsePreload = false;
        if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
            if (RenreNiaConfigStore.getInstance().isUseTemplate() && task.matchedTemplate) {
                canUsePreload = false;
            } else {
                canUsePreload = true;
            }
        }
        H5TurboLog.logDebug(TAG, "canUseIndexPreload " + canUsePreload);

        if (canUsePreload) {
            // indexTaskType 1 is preload, 2 is index sync load, and anything else queues no index
            // task. Both of the first two are skipped when the bean's URL pattern is recorded as a
            // redirect risk.
            switch (task.indexTaskType) {
                case 1:
                    if(RedirectRiskRecorder.isDangerLink(task.indexUrlReg)){
                        H5TurboLog.logWarn(TAG,"redirect resk index, do not use preload");
                    }else {
                        // Mode 1 preloads only when a cache entry exists and otherwise falls back
                        // to an index sync load if that is enabled. Mode 2 maps the local copy.
                        // Any other mode queues nothing.
                        switch (task.indexDataMode) {
                            case 1:
                                if (IndexPreloadCache.isCached(task.indexUrl)) {
                                    H5TurboLog.logDebug(TAG, "index preload real time mode");
                                    addPreload(task.indexUrl, task.indexSha256List, task.needPrivacyInfo);
                                } else if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
                                    H5TurboLog.logWarn(TAG, "can not find index preload cache , switch index syncload mode");
                                    addIndexSyncLoad(task.needPrivacyInfo);
                                }
                                break;
                            case 2:
                                H5TurboLog.logDebug(TAG, "index preload local mode");
                                addPreloadLocal(task.indexUrl, task.indexSha256List, task.needPrivacyInfo);
                                break;
                        }
                    }
                    break;
                case 2:
                    if(RedirectRiskRecorder.isDangerLink(task.indexUrlReg)){
                        H5TurboLog.logWarn(TAG,"redirect resk index, do not use index syncload mode");
                    }else {
                        H5TurboLog.logDebug(TAG, "index syncload mode");
                        addIndexSyncLoad(task.needPrivacyInfo);
                    }
                    break;
                default:
                    H5TurboLog.logDebug(TAG, "index noload mode");
                    break;
            }
        }

        // API tasks are built only when sync load is on and the commit allows privacy, so
        // commitPrivacy(false) never queues them.
        if (RenreNiaConfigStore.getInstance().isUseSyncLoad() && usePrivacy) {
            apiLoop:
            for (PreloadBean.SyncTask syncApi : task.syncTasks) {
                if (!syncApi.isValid()) {
                    continue;
                }
                // This URL text is rewritten by each parameter before it is queued.
                String api = syncApi.url;
                HashMap<String, String> headers = new HashMap<>();
                boolean hasParam = true;
                for (PreloadBean.SyncTask.SyncParam param : syncApi.params) {
                    if (!param.isValid()) {
                        hasParam = false;
                        continue;
                    }
                    String key = param.key;
                    String defaultValue = param.value;
                    // Type 1 takes its value from the opened URL (or from headerRewriter when the
                    // URL lacks it); type 2 uses the configured value as-is.
                    switch (param.type) {
                        case 1:
                            String value;
                            // Escapes everything except URL structure characters, so Uri.parse can
                            // still split out the query while other characters are made safe.
                            String url = Uri.encode(openUrl, "/:?&=");
                            if (url == null) {
                                continue apiLoop;
                            }
                            Uri uri = Uri.parse(url);
                            if (uri == null) {
                                continue apiLoop;
                            }
                            value = uri.getQueryParameter(key);
                            if (value == null) {
                                value = RenreNiaConfig.getInstance().headerRewriter.getParameter(openUrl, key, defaultValue);
                            }
                            if (value == null) {
                                // A missing necessary parameter drops this whole API and continues
                                // with the next SyncTask.
                                if (param.necessary) {
                                    H5TurboLog.logWarn(TAG, "can not find parameter [" + key + "] syncApi [" + api + "] drop");
                                    continue apiLoop;
                                } else {
                                    // Removes the placeholder pair from the URL. With key k and
                                    // default v, "?x=1&k=v&y=2" loses "&k=v" and becomes
                                    // "?x=1&y=2"; "?k=v&y=2" loses "k=v&" and becomes "?y=2";
                                    // otherwise the bare pair is removed, so "?k=v" becomes "?".
                                    String param2 = key + "=" + defaultValue;
                                    if (api.contains("&" + param2)) {
                                        api = api.replace("&" + param2, "");
                                    } else if (api.contains("?" + param2 + "&")) {
                                        api = api.replace(param2 + "&", "");
                                    } else {
                                        api = api.replace(param2, "");
                                    }
                                }
                            } else {
                                // For type 1, every occurrence of the default value in the URL is
                                // replaced with the found value. For type 2, the value becomes a
                                // request header instead.
                                switch (syncApi.type) {
                                    case 1:
                                        if (api.contains(defaultValue)) {
                                            api = api.replace(defaultValue, value);
                                        }
                                        break;
                                    case 2:
                                        headers.put(key, value);
                                        break;
                                }
                            }
                            // a handled parameter marks the api usable again
                            hasParam = true;
                            break;
                        // A fixed value is added only as a header for type-2 APIs; type-1 URLs
                        // keep it as written.
                        case 2:
                            switch (syncApi.type) {
                                case 2:
                                    headers.put(key, defaultValue);
                                    break;
                            }
                            hasParam = true;
                            break;
                    }
                }
                // Type 1 is queued as a GET and type 2 as a POST with the collected headers; other
                // types are dropped. These calls run inside doCommit before cookies are fetched,
                // so their privacy flags still count.
                if (hasParam) {
                    switch (syncApi.type) {
                        case 1:
                            addSyncLoad(api, syncApi.needPrivacyInfo);
                            break;
                        case 2:
                            addSyncLoadWithHeaders(api, headers, syncApi.needPrivacyInfo);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns the agent's own map, or null when that variant was not fetched.
     */
    public final HashMap getHeaders(boolean usePrivacy) {
        if (usePrivacy) {
            if (privacyAgent != null) {
                return privacyAgent.headerMap;
            }
        } else {
            if (agent != null) {
                return agent.headerMap;
            }
        }
        return null;
    }

    public final String getCookie(boolean usePrivacy) {
        return usePrivacy ? privacyCookie : cookie;
    }
}
