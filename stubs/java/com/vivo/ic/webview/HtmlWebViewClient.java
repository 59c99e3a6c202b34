// Stands in for the web view SDK's HtmlWebViewClient (com.vivo.ic.webview): a platform WebViewClient
// for its CommonWebView that scales the page text with the font size.
package com.vivo.ic.webview;

import android.content.Context;

public class HtmlWebViewClient extends android.webkit.WebViewClient {
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
    }

    /** Text follows the system font scale, up to maxScale. */
    public void setFontMultiple(boolean enabled, float fontScale, float maxScale) {
        if (enabled && webView != null) {
            webView.getSettings().setTextZoom(Math.round(100 * Math.min(fontScale, maxScale)));
        }
    }
}
