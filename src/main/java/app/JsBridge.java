/*
 * Base class for an object exposed to a WebView's JavaScript. It keeps the CommonWebView it was
 * built for and a cache map taken from the global config's cacheMapProvider. If that provider is
 * missing or fails, it falls back to a plain HashMap. Subclasses supply onMessage and release.
 */
package app;

import android.webkit.JavascriptInterface;

import com.vivo.ic.multiwebview.CommonWebView;

import java.util.HashMap;

public abstract class JsBridge {

    /**
     * Never null once the constructor finishes, because of the fallback below.
     */
    public HashMap cache;
    public int hash = 0;
    public final CommonWebView webView;

    public JsBridge(CommonWebView webView) {
        this.webView = webView;

        // An unset provider (a NullPointerException) or a provider that throws is caught here, so
        // the bridge still gets a map.
        try {
            RenreNiaConfig.CacheMapProvider provider = RenreNiaConfig.getInstance().cacheMapProvider;
            cache = provider.createCacheMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (cache == null) {
            cache = new HashMap();
        }
    }

    // Hands the entry cached under the interface name on, then rejects the call
    @JavascriptInterface
    public final void addJavascriptInterface(Object obj, String iname) {
        Object agent = cache.get(iname);
        java.util.Objects.requireNonNull(agent);
        throw new IllegalArgumentException("错误，没有提前注册代理JavascriptInterface");
    }

    public final HashMap getCache() {
        return cache;
    }

    public final CommonWebView getWebView() {
        return webView;
    }

    @Override
    public final int hashCode() {
        // Caches Object's identity hash on the first call. An identity hash of 0 is just
        // recomputed each time, with the same value.
        if (hash == 0) {
            hash = super.hashCode();
        }

        return hash;
    }

    public abstract void onMessage(String message, String name, String navCode);

    public abstract void release();


}
