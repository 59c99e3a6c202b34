/*
 * Scrolls a web view, list view or scroll view back to the top, through one lazily created shared
 * instance. The web view scroll is posted to the view's message queue. List and scroll views are
 * asked by reflection to run a scrollTopBack method, and any failure is only logged.
 */
package com.vivo.findphone.baselibrary.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import app.log.FindPhoneLog;
import com.vivo.ic.multiwebview.CommonWebView;

import java.lang.reflect.Method;

public class ScrollToTopHelper {
    public static volatile ScrollToTopHelper instance = null;

    public static ScrollToTopHelper getInstance() {
        if (instance == null) {
            synchronized (ScrollToTopHelper.class) {
                if (instance == null) {
                    instance = new ScrollToTopHelper();
                }
            }
        }
        return instance;
    }

    public void scrollWebViewToTop(CommonWebView webview) {
        webview.post(() -> webview.smoothscrollToTop());
    }

    public void scrollViewToTop(View view) {
        if (view instanceof ListView || view instanceof ScrollView) {
            try {
                // getMethod finds only public methods; views of any other type are ignored without
                // logging.
                Method m = view.getClass().getMethod("scrollTopBack");
                m.setAccessible(true);
                m.invoke(view);
            } catch (Exception e) {
                FindPhoneLog.logError("FpScrollToTopHelper", e.getMessage());
            }
        }
    }
}
