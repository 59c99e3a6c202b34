/*
 * Keeps a process-wide cache of preloaded HTML index pages keyed by index URL, together with a map
 * from the URL a page is opened with to its index URL and a count of failed attempts per index
 * URL. Preloads go to a main-looper Handler as PreloadRequest messages, either after five seconds
 * with an open-URL mapping (scheduleDelayedPreload) or at once (preloadNow), and the handler runs
 * startPreload. startPreload fetches the page asynchronously and stores a PreloadEntry only if
 * there was no redirect and the body's SHA-256 is in the expected list. mapLocalIndex stores an
 * entry with no bytes instead. getValidCache removes what it looks up, so a mapped entry serves at
 * most one lookup.
 */
package app.preload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.RenreNiaConfig;
import app.safety.RedirectRiskRecorder;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.HashUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.PreloadBean;
import model.PreloadEntry;

import net.ellazo.BaseResponse;
import net.ellazo.ByteResponse;
import net.ellazo.HttpUtils;
import net.ellazo.ResponseCallback;

import common.SizeFormatter;

import batch.PreloadBatch;

public abstract class IndexPreloadCache {

    /**
     * Index URL to PreloadEntry; the map is raw-typed, so readers cast the values they get.
     */
    public static final ConcurrentHashMap preloadCache = new ConcurrentHashMap<>();
    /**
     * Open URL to index URL; getValidCache needs this link to reach an entry in preloadCache.
     */
    public static final ConcurrentHashMap urlToIndexUrl = new ConcurrentHashMap<>();
    /**
     * Index URL to an Integer count of failed fetches, which shouldRetry compares with a per-bean
     * limit.
     */
    public static final ConcurrentHashMap retryCounts = new ConcurrentHashMap<>();
    /**
     * Runs on the main looper; a message whose obj is not a PreloadRequest is ignored.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof PreloadRequest) {
                dispatchRequest((PreloadRequest) object);
            }
        }
    };

    /**
     * Carries everything one fetch needs; preloadNow sets openUrl and indexUrl to the same URL.
     */
    public static class PreloadRequest {
        public final String openUrl;
        public final String indexUrl;
        public final ArrayList sha256List;
        public final String configKey;
        public final HashMap headers;

        public PreloadRequest(String openUrl, String indexUrl, ArrayList sha256List, String configKey, HashMap headers) {
            this.openUrl = openUrl;
            this.indexUrl = indexUrl;
            this.sha256List = sha256List;
            this.configKey = configKey;
            this.headers = headers;
        }
    }

    public static ConcurrentHashMap getPreloadCache() {
        return preloadCache;
    }

    public static void clearRetryCount(String indexUrl) {
        resetRetryCount(indexUrl);
    }

    public static void recordRetry(String indexUrl) {
        incrementRetryCount(indexUrl);
    }

    public static ConcurrentHashMap getUrlToIndexUrlMap() {
        return urlToIndexUrl;
    }

    public static void dispatchRequest(PreloadRequest request) {
        startPreload(request);
    }

    public static void startPreload(PreloadRequest request) {
        // An empty hash list is rejected because no body could ever match it.
        if (request == null
                || TextUtils.isEmpty(request.openUrl)
                || TextUtils.isEmpty(request.indexUrl)
                || request.sha256List == null
                || request.sha256List.isEmpty()) {
            return;
        }

        String openUrl = request.openUrl;
        String indexUrl = request.indexUrl;
        ArrayList sha256List = request.sha256List;

        // The callback captures openUrl, indexUrl and sha256List from this call, so each response
        // is checked against its own request.
        HttpUtils.getBytesAsync(openUrl, openUrl, request.configKey,request.headers, new ResponseCallback() {

            @Override
            public void onResult(BaseResponse response) {
                ByteResponse r = (ByteResponse) response;
                handleResponse(r);
            }

            public void handleResponse(ByteResponse r) {
                // An empty or null body counts as a failure and drops both the mapping and any
                // entry, so the interceptor cannot serve an older copy.
                if (r.bytes == null || r.bytes.length <= 0){
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 数据获取失败 清理映射和缓存 openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "]");
                    }
                    recordRetry(indexUrl);
                    getUrlToIndexUrlMap().remove(openUrl);
                    getPreloadCache().remove(indexUrl);
                    return;
                }

                byte[] bytes = r.bytes;
                boolean redirected = r.redirected;

                // The redirect flag is recorded before it is checked; a redirected response stores
                // nothing, counts no failure and leaves any existing entry in place.
                RedirectRiskRecorder.recordDangerLink(openUrl,redirected);

                if (redirected) {
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 错误 openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "]  发生过重定向 " + SizeFormatter.currentTime());
                    }else {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index isRedirected");
                    }
                    return;
                }

                String realSha256 = HashUtil.sha256Hex(bytes);
                // The body must hash to a non-empty value in the expected list; with a list [h1,
                // h2] and a body hashing to h2, the entry is stored.
                if (!TextUtils.isEmpty(realSha256) && sha256List.contains(realSha256)) {

                    PreloadEntry preloadEntry = new PreloadEntry();
                    preloadEntry.setHeaders(r.headers);
                    preloadEntry.setBytes(bytes);
                    preloadEntry.setSha256List(sha256List);
                    getPreloadCache().put(indexUrl, preloadEntry);
                    // Success sets the count back to 0 rather than removing it, which shouldRetry
                    // also treats as under the limit.
                    clearRetryCount(indexUrl);

                    EventReporter.report("24", indexUrl);

                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        // Size is integer kilobytes, so a 1500-byte body logs as 1KB.
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 成功 size = " + bytes.length / 1024 + "KB openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "] real sha256: " + realSha256 + " time = " + SizeFormatter.currentTime());
                    }else {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index preload success");
                    }

                } else {

                    // A hash mismatch counts a failure and drops the entry but leaves the open-URL
                    // mapping.
                    recordRetry(indexUrl);
                    getPreloadCache().remove(indexUrl);
                    EventReporter.report("16", indexUrl);

                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 错误 size = " + bytes.length / 1024 + "KB openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "] real sha256: " + realSha256 + " time = " + SizeFormatter.currentTime());
                    }else {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index preload error");
                    }
                }
            }
        });
    }

    public static boolean shouldRetry(String indexUrl, int retryLimit) {
        Integer count = (Integer) retryCounts.get(indexUrl);
        // No record means no failures yet; with a limit of 3, a count of 2 allows a retry and a
        // count of 3 does not.
        return count == null || count < retryLimit;
    }

    public static void clearCache() {
        // The log line is only written when either map holds something; the retry counts survive
        // this clear.
        if ((!preloadCache.isEmpty() || !urlToIndexUrl.isEmpty()) && RenreNiaConfigStore.getInstance().isUsePreLoad() & RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 缓存清空");

        }
        // Only queued messages whose what is 0 are dropped before both maps are emptied.
        mainHandler.removeMessages(0);
        preloadCache.clear();
        urlToIndexUrl.clear();
    }

    public static void incrementRetryCount(String indexUrl) {
        Integer count = (Integer) retryCounts.get(indexUrl);
        if (count == null) {
            // A missing count starts at 0, so the first failure stores 1.
            count = 0;
        }
        count++;
        retryCounts.put(indexUrl, count);
    }

    /**
     * Returns an entry only when open URL, mapping and a valid entry all exist; the lookup is
     * consuming.
     */
    public static PreloadEntry getValidCache(String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            String indexUrl = (String) urlToIndexUrl.get(openUrl);
            if (!TextUtils.isEmpty(indexUrl)) {
                PreloadEntry preloadEntry = (PreloadEntry) preloadCache.get(indexUrl);
                // Mapping and entry are removed before the validity check, so an invalid entry is
                // discarded as well.
                removeMapping(openUrl, indexUrl);
                if (preloadEntry != null && preloadEntry.isValid()) {
                    return preloadEntry;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getValidCache, this check leaves the maps untouched.
     */
    public static boolean isCached(String indexUrl) {
        if (!TextUtils.isEmpty(indexUrl)) {
            PreloadEntry preloadEntry = (PreloadEntry) preloadCache.get(indexUrl);
            if (preloadEntry != null && preloadEntry.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建openUrl与indexUrl的映射
     */
    public static void mapLocalIndex(String openUrl, String indexUrl, ArrayList sha256List, String configKey,HashMap headers) {

        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 本地模式 建立映射 openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "]");
        }else {
            H5TurboLog.logDebug("IndexPreLoadTool", "index mapping and location openurl = ["+ openUrl + "] indexUrl = [" + indexUrl + "]");
        }
        if (!TextUtils.isEmpty(openUrl) && !TextUtils.isEmpty(indexUrl)) {

            // This entry holds no bytes or headers; its policy is chosen per index URL, and the
            // entry and mapping are stored only if the result is valid.
            PreloadEntry preloadEntry = new PreloadEntry();
            preloadEntry.setHeaders(null);
            preloadEntry.setBytes(null);
            preloadEntry.setSha256List(sha256List);
            preloadEntry.setPolicy(RenreNiaConfig.getInstance().preloadPolicy.select(indexUrl));

            if (preloadEntry.isValid()) {
                urlToIndexUrl.put(openUrl, indexUrl);
                preloadCache.put(indexUrl, preloadEntry);
            }
        }
    }

    /**
     * 建立映射 - 延迟 5 秒进行预加载
     */
    public static void scheduleDelayedPreload(String openUrl, String indexUrl, ArrayList sha256List, String configKey, HashMap headers) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 实时模式 建立映射 生成延迟任务 openurl = [" + openUrl + "] indexUrl = [" + indexUrl + "]");
        }else {
            H5TurboLog.logDebug("IndexPreLoadTool", "index mapping and preload");
        }
        if (TextUtils.isEmpty(openUrl) || TextUtils.isEmpty(indexUrl)) {
            return;
        }

        // The mapping is written now, before the fetch; a lookup during the delay finds no entry,
        // returns null and removes this mapping.
        urlToIndexUrl.put(openUrl, indexUrl);

        Message msg = Message.obtain();
        // The open URL's hash code is the message id, so removing that id first makes a repeated
        // call for the same URL replace the pending request and restart the delay.
        msg.what = openUrl.hashCode();
        msg.obj = new PreloadRequest(openUrl, indexUrl, sha256List, configKey, headers);

        mainHandler.removeMessages(msg.what);
        // 5000 ms, the five-second delay.
        mainHandler.sendMessageDelayed(msg, 5000);
    }

    /**
     * 立即预加载
     */
    public static void preloadNow(String indexUrl, ArrayList sha256List, String configKey, HashMap headers) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 remoteConfig处理 indexUrl = [" + indexUrl + "]");
        }else {
            H5TurboLog.logDebug("IndexPreLoadTool", "index preload indexUrl = [" + indexUrl + "]");
        }
        if (TextUtils.isEmpty(indexUrl) || TextUtils.isEmpty(indexUrl)) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = indexUrl.hashCode();
        // Both URL fields are the index URL, and no open-URL mapping is written here.
        msg.obj = new PreloadRequest(indexUrl, indexUrl, sha256List, configKey, headers);

        mainHandler.removeMessages(msg.what);
        // Sent with no delay, but it still runs later on the main looper, not inside this call.
        mainHandler.sendMessage(msg);
    }

    public static void onRemoteConfigLoaded( List<PreloadBean> preloadList, RemoteConfigManager.RequestFrom from) {
        if (preloadList == null) {
            return;
        }
        // A load from init resets every retry count, so limits start fresh.
        if (from == RemoteConfigManager.RequestFrom.FROM_INIT) {
            IndexPreloadCache.clearRetryCounts();
        }

        PreloadBatch batch = new PreloadBatch();

        for (PreloadBean bean : preloadList) {
            // Only valid beans with task type 1 are handled, and of those only data mode 1.
            if (bean == null || !bean.isValid() ||bean.indexTaskType != 1) {
                continue;
            }

            if (bean.indexDataMode == 1) {
                String indexUrl = bean.indexUrl;
                ArrayList sha256List = bean.indexSha256List;
                boolean isForceUpdate = bean.forceUpdate;

                PreloadEntry cache = (PreloadEntry) IndexPreloadCache.getPreloadCache().get(indexUrl);
                if (cache != null) {
                    // An entry that is up to date and matches the new hash list is kept and not
                    // fetched again; any other entry is removed first.
                    if (cache.isUpToDate() && cache.matchesSha256List(sha256List)) {
                        continue;
                    }
                    IndexPreloadCache.getPreloadCache().remove(indexUrl);
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 数据重置 : " + indexUrl);
                    }
                }

                // The bean's own retry limit decides whether the failures so far stop this URL
                // from being added.
                boolean shouldTry = IndexPreloadCache.shouldRetry(indexUrl, bean.getIndexRetryCount());

                if (shouldTry) {
                    batch.add(indexUrl, sha256List, isForceUpdate);
                } else {
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("IndexPreLoadTool", "index预加载 重试次数超限 不再尝试 : " + indexUrl);
                    }
                }
            }
        }

        // Flushed once, after every bean has been looked at.
        batch.flush();

    }

    public static void removeMapping(String openUrl, String indexUrl) {
        // Each side is removed only when its key is non-empty.
        if (!TextUtils.isEmpty(openUrl)) {
            urlToIndexUrl.remove(openUrl);
        }

        if (!TextUtils.isEmpty(indexUrl)) {
            preloadCache.remove(indexUrl);
        }
    }

    public static void clearRetryCounts() {
        retryCounts.clear();
    }

    public static void resetRetryCount(String indexUrl) {
        // Stores 0 rather than removing the key.
        retryCounts.put(indexUrl, 0);
    }
}
