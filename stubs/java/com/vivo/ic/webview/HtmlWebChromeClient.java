// Stands in for the web view SDK's HtmlWebChromeClient (com.vivo.ic.webview): a platform
// WebChromeClient that keeps the context it was made for.
package com.vivo.ic.webview;

import android.content.Context;

public class HtmlWebChromeClient extends android.webkit.WebChromeClient {
    protected final Context context;

    public HtmlWebChromeClient(Context context) {
        this.context = context;
    }
}
