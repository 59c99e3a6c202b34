// Stands in for the multi web view SDK's HtmlWebViewClient: the view client of a CommonWebView. It
// sets the page's cookies, scales the text with the font size, tells the host screen (WebCallBack)
// about the page, and hands links that are no web page to the app that takes them.
package com.vivo.ic.multiwebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.vivo.ic.webkit.WebView;
import com.vivo.ic.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class HtmlWebViewClient extends WebViewClient {
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;
    private boolean fontScaleEnabled;
    private float maxFontScale;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
    }

    /** Cookies set on each page before it loads. */
    public Map getExtraCookies() {
        return new HashMap();
    }

    /** Text follows the system font scale, up to maxScale. */
    public void setFontMultiple(boolean enabled, float fontScale, float maxScale) {
        fontScaleEnabled = enabled;
        maxFontScale = maxScale;
        applyFontScale(fontScale);
    }

    public void onConfigurationChanged() {
        applyFontScale(context.getResources().getConfiguration().fontScale);
    }

    private void applyFontScale(float fontScale) {
        if (fontScaleEnabled && webView != null) {
            webView.getSettings().setTextZoom(Math.round(100 * Math.min(fontScale, maxFontScale)));
        }
    }

    /** Whether a link that is no web page may open the app that takes it. */
    public boolean shouldStartApp(Intent intent) {
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webView != null && webView.isCookieEnabled()) {
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            for (Object entry : getExtraCookies().entrySet()) {
                Map.Entry cookie = (Map.Entry) entry;
                cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
        }
        WebCallBack callBack = webView == null ? null : webView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebCallBack callBack = webView == null ? null : webView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebCallBack callBack = webView == null ? null : webView.getWebCallBack();
        if (callBack != null) {
            callBack.onReceiverdError(description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = webView == null ? null : webView.getWebCallBack();
        if (callBack != null && (callBack.shouldHandleUrl(url) || callBack.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (shouldStartApp(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // no app takes the link
        }
        return true;
    }
}
