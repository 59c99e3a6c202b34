/*
 * Answers a web resource request from a response prefetched by ApiSyncLoadTool when sync loading
 * is on; otherwise the request is passed down the chain. It looks up the entry by URL and polls it
 * every 5 ms for up to 1500 ms. Polling ends on bytes, a response body stream, a failed mark or
 * the timeout, and every one of these exits removes the URL from the map. Usable data goes through
 * the configured resource loader, with the entry's headers or default headers attached. A miss, an
 * expired entry or an exception falls through to chain.proceed.
 */
package app.renrenia;

import calrevia.EventReporter;
import calrevia.H5TurboLog;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import model.ApiCacheEntry;

import okhttp3.ResponseBody;

import app.RenreNiaConfig;

import intercept.ResourceInterceptor;
import intercept.WebResourceResponse2;
import intercept.InterceptorChain;
import intercept.ResourceRequest;

import common.DefaultHeaders;
import common.MimeTypes;
import common.SizeFormatter;

public class RenreNiaSyncInterceptor implements ResourceInterceptor {

    @Override
    public WebResourceResponse2 intercept(InterceptorChain chain) {
        WebResourceResponse2 response = null;
        final ResourceRequest resourceRequest = chain.request();
        Map headers = null;
        try {
            String url = resourceRequest.url;
            long startTime = resourceRequest.startTime;
            // Checked first, so a disabled flag never touches the shared map even if entries
            // remain in it.
            if (RenreNiaConfigStore.getInstance().isUseSyncLoad()) {
                ApiCacheEntry apiCacheEntry = ApiSyncLoadTool.getCache(url);
                if (apiCacheEntry != null) {
                    long timeStart = System.currentTimeMillis();
                    long timeWait = 0;
                    long timeOut = 1500L;

                    // Headers are re-read on every pass, so the headers attached later are those
                    // seen on the final pass.
                    while (true) {
                        byte[] byteArray = apiCacheEntry.getBytes();//直接拿到api加速的字节流/字符串内容
                        ResponseBody responseBody = apiCacheEntry.getResponseBody();
                        headers = apiCacheEntry.getHeaders();
                        // Bytes take priority over the stream. An empty array counts as no data
                        // and falls through to the stream check.
                        if (byteArray != null && byteArray.length > 0) {
                            //api和index走的cache
                            if (!apiCacheEntry.isValid()) {
                                // An expired entry is released and not served. response stays
                                // null, so the request goes down the chain instead.
                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logWarn("RenreNiaInterceptTools", "并行加载加速-字节缓存超时废弃");
                                } else {
                                    H5TurboLog.logWarn("RenreNiaInterceptTools", "syncload-The byte cache is invalid due to timeout");
                                }
                                //失效了
                                apiCacheEntry.release();
                            } else {
                                // The MIME type is derived from the URL, and the bytes are assumed
                                // to be UTF-8.
                                response = RenreNiaConfig.getInstance().resourceLoader.load(MimeTypes.getMimeType(url), "UTF-8",
                                        new ByteArrayInputStream(byteArray));

                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools",
                                            "并行加载加速命中-字节缓存命中" + " used " + SizeFormatter.elapsedSince(startTime) + "  " + url + " header = " + headers);
                                } else {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "syncload hit -byte cache used ");
                                }

                            }
                            // The URL is removed whether the entry was served or expired, so each
                            // prefetch is used at most once.
                            ApiSyncLoadTool.removeCache(url);
                            break;
                        } else if (responseBody != null) {
                            if (!apiCacheEntry.isValid()) {
                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logWarn("RenreNiaInterceptTools", "并行加载加速-数据流缓存超时废弃");
                                } else {
                                    H5TurboLog.logWarn("RenreNiaInterceptTools", "syncload-The data flow cache is invalid due to timeout");
                                }
                                //失效了
                                apiCacheEntry.release();
                            } else {
                                // The stream is handed to the loader unread and labelled text/html
                                // and UTF-8, whatever the URL.
                                InputStream iStream = responseBody.byteStream();

                                response = RenreNiaConfig.getInstance().resourceLoader.load("text/html", "UTF-8", iStream);
                                EventReporter.report("11", url);

                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools",
                                            "并行加载加速命中-数据流缓存命中" + " used " + SizeFormatter.elapsedSince(startTime) + "  " + url + " header = " + headers);
                                } else {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "syncload hit -data flow cache used ");
                                }
                            }
                            ApiSyncLoadTool.removeCache(url);
                            break;
                        } else {
                            // A failed entry ends the wait immediately. Neither data nor failure
                            // means sleep and try again.
                            if (apiCacheEntry.isFailed()) {
                                //取消加速的获取
                                ApiSyncLoadTool.removeCache(url);
                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools",
                                            "并行加载加速-获取缓存失败 并行加载失败 " + url);
                                } else {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "syncload no hit");
                                }
                                break;
                            } else {
                                try {
                                    // This blocks the thread that asked for the resource. Each
                                    // sleep takes at least 5 ms, so at most about 300 passes
                                    // happen before the 1500 ms limit.
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    H5TurboLog.logException("RenreNiaInterceptTools", e);
                                }

                                timeWait = System.currentTimeMillis() - timeStart;
                                // The wait is measured from timeStart on the wall clock. For
                                // example, once 1500 ms or more have passed with no data, the URL
                                // is removed and the request falls through.
                                if (timeWait >= timeOut) {
                                    EventReporter.report("13", url);

                                    ApiSyncLoadTool.removeCache(url);
                                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                                        H5TurboLog.logDebug("RenreNiaInterceptTools",
                                                "并行加载加速-获取缓存失败 超时 " + url
                                                        + "  timeWait = " + timeWait + "  limit = " + timeOut);
                                    } else {
                                        H5TurboLog.logDebug("RenreNiaInterceptTools", "syncload no hit time out");
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // An exception leaves response as it was, usually null, so the request is sent down
            // the chain.
            e.printStackTrace();
        }
        if (response != null) {
            // Headers come from the entry's last read; if they are null or empty,
            // DefaultHeaders.HEADERS is used instead.
            if (headers != null && headers.size() > 0) {
                response.setResponseHeaders(headers);
            } else {
                response.setResponseHeaders(DefaultHeaders.HEADERS);
            }
            return response;
        }
        // Reached on a miss, when the flag is off, on an expired entry, on failure or on timeout,
        // so the request is then loaded normally.
        return chain.proceed(resourceRequest);
    }
}
