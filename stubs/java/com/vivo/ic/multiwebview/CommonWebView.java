// Stands in for the multi web view SDK's CommonWebView: a real web view that loads its URL and lets
// the page call the Java handlers registered with addJavaHandler (through the "AppWebClient"
// JavaScript interface: AppWebClient.invoke(name, data, callBackFunction, extra)); callJs calls a
// page function and hands its result to the given CallBack.
package com.vivo.ic.multiwebview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.vivo.ic.webkit.BaseWebView;
import com.vivo.ic.webkit.WebChromeClient;
import com.vivo.ic.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends BaseWebView implements IBridge {
    private final Map<String, CallBack> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private WebCallBack webCallBack;
    private boolean cookieEnabled;
    private String windowListener;

    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), "AppWebClient");
    }

    @Override
    public void addJavaHandler(String name, CallBack callBack) {
        synchronized (handlers) {
            handlers.put(name, callBack);
        }
    }

    @Override
    public void callJs(final String function, final CallBack callBack, String param) {
        final String script = function + "(" + (param == null ? "" : JSONObject.quote(param)) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callBack != null) {
                            callBack.onCallBack(value, function);
                        }
                    }
                });
            }
        });
    }

    /** The web view that shows the page (this view itself). */
    public CommonWebView getWebView() {
        return this;
    }

    public IBridge getBridge() {
        return this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        this.webCallBack = webCallBack;
    }

    public WebCallBack getWebCallBack() {
        return webCallBack;
    }

    public void enableCookie(boolean enabled) {
        cookieEnabled = enabled;
        android.webkit.CookieManager.getInstance().setAcceptCookie(enabled);
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(client == null ? null : new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
                if (webCallBack != null) {
                    webCallBack.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
                if (webCallBack != null) {
                    webCallBack.onReceivedTitle(title);
                }
            }
        });
    }

    @Override
    public void goBack() {
        if (webCallBack != null) {
            webCallBack.onGoBack();
        }
        super.goBack();
        if (webCallBack != null && !canGoBack()) {
            webCallBack.onBackToLastEmptyPage();
        }
    }

    public boolean isCookieEnabled() {
        return cookieEnabled;
    }

    /** The window options the page listens with (a JSON object). */
    public void registerWindowListener(String options) {
        windowListener = options;
    }

    public void smoothscrollToTop() {
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0).start();
    }

    private void dispatch(String name, final String data, final String callBackFunction, final String extra) {
        final CallBack callBack;
        synchronized (handlers) {
            callBack = handlers.get(name);
        }
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack(data, callBackFunction);
                if (callBack instanceof CallBack2) {
                    ((CallBack2) callBack).onCallBack(data, callBackFunction, extra);
                }
            }
        });
    }

    private final class PageInterface {
        @JavascriptInterface
        public void invoke(String name, String data, String callBackFunction, String extra) {
            dispatch(name, data, callBackFunction, extra);
        }
    }
}
