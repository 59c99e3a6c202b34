// Stands in for the multi web view SDK's WebCallBack: the host screen that a CommonWebView tells
// about its page (set with CommonWebView.setWebCallBack, called by HtmlWebViewClient).
package com.vivo.ic.multiwebview;

import com.vivo.ic.webkit.WebView;

public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceiverdError(String error);

    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onGoBack();

    void onBackToLastEmptyPage();

    boolean onVideoStart(String url);
}
