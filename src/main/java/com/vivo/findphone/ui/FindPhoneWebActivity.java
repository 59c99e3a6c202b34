/*
 * Adds three things to the web page activity: a resize soft-input mode, custom back handling and a
 * close animation. A back press goes to the page script when the URL starts with one of two known
 * site prefixes. Otherwise it pops WebView history when there is some, and falls back to default
 * activity behaviour. Default behaviour is also used when a reload is pending, the network is
 * disconnected or there is no WebView.
 */
package com.vivo.findphone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.vivo.findphone.baselibrary.utils.AnimatedTransitionUtils;
import com.vivo.findphone.baselibrary.utils.CalreVia;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.ic.webkit.BaseWebView;

import app.log.FindPhoneLog;

/**
 * @description:findphone web activity
 */
public class FindPhoneWebActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window when the keyboard opens, so input fields in the page stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onBackPressed() {
        FindPhoneLog.logInfo("FindPhoneWebActivity", "get back event!");
        BaseWebView webView = this.webView;
        if (!reloadPending && !NetUtils.isDisconnected() && webView != null) {
            String webUrl = webView.getUrl();
            // For pages under either prefix the page handles back through CalreVia.notifyBack, and
            // WebView history is left untouched. Example: such a URL never reaches canGoBack.
            if (!TextUtils.isEmpty(webUrl)
                    && (webUrl.contains("https://h5cloud.example/") || webUrl.contains("https://find.example/"))) {
                FindPhoneLog.logInfo("FindPhoneWebActivity", "find phone h5 page back, handle by h5!");
                CalreVia.notifyBack(webView);
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override follows super.finish so that it replaces the default exit
        // animation.
        AnimatedTransitionUtils.overridePendingCloseTransition(this);
    }
}
