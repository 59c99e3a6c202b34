/*
 * Serves a request's HTML from preload data when preloading is turned on, and otherwise passes it
 * down the chain. It takes the entry through the consuming getValidCache. If the entry has a cache
 * key, it tries the in-memory store first and then the disk file, and accepts either only if its
 * SHA-256 matches the entry. Without a cache key, it serves the bytes fetched earlier. A built
 * response gets the entry's headers, or the default headers when there are none.
 */
package app.preload;

import android.text.TextUtils;

import app.RenreNiaConfig;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import task.ResourceCacheRecorder;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import model.PreloadEntry;

import cache.CacheFileEntry;

import common.DefaultHeaders;
import common.SizeFormatter;

import intercept.InterceptorChain;
import intercept.ResourceInterceptor;
import intercept.ResourceRequest;
import intercept.WebResourceResponse2;

public class PreloadInterceptor implements ResourceInterceptor {


    @Override
    public WebResourceResponse2 intercept(InterceptorChain chain) {
        ResourceRequest request = chain.request();
        WebResourceResponse2 webResourceResponse2 = null;
        Map headers = null;
        try {
            String url = request.url;
            long start = request.startTime;
            if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
                // This lookup removes the entry, so a second request for the same URL falls
                // through to the chain.
                PreloadEntry preloadEntry = IndexPreloadCache.getValidCache(url);
                if (preloadEntry != null && preloadEntry.isValid()) {
                    EventReporter.report("14",url);
                    headers = preloadEntry.getHeaders();
                    // The cache key is the lookup key for both the memory and the disk store.
                    if (!TextUtils.isEmpty(preloadEntry.getCacheKey())) {
                        String hash = preloadEntry.getCacheKey();
                        byte[] pages = RenreNiaConfig.getInstance().cacheStrategy.get(hash);
                        if (pages != null && pages.length > 0) {
                            // The memory copy is used only if its hash matches the entry; on a
                            // mismatch the response stays null and the disk copy is tried next.
                            if(preloadEntry.matchesSha256(HashUtil.sha256Hex(pages))){
                                InputStream stream = new ByteArrayInputStream(pages);
                                webResourceResponse2 = RenreNiaConfig.getInstance().resourceLoader.load("text/html", "UTF-8", stream);
                                if(RenreNiaConfig.getInstance().shouldEnable()){
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "index预加载加速-本地模式—内存缓存命中文件 used " + SizeFormatter.elapsedSince(start) + " url = " + url);
                                }
                            }else {
                                if(RenreNiaConfig.getInstance().shouldEnable()){
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "index预加载加速-本地模式—内存缓存命中文件 校验失败 used " + SizeFormatter.elapsedSince(start) + " url = " + url);
                                }
                            }
                        }

                        // Disk is tried whenever memory gave nothing, because the bytes were
                        // missing, empty or failed the hash check.
                        if (webResourceResponse2 == null) {
                            InputStream diskCache = null;
                            File file = RenreNiaConfig.getInstance().pageRules.get(hash);
                            if (file != null && file.exists()) {
                                // The file is hashed before it is opened, so a changed file is
                                // never streamed out.
                                String cacheSha256 = HashUtil.sha256OfFile(file.getAbsolutePath());
                                if (preloadEntry.matchesSha256(cacheSha256)) {
                                    diskCache = new FileInputStream(file);
                                    webResourceResponse2 = RenreNiaConfig.getInstance().resourceLoader.load("text/html", "UTF-8", diskCache);
                                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                                        H5TurboLog.logDebug("RenreNiaInterceptTools", "index预加载加速-本地模式—disk缓存命中文件 used " + SizeFormatter.elapsedSince(start) + " url = " + url);
                                    }
                                    // A disk hit is recorded with its file and key.
                                    CacheFileEntry cacheFileEntry = new CacheFileEntry(file, hash);
                                    ResourceCacheRecorder.record(cacheFileEntry);
                                }else {
                                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                                        H5TurboLog.logDebug("RenreNiaInterceptTools", "index预加载加速-本地模式—disk缓存命中文件 校验失败 used " + SizeFormatter.elapsedSince(start) + " url = " + url);
                                    }
                                }
                            }
                        }

                    }else {
                        // These bytes were already hash-checked in startPreload, so here they only
                        // need to be non-empty.
                        if (preloadEntry.getBytes() != null && preloadEntry.getBytes().length > 0) {
                            InputStream stream = new ByteArrayInputStream(preloadEntry.getBytes());
                            webResourceResponse2 = RenreNiaConfig.getInstance().resourceLoader.load("text/html", "UTF-8", stream);
                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.logDebug("RenreNiaInterceptTools", "index预加载加速-实时模式-命中缓存 wait " + SizeFormatter.elapsedSince(start) + " url = " + url + " header = " + headers);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; if no response was built, the request then
            // goes down the chain.
            e.printStackTrace();
        }

        if (webResourceResponse2 != null) {
            // An empty or null header map falls back to DefaultHeaders.HEADERS.
            if (headers != null && headers.size() > 0) {
                webResourceResponse2.setResponseHeaders(headers);
            } else {
                webResourceResponse2.setResponseHeaders(DefaultHeaders.HEADERS);
            }
            return webResourceResponse2;
        }
        return chain.proceed(request);
    }


}
