/*
 * Answers web resource requests from the static resource package when the stored use-static flag
 * is on; otherwise it passes them down the interceptor chain. URLs ending in html are never served
 * here. With a built index, the URL must appear in the index, and its key is tried first in the
 * memory cache and then as a disk file. Without the index, the key is resolved from the URL and
 * only the disk is tried. A served response gets the default headers; a miss or an exception falls
 * through to chain.proceed.
 */
package quarovio;

import calrevia.H5TurboLog;
import app.RenreNiaConfig;
import task.ResourceCacheRecorder;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

import resource.ResourceEntry;
import cache.CacheFileEntry;
import common.DefaultHeaders;
import common.MimeTypes;
import common.SizeFormatter;

import intercept.InterceptorChain;
import intercept.ResourceInterceptor;
import intercept.ResourceRequest;
import intercept.WebResourceResponse2;

/**
 * 静态资源包的拦截器处理过程
 */
public class StaticResInterceptor implements ResourceInterceptor {

    /**
     * 命中静态资源缓存时直接返回缓存内容，否则交给后续处理
     *
     * @param chain chain
     * @return Response
     */
    @Override
    public WebResourceResponse2 intercept(InterceptorChain chain) {
        final ResourceRequest pack = chain.getRequest();
        if (RenreNiaConfigStore.getInstance().isUseStaticQuaroVio()) {

            WebResourceResponse2 response = null;
            try {
                String url = pack.url;
                long tStartTs = pack.startTime;
                // The test is on the raw URL text, so a page with a query string such as
                // page.html?a=1 does not match and is looked up like any other resource.
                if (!url.endsWith("html")) {
                    RenreNiaConfig config = RenreNiaConfig.getInstance();
                    if (FastIndexManager.getInstance().isIndexBuilt()) {
                        // Lookup uses the full request URL; a URL absent from the index gets no
                        // response here and does not fall back to key resolution.
                        ResourceEntry entry  = FastIndexManager.getInstance().indexStore.lookup(url);
                        if (entry != null) {
                            //先查内存
                            byte[] data = config.cacheStrategy.get(entry.key);
                            // An empty byte array counts as a miss, so the disk is tried next.
                            if (data != null && data.length > 0) {
                                response = config.resourceLoader.load(entry.mimeType, "UTF-8",
                                        new ByteArrayInputStream(data));
                                if (config.shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaInterceptTools", "静态资源加速-使用内存缓存命中文件 used " + SizeFormatter.elapsedSince(tStartTs) + " url = " + url);
                                }
                            }
                            if (response == null) {
                                File fileCache = config.pageRules.get(entry.key);
                                if (fileCache != null && fileCache.exists()) {
                                    response = config.resourceLoader.load(entry.mimeType, "UTF-8", new FileInputStream(fileCache));
                                    if (config.shouldEnable()) {
                                        H5TurboLog.logDebug("RenreNiaInterceptTools", "静态资源加速-使用disk缓存命中文件 used " + SizeFormatter.elapsedSince(tStartTs) + " url = " + url);
                                    }
                                    // Only disk hits in indexed mode are recorded; memory hits and
                                    // the no-index path record nothing.
                                    ResourceCacheRecorder.record(new CacheFileEntry(fileCache, entry.key));
                                }
                            }
                        }
                    } else {
                        // Without an index, the key comes from the same resolveKey call that
                        // buildIndex applies to each path, and the mime type is derived from the
                        // URL instead of a stored entry.
                        String key = config.preloadPolicy.resolveKey(url);
                        File fileCache = config.pageRules.get(key);
                        if (fileCache != null && fileCache.exists()) {
                            String mimeType = MimeTypes.getMimeType(url);
                            response = config.resourceLoader.load(mimeType, "UTF-8", new FileInputStream(fileCache));
                            if (config.shouldEnable()) {
                                H5TurboLog.logDebug("RenreNiaInterceptTools", "静态资源加速-使用disk缓存命中文件 无索引模式, used " + SizeFormatter.elapsedSince(tStartTs) + " url = " + url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is only printed, and the response is still null, so the request
                // goes on to the chain.
                e.printStackTrace();
            }
            if (response != null) {
                response.setResponseHeaders(DefaultHeaders.HEADERS);
                return response;
            }
        }
        return chain.proceed(pack);
    }

}
