// Stands in for the vendor web kit's WebChromeClient: page progress and title of a
// com.vivo.ic.webkit.WebView (WebView.setWebChromeClient hands the platform calls on to it).
package com.vivo.ic.webkit;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
