package response;

import app.preload.PreloadInterceptor;
import app.renrenia.RenreNiaSyncInterceptor;

import intercept.InterceptorChain;
import intercept.ResourceInterceptor;
import intercept.ResourceRequest;
import intercept.WebResourceResponse2;

import java.util.Arrays;
import java.util.List;

import quarovio.StaticResInterceptor;

/**
 * Answers a page's resource request from the engine's caches: the preloaded index page, then the
 * API responses loaded alongside, then the static resource pack.
 */
public abstract class WebResourceCache {
    /**
     * Order matters: the first interceptor with an answer wins, and later ones are not asked. The
     * list is built once and shared by every request.
     */
    private static final List<ResourceInterceptor> INTERCEPTORS = Arrays.asList(
            new PreloadInterceptor(), new RenreNiaSyncInterceptor(), new StaticResInterceptor());

    public static WebResourceResponse2 getResponse(String url) {
        ResourceRequest request = new ResourceRequest(url);
        // Null when no cache answers; the web view then loads the url itself.
        return new InterceptorChain(INTERCEPTORS, 0, request).proceed(request);
    }
}
