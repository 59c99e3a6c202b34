/*
 * Starts network requests for API and index page URLs ahead of time and parks each pending result
 * in a shared map keyed by URL, where the interceptor later collects it. Each load puts a fresh
 * ApiCacheEntry into the map before the async call starts. The response callback fills that entry,
 * or removes the URL when no body arrives. The callback looks the URL up again instead of keeping
 * its own entry, so a late response only updates an entry still mapped to that URL. clearCache
 * releases every entry and then empties the map.
 */
package app.renrenia;

import android.text.TextUtils;

import calrevia.H5TurboLog;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import app.RenreNiaConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import model.ApiCacheEntry;

import common.SizeFormatter;

import net.ellazo.HttpUtils;
import net.ellazo.BaseResponse;
import net.ellazo.ResponseCallback;
import net.ellazo.ResponseWithBody;

import app.safety.RedirectRiskRecorder;

public abstract class ApiSyncLoadTool {

    /**
     * Maps URL strings to ApiCacheEntry. It is a ConcurrentHashMap because response callbacks
     * write to it while other code reads and removes. Loading the same URL twice replaces the
     * first entry.
     */
    public static final ConcurrentHashMap pendingRequests =
            new ConcurrentHashMap<String, ApiCacheEntry>();

    /**
     * Returns the live map itself, not a copy.
     */
    public static ConcurrentHashMap getPendingRequests() {
        return pendingRequests;
    }

    /**
     * Registers an empty entry before the request starts, so a reader arriving before the response
     * finds the entry and can wait on it. An empty URL starts nothing and registers nothing.
     */
    public static void loadApiSync(final String url, String effectiveHost,
                                   String expectedTlsCertHost, HashMap<String, String> customHeaders) {

        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "并行加载API get start : " + url);
        } else {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync api get load start ");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApiCacheEntry apiCacheEntry = new ApiCacheEntry();
        pendingRequests.put(url, apiCacheEntry);
        HttpUtils.getAsync(url, effectiveHost, expectedTlsCertHost, customHeaders,
                new ResponseCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // The cast assumes HttpUtils delivers a ResponseWithBody. Any other
                        // BaseResponse type would throw ClassCastException here.
                        handleResponse((ResponseWithBody) response);
                    }

                    public void handleResponse(ResponseWithBody response) {
                        // On a null body the URL is only removed from the map. The entry is not
                        // marked failed, so a reader already holding it keeps polling until its
                        // own timeout.
                        if (response.body != null) {
                            // 成功
                            ApiCacheEntry apiCacheEntry2 = (ApiCacheEntry) getPendingRequests().get(url);
                            if (apiCacheEntry2 != null) {
                                apiCacheEntry2.setResponse(response.body, response.headers);

                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaApiSyncLoadTool",
                                            "并行加载API 准备完成" + " url: " + url + " time = " + SizeFormatter.currentTime());
                                } else {
                                    H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync api load api get end");
                                }
                            } else {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync load api get fail");
                            }
                        } else {
                            // 当前加速失败
                            getPendingRequests().remove(url);
                            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync load api get fail");
                        }
                    }
                });
    }

    /**
     * Same flow as loadApiSync, but sent through postAsync with postParams. A missing body is
     * handled the same way: the URL is removed and the entry is not marked failed.
     */
    public static void loadApiSyncPost(final String url, String effectiveHost,
                                       String expectedTlsCertHost, HashMap<String, String> customHeaders,
                                       HashMap postParams) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "并行加载API post start : " + url);
            // The full post parameters are logged whenever the config switch is on.
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "post参数 : " + postParams);
        } else {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync api post load start ");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApiCacheEntry apiCacheEntry = new ApiCacheEntry();
        pendingRequests.put(url, apiCacheEntry);
        HttpUtils.postAsync(url, postParams, effectiveHost,
                expectedTlsCertHost, customHeaders, new ResponseCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        handleResponse((ResponseWithBody) response);
                    }

                    public void handleResponse(ResponseWithBody response) {
                        if (response.body != null) {
                            // 成功
                            ApiCacheEntry apiCacheEntry2 = (ApiCacheEntry) getPendingRequests().get(url);
                            if (apiCacheEntry2 != null) {
                                apiCacheEntry2.setResponse(response.body, response.headers);

                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaApiSyncLoadTool",
                                            "并行加载API post 准备完成" + " url: " + url + " time = " + SizeFormatter.currentTime());
                                } else {
                                    H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync api load api post ok");
                                }
                            } else {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync load api post fail");
                            }
                        } else {
                            // 当前加速失败
                            getPendingRequests().remove(url);
                            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync load api post fail");
                        }
                    }
                });
    }

    /**
     * Prefetches an index page. Unlike the API loads, it marks the entry failed on every unusable
     * outcome, so a waiting reader can stop at once instead of running to its timeout.
     */
    public static void loadIndexSync(final String url, String effectiveHost,
                                     HashMap<String, String> customHeaders) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "并行加载index get start : " + url);
        } else {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync index index load start ");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ApiCacheEntry apiCacheEntry = new ApiCacheEntry();
        pendingRequests.put(url, apiCacheEntry);
        HttpUtils.getAsync(url, url, effectiveHost, customHeaders, new ResponseCallback() {
            @Override
            public void onResult(BaseResponse response) {
                handleResponse((ResponseWithBody) response);
            }

            public void handleResponse(ResponseWithBody response) {
                ApiCacheEntry apiCacheEntry2 = (ApiCacheEntry) getPendingRequests().get(url);
                // If the entry was already cleared or removed, the response is ignored entirely,
                // including the redirect record.
                if (apiCacheEntry2 != null) {
                    // Marked before the body is inspected, so the entry records that some response
                    // arrived whatever the outcome.
                    apiCacheEntry2.markResponded();
                    // A redirected response is never stored. It is marked failed and removed, so
                    // content fetched from another location is not served under the requested URL.
                    if (response.body != null) {
                        // 成功
                        RedirectRiskRecorder.recordDangerLink(url, response.redirected);
                        // 重定向过的不用
                        if (!response.redirected) {
                            apiCacheEntry2.setResponse(response.body, response.headers);

                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool",
                                        "并行加载index stream ok" + " url: " + url + " time = " + SizeFormatter.currentTime());
                            } else {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync index get ok");
                            }
                        } else {
                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "并行加载index " + url
                                        + "  发生过重定向 " + SizeFormatter.currentTime());
                            } else {
                                H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "index isRedirected");
                            }
                            // markFailed lets a reader polling isFailed stop immediately instead
                            // of waiting out its timeout.
                            apiCacheEntry2.markFailed();
                            getPendingRequests().remove(url);
                            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync index get fail");
                        }
                    } else {
                        // 当前加速失败
                        apiCacheEntry2.markFailed();
                        getPendingRequests().remove(url);
                        H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "sync index get fail");
                    }
                }
            }
        });
    }

    /**
     * Java precedence groups the condition as !isEmpty && (isUseSyncLoad & shouldEnable). The
     * single & evaluates both flags, and the condition only controls the log line.
     */
    public static void clearCache() {
        if (!pendingRequests.isEmpty()
                && RenreNiaConfigStore.getInstance().isUseSyncLoad()
                & RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("RenreNiaApiSyncLoadTool", "并行加载 缓存清空");
        }
        Set<Map.Entry<String, ApiCacheEntry>> entrySet = pendingRequests.entrySet();
        for (Map.Entry<String, ApiCacheEntry> ex : entrySet) {
            // Every entry is released before the map is cleared, because after clear the entries
            // can no longer be reached from here.
            ex.getValue().release();
        }
        pendingRequests.clear();
    }

    /**
     * Returns null when no load was started for the URL or its entry has already been removed.
     */
    public static ApiCacheEntry getCache(String url) {
        return (ApiCacheEntry) pendingRequests.get(url);
    }

    /**
     * Drops the mapping only; unlike clearCache, it does not call release on the entry.
     */
    public static void removeCache(String url) {
        pendingRequests.remove(url);
    }
}
