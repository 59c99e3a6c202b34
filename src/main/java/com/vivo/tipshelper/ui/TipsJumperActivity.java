/*
 * Hosts a web page inside a web view, with loading, shown and error states and a title bar that
 * fades in as the page scrolls. onCreate reads the intent extras, builds the views and the web
 * view, loads a URL assembled from the environment and device traits, and then listens for
 * connectivity changes so a page that never showed can be reloaded. The nested web client reports
 * page commits and main-frame failures back through weak references, and these drive showState and
 * the shared hasLoadError flag. Navigation stays inside hosts that end in an allowed suffix, and
 * "openapp" links become app intents through openAppLink.
 */
package com.vivo.tipshelper.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.findphone.R;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import app.sysinfo.IntentJumpUtil;
import app.sysinfo.LibUtil;
import sysinfo.NetworkUtils;
import sysinfo.PreloadManager;
import app.sysinfo.StatusBarUtil;
import app.sysinfo.SystemInfoUtils;
import app.sysinfo.TipsJsInterface;
import app.sysinfo.UiUtils;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * desc   : 跳转页的Activity
 */
public class TipsJumperActivity extends Activity
{
    /**
     * Network change receiver.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Weak, so a registered receiver never keeps a finished activity reachable; onReceive
         * quietly does nothing once the referent is cleared.
         */
        public WeakReference<TipsJumperActivity> activityRef;

        public NetworkChangeReceiver(TipsJumperActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for CONNECTIVITY_ACTION delivers the last sticky broadcast at once, and
            // that is skipped so registration alone never triggers a reload.
            if (isInitialStickyBroadcast()) {
                SLog.v(TAG, "sticky broadcast,return...");
                return;
            }
            if (activityRef == null) {
                return;
            }
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The current network state is read fresh here rather than taken from the intent's
                // extras; reloadIfNeeded then decides whether anything happens.
                boolean isAvailable = NetworkUtils.isNetworkAvailable(activity);
                activity.reloadIfNeeded(isAvailable);
            }
        }
    }

    private static final String TAG = "TipsJumperActivity";
    public NetworkChangeReceiver connectivityReceiver;
    public IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * Holds 1 (loading), 2 (page shown) or 3 (error), and is written by showState and
     * onDetailPageLoadFail; the scroll listener and reloadIfNeeded read it.
     */
    public int pageState;
    /**
     * Holds host suffixes; shouldOverrideUrlLoading lets the web view load a URL only when its
     * host ends with one of them.
     */
    public static final Set allowedHosts = new HashSet();
    public RelativeLayout wrapContentLayout;
    public FrameLayout webContainer;
    public CommonWebView webView;
    public NetWorkExceptionView exceptionView;
    public LoadingView loadingView;
    public TipsJsInterface requestBridge;
    public RelativeLayout webTitleLayout;
    public RelativeLayout coverTitleView;
    public ImageView coverTitleBack;
    public boolean underNightMode;
    /**
     * Defaults to -1 when the launching intent has no "jumpId" extra, and is passed into the
     * JavaScript bridge when the web view is configured.
     */
    public int jumpId = -1;
    public boolean needFilter = false;
    /**
     * Set on any load failure so that later callbacks cannot replace the error page with the web
     * content; it is cleared by showState(1) and by going back in the web view.
     */
    public boolean hasLoadError;

    static
    {
        // A suffix match, so any host whose name ends with this string passes the navigation
        // check.
        allowedHosts.add(".pages.example");
    }

    /**
     * Must run after setContentView and readIntentExtras, because it looks up the layout views and
     * then builds the web view, whose bridge takes jumpId and needFilter.
     */
    public final void initView()
    {
        underNightMode = UiUtils.isNightMode(this);
        SLog.v(TAG, "initView: mUnderNightMode " + underNightMode);
        wrapContentLayout = findViewById(R.id.wrap_content);
        webContainer = findViewById(R.id.author_homepage_fl_content_container);
        exceptionView = findViewById(R.id.exception_view);
        loadingView = findViewById(R.id.loading_view);
        webTitleLayout = findViewById(R.id.wrap_web_title_view);
        coverTitleView = findViewById(R.id.cover_title_view);
        coverTitleBack = findViewById(R.id.cover_title_back);
        // Passes 0 to ReflectUtil.setViewNightMode for both back buttons, the same value used for
        // the title back button below.
        ReflectUtil.setViewNightMode(coverTitleBack, 0);
        coverTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ImageView backBtn = findViewById(R.id.title_back);
        ReflectUtil.setViewNightMode(backBtn, 0);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        exceptionView.setRefreshClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retrying rebuilds the URL from the current environment, and loadPageUrl returns
                // the screen to the loading state before it loads.
                loadPageUrl(getJumpUrl(TipsJumperActivity.this));
            }
        });
        // Called after the views are found, because ensureWebView returns at once while
        // webContainer is still null.
        prepareWebView();
        StatusBarUtil.setStatusBarStyle(this, true);
        updateStatusBarColor();
    }

    /**
     * A registration failure is only logged, so the activity still works but never reloads when
     * the network comes back.
     */
    public final void registerNetworkReceiver() {
        try {
            connectivityReceiver = new NetworkChangeReceiver(this);
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
            SLog.e("BaseActivity", "e = " + e.getMessage());
        }
    }

    /**
     * On the first call webView is null, so the existing-view teardown is skipped and a new
     * CommonWebView is built. The view is not added to webContainer here; attachWebView does that
     * once the page first commits, so the loading view is what shows until then.
     */
    public final void ensureWebView() {
        if (webContainer == null) {
            return;
        }
        if (webView != null) {
            webContainer.removeView(webView);
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        Context ctx = getApplicationContext();
        if (webView == null)
        {
            try {
                SLog.w(TAG, "create credential protected context.");
                // Looks up Context.createCredentialProtectedStorageContext by reflection on the
                // application context; if the lookup or call throws, ctx stays the plain
                // application context.
                ctx = (Context) Context.class.getMethod("createCredentialProtectedStorageContext").invoke(getApplicationContext());
            } catch (Exception e) {
                SLog.w(TAG, "create credential protected context error.");
            }
        }
        if (webView == null)
        {
            try
            {
                SLog.v(TAG, "INIT");
                webView = new CommonWebView(ctx);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setNestedScrollingEnabled(false);
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Any Throwable while building or configuring the view is logged and swallowed, so
                // webView may be left null and loadPageUrl then loads nothing.
                configureWebView(webView);
            } catch (Throwable t) {
                SLog.e(TAG, t);
            }
        }
    }

    public final void prepareWebView() {
        ensureWebView();
    }

    /**
     * The last argument goes into the intent URI field of IntentInfo; openAppLink passes the
     * resolved intentExtra value there.
     */
    public final IntentInfo buildIntentInfo(String action, String category, String pkg, String cls, String extra)
    {
        IntentInfo info = new IntentInfo();
        info.setAction(action);
        info.setCategory(category);
        info.setPackageName(pkg);
        info.setComponentName(cls);
        info.setIntentUri(extra);
        return info;
    }

    /**
     * Switches between loading (1), shown (2) and error (3) page states.
     */
    public final void showState(int pageState)
    {
        // Any value other than 1, 2 or 3 returns at once without touching the views or the status
        // bar color.
        switch (pageState)
        {
            case 1:
                // Entering the loading state clears the error flag, so the next page commit is
                // allowed to show the web content again.
                hasLoadError = false;
                this.pageState = 1;
                UiUtils.setViewVisibility(webContainer, View.GONE);
                UiUtils.setViewVisibility(loadingView, View.VISIBLE);
                UiUtils.setViewVisibility(exceptionView, View.GONE);
                break;
            case 2:
                this.pageState = 2;
                UiUtils.setViewVisibility(webContainer, View.VISIBLE);
                UiUtils.setViewVisibility(loadingView, View.GONE);
                UiUtils.setViewVisibility(exceptionView, View.GONE);
                break;
            case 3:
                this.pageState = 3;
                UiUtils.setViewVisibility(webContainer, View.GONE);
                UiUtils.setViewVisibility(loadingView, View.GONE);
                UiUtils.setViewVisibility(exceptionView, View.VISIBLE);
                if (exceptionView != null) {
                    // With a network the error view gets type 2, and without one it gets type 1.
                    boolean netAva = NetworkUtils.isNetworkAvailable(this);
                    if (netAva) {
                        exceptionView.setExceptionType(2);
                    } else {
                        exceptionView.setExceptionType(1);
                    }
                }
                // The title bar is brought in front of the error view so its back button stays
                // usable on the error page.
                if (webTitleLayout != null) {
                    webTitleLayout.bringToFront();
                    UiUtils.setViewVisibility(webTitleLayout, View.VISIBLE);
                }
                break;
            default:
                return;
        }
        // Runs after pageState and hasLoadError are updated, because the navigation bar color
        // depends on hasLoadError.
        updateStatusBarColor();
    }

    /**
     * Opens the target of an openapp link from its intentAction, intentCategory, jumpPackage,
     * jumpPage, jumpType and intentExtra query parameters.
     */
    public final void openAppLink(Uri uri)
    {
        try
        {
            String action = uri.getQueryParameter("intentAction");
            String category = uri.getQueryParameter("intentCategory");
            String pkg = uri.getQueryParameter("jumpPackage");
            String cls = uri.getQueryParameter("jumpPage");
            String jumpType = uri.getQueryParameter("jumpType");
            String extra = uri.getQueryParameter("intentExtra");
            // The getQueryParameter value is replaced when it is missing, empty or ends in
            // "intentExtra=", or whenever the raw query does not end with "end"; this allows for
            // an extra that itself holds '&' or '='.
            if ((extra == null) || (extra.equals("")) || (extra.endsWith("intentExtra=")) || ((uri.getQuery() != null) && (!uri.getQuery().endsWith("end"))))
            {
                // Splits the whole URI text on '&' and takes the text after the first piece that
                // starts with "intentExtra=", which is 12 characters long; a piece of exactly 12
                // characters has no value and is skipped.
                String[] sepUri = uri.toString().split("&");
                if (sepUri.length > 0) {
                    for (String s : sepUri) {
                        if ((s != null) && (s.startsWith("intentExtra=")) && (s.length() > 12))
                        {
                            extra = s.substring(12, s.length());

                            break;
                        }
                    }
                }

            }

            String extTemp = "";
            // The second candidate is everything after the first "intentExtra=" in the URI text,
            // including any later '&' parameters.
            String[] extArr = uri.toString().split("intentExtra=");
            if (extArr.length > 1) {
                extTemp =extArr[1];
            }
            String[] extraArr = new String[]{extTemp, extra};
            for (String s : extraArr) {
                // The longest non-null candidate wins. Example: for a query ending
                // "&intentExtra=a=b&c=dend", the split gives "a=b", while extTemp is "a=b&c=dend",
                // so the longer extTemp is used.
                if ((s != null) && ((extra == null) || (s.length() > extra.length()))) {
                    extra = s;
                }
            }

            SLog.v(TAG, "action:" + action + ";pkg:" + pkg + ";cls:" + cls + ";extra:" + extra + ";type:" + jumpType);
            IntentInfo info = buildIntentInfo(action, category, pkg, cls, extra);
            // IntentJumpUtil.jump decides how to launch from jumpType; a false result only shows a
            // toast, and any exception thrown anywhere in this method is logged and dropped.
            boolean jumpRes = IntentJumpUtil.jump(this, info, jumpType);
            if (!jumpRes) {
                Toast.makeText(this, R.string.tips_sdk_jump_error_toast, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            SLog.e(TAG, e);
        }
    }

    public final void configureWebView(CommonWebView webView)
    {
        // The fade runs only while the page is shown (state 2). The offset is scrollY × 0.00125,
        // capped at 1: at scrollY 400 the title bar alpha is 0.5 and the cover back button 0.5,
        // and from 800 up the title is opaque and the cover button hidden.
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                if (pageState == 2) {
                    float scrollOffset = scrollY * 0.00125f;
                    if (scrollOffset > 1.0f) {
                        scrollOffset = 1.0f;
                    }
                    if (webTitleLayout != null) {
                        webTitleLayout.setAlpha(scrollOffset);
                    }
                    if (coverTitleBack != null) {
                        coverTitleBack.setAlpha(1.0f - scrollOffset);
                    }
                }
            }
        });
        // The same CommonWebView is passed both as the bridge and as the view.
        JumpWebViewClient webClient = new JumpWebViewClient(this, webView, webView);

        int index = PreloadManager.getFontScaleIndex(this);
        float appFontScaleRatio = PreloadManager.getFontScaleRatio(index);
        SLog.d(TAG, "appFontScaleRatio = " + appFontScaleRatio);
        // Gives the client the app's font scale ratio and a maximum of 1.88, the same maximum that
        // buildJumpUrl sends to the page as maxFontScaleRatio.
        webClient.setFontMultiple(true, appFontScaleRatio, 1.88f);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.setScrollContainer(false);
        webView.setDrawingCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        // Built from jumpId and needFilter, so readIntentExtras has to run before this. Pages
        // reach it from JavaScript as "request", and its title name and go-back flag are read
        // later by showPage and onKeyDown.
        requestBridge = new TipsJsInterface(this, jumpId, needFilter);
        webView.addJavascriptInterface(requestBridge, "request");
        // Remote debugging of web contents is on in every environment except ENV_USER.
        WebView.setWebContentsDebuggingEnabled(LibUtil.getEnv() != NetEnv.ENV_USER);
        // Passes 2 to ReflectUtil.setWebViewDarkMode in night mode and 0 otherwise, following the
        // night mode read in initView.
        if (underNightMode) {
            ReflectUtil.setWebViewDarkMode(webSettings, 2);
        } else {
            ReflectUtil.setWebViewDarkMode(webSettings, 0);
        }
    }

    public static final class ProgressChromeClient extends HtmlWebChromeClient
    {

        public final WeakReference<TipsJumperActivity> activityRef;

        /**
         * The context must be a TipsJumperActivity, or the cast throws; configureWebView passes
         * the activity itself.
         */
        public ProgressChromeClient(Context context)
        {
            super(context);
            this.activityRef = new WeakReference<>((TipsJumperActivity) context);
        }

        @Override
        public void onProgressChanged(WebView webView, int currentProgress)
        {
            if (activityRef != null)
            {
                TipsJumperActivity activity = activityRef.get();
                if(activity != null)
                {
                    // Forwards each progress value to the loading view while the activity is still
                    // reachable; the base class is called either way.
                    activity.getLoadingView().setProgress(currentProgress);
                }
            }
            super.onProgressChanged(webView, currentProgress);
        }
    }

    /**
     * Unlike showState(3), which picks the error type from live connectivity, this takes the type
     * from the string: "1", "2" and "3" map to those types, and any other string leaves the error
     * view's type as it was.
     */
    public void onDetailPageLoadFail(String errorType) {
        SLog.e(TAG, "onDetailPageLoadFail...  type = " + errorType);
        hasLoadError = true;
        this.pageState = 3;
        UiUtils.setViewVisibility(webContainer, View.GONE);
        UiUtils.setViewVisibility(loadingView, View.GONE);
        UiUtils.setViewVisibility(exceptionView, View.VISIBLE);
        if (exceptionView != null) {
            if ("2".equals(errorType)) {
                exceptionView.setExceptionType(2);
            } else if ("1".equals(errorType)) {
                exceptionView.setExceptionType(1);
            } else if ("3".equals(errorType)) {
                exceptionView.setExceptionType(3);
            }
        }
        if (webTitleLayout != null) {
            webTitleLayout.bringToFront();
            UiUtils.setViewVisibility(webTitleLayout, View.VISIBLE);
        }
        updateStatusBarColor();
    }

    public static class JumpWebViewClient extends HtmlWebViewClient {
        /**
         * The client keeps a weak reference so the web view's callbacks never hold the activity;
         * each callback returns early once it is cleared.
         */
        public final WeakReference<TipsJumperActivity> activityRef;
        /**
         * Set once showPage has run; the code shown here does not read it back.
         */
        public boolean pageShown;

        public JumpWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
            super(context, bridge, webView);
            activityRef = new WeakReference<TipsJumperActivity>((TipsJumperActivity) context);
        }

        /**
         * Error code -1 is ignored on Android 11 and above. Otherwise only the first error
         * switches to the error page, because a set hasLoadError makes later calls return.
         */
        public final void handleLoadError(int errorCode) {
            SLog.e(TAG, "processLoadError: errCode = " + errorCode);
            if ((errorCode == -1) && (SystemInfoUtils.isAndroid11OrAbove())) {
                SLog.e(TAG, "error code = -1");
                return;
            }
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isLoadError()) {
                return;
            }
            activity.setHasLoadError(true);
            activity.showState(3);
        }

        /**
         * Called on onPageCommitVisible. It does nothing after a load error, so a late commit
         * cannot hide the error page. The title bar shows only when the bridge reports a non-empty
         * title name, and the web view is added to its container the first time a page commits.
         */
        public final void showPage(String url) {
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isLoadError()) {
                return;
            }
            RelativeLayout webTitleLayout = activity.getWebTitleLayout();
            boolean showTitle = (activity.getRequestBridge() != null) && (!TextUtils.isEmpty(activity.getRequestBridge().getTitleName()));
            UiUtils.setViewVisibility(webTitleLayout, showTitle ? View.VISIBLE : View.GONE);
            activity.showState(2);
            boolean isAttach = activity.tryAttachWebView();
            SLog.d(TAG, "showPage: webView has not been added: " + isAttach);
            pageShown = true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            SLog.e(TAG, "onReceivedSslError...");
            // The pending request is cancelled, so the page never loads over a connection with a
            // certificate error, and the failure is reported as error code 1.
            if (handler != null) {
                handler.cancel();
            }
            handleLoadError(1);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int errorCode;
            if (error != null) {
                errorCode = error.getErrorCode();
            } else {
                // A missing error object yields Integer.MAX_VALUE, which is not -1, so it always
                // reaches the error page.
                errorCode = Integer.MAX_VALUE;
            }
            SLog.e(TAG, "onReceivedError1... errorCode = " + errorCode);
            // Failures of sub-resources such as images or scripts are ignored; only a main-frame
            // failure, or one whose request is null, reaches handleLoadError.
            if ((request != null) && (!request.isForMainFrame())) {
                return;
            }
            handleLoadError(errorCode);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            SLog.e(TAG, "onReceivedError2...errorCode = " + errorCode);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SLog.d(TAG, "onPageFinished...");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            SLog.d(TAG, "onPageCommitVisible...");
            // The first visible commit, not onPageFinished, is what moves the screen from loading
            // to the page.
            showPage(url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            TipsJumperActivity activity = activityRef.get();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // "openapp" URLs are handed to openAppLink when the activity is alive. Otherwise
                // they fall through to new URL, which throws for an unknown protocol, and the
                // method then returns true.
                if (url.startsWith("openapp")) {
                    TipsJumperActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.openAppLink(Uri.parse(url));
                        return true;
                    }
                }
                URL checkUrl = new URL(url);
                String host = checkUrl.getHost();
                // Returning false lets the web view load the URL itself; this happens only when
                // the host ends with an allowed suffix.
                for (Object item : TipsJumperActivity.getAllowedHosts()) {
                    String filter = (String) item;
                    if (host.endsWith(filter)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                SLog.e(TAG, "shouldOverrideUrlLoading: ", e);
            }
            SLog.d(TAG, "shouldOverrideUrlLoading: abort visit...");
            // Reached for disallowed hosts and for URLs that fail to parse, so the web view does
            // not navigate to them.
            return true;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            TipsJumperActivity activity = activityRef.get();
            SLog.e(TAG, "onRenderProcessGone...");
            if (activity == null) {
                return true;
            }
            // The error page appears only when detail.didCrash() is true on API 26 or later; a
            // renderer killed for any other reason leaves the screen as it is.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (detail != null) && (detail.didCrash())) {
                SLog.v(TAG, "Renderer was killed");
                activity.showState(3);
            }
            // Returning true tells the system the loss was handled, so the app process is not
            // killed along with the renderer.
            return true;
        }

        /**
         * No user name is provided.
         */
        @Override
        public String getUserName() {
            return null;
        }

        /**
         * No open id is provided.
         */
        @Override
        public String getOpenId() {
            return null;
        }

        /**
         * No ufsid is provided.
         */
        @Override
        public String getUfsid() {
            return null;
        }

        /**
         * No token is provided.
         */
        @Override
        public String getToken() {
            return null;
        }

        /**
         * No cookie values are provided.
         */
        @Override
        public String getValueForCookies(HashMap params) {
            return null;
        }

        /**
         * Always reports not logged in.
         */
        @Override
        public boolean isLogin() {
            return false;
        }

        /**
         * No imei is provided.
         */
        @Override
        public String getImei() {
            return null;
        }
    }

    public final void updateStatusBarColor()
    {
        // Takes the night navigation color only in night mode with no load error; the error page
        // and day mode both get white.
        StatusBarUtil.setNavigationBarColor
        (
            this, underNightMode && getResources() != null && !hasLoadError ?
            getResources().getColor(R.color.tips_sdk_night_mode_nav_color) : Color.WHITE
        );
    }

    /**
     * Adds webView to webContainer at full size unless it is already the first child. Returns true
     * only when it was added, which is what showPage logs.
     */
    public final boolean attachWebView() {
        if (webContainer == null) {
            return false;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wrapContentLayout.getLayoutParams();
        View child = webContainer.getChildAt(0);
        if (child != webView) {
            SLog.i(TAG, "addWebView: add view...");
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webContainer.addView(webView, contentParams);
            return true;
        }
        return false;
    }

    public final void releaseWebView() {
        if (webContainer != null) {
            // The container's children are removed first so the web view is detached before it is
            // destroyed.
            webContainer.removeAllViews();
        }
        if (webContainer != null) {
            ViewParent parent = webContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webContainer);
            }
            if (webView != null) {
                webView.clearCache(true);
                webView.stopLoading();
                // JavaScript is turned off before destroy, so nothing further runs in the page or
                // reaches the "request" bridge during teardown.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
            }
        }
    }

    /**
     * Builds the page URL from the environment and device traits. For ENV_TEST the host label is
     * "static-test", for ENV_PRE it is "static-pre", and for any other environment it is plain
     * "static".
     */
    public final String buildJumpUrl()
    {
        NetEnv env = LibUtil.getEnv();
        String urlEnv;
        switch (env)
        {
            case ENV_TEST:
                urlEnv = "test";
                break;
            case ENV_PRE:
                urlEnv = "pre";
                break;
            default:
                urlEnv = "";
        }

        String jumpUrl = "https://static" + (TextUtils.isEmpty(urlEnv) ? "" : "-" + urlEnv) + ".pages.example/tipsstatic/embed-list.html";
        jumpUrl += "?deviceType=" + SystemInfoUtils.getDeviceType();
        jumpUrl += "&isiqoo=" + SystemInfoUtils.isIqooSeries();
        jumpUrl += "&romVersion=" + SystemInfoUtils.getRomVersion();
        // The device=2 parameter is added only on tablets; phones send no device parameter at all.
        if (SystemInfoUtils.isTablet())
        {
            jumpUrl += "&device=" + 2;
        }
        // Matches the 1.88 font-scale maximum that configureWebView gives the web client.
        jumpUrl += "&maxFontScaleRatio=1.88&fontMultiple=true";
        jumpUrl += ("&comefrom=" + 1);
        jumpUrl += "&isSdk=1";
        jumpUrl += "&isDarkMode=" + SystemInfoUtils.isNightMode(this);
        return jumpUrl;
    }

    /**
     * Unlike onDetailPageLoadFail, this goes through showState(3), so the error type follows the
     * current network state.
     */
    public void onDetailPageLoadError() {
        SLog.e(TAG, "onDetailPageLoadError...");
        hasLoadError = true;
        showState(3);
    }

    /**
     * Missing extras fall back to -1 and false. Any exception while reading them is ignored,
     * leaving the field defaults in place.
     */
    public final void readIntentExtras()
    {
        try
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                jumpId = intent.getIntExtra("jumpId", -1);
                needFilter = intent.getBooleanExtra("needFilter", false);
            }
        }
        catch (Exception ignore) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window setup runs before super.onCreate, and phones are held in portrait while tablets
        // may rotate.
        StatusBarUtil.initWindow(this);
        if(!SystemInfoUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_jumper);
        // Extras are read before initView because the JavaScript bridge created there captures
        // jumpId and needFilter.
        readIntentExtras();
        initView();
        loadPageUrl(this.buildJumpUrl());
        // Registered after the first load starts; the sticky broadcast this triggers is ignored by
        // the receiver.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy()
    {
        // The web view is torn down before the receiver is unregistered, and the receiver field is
        // cleared so it cannot be unregistered twice.
        releaseWebView();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SLog.i(TAG, "onKeyDown: ...");
        // Back navigates inside the web view only when it has history and the bridge reports that
        // going back was requested; otherwise the normal back handling finishes the activity.
        if (((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)) && (webView.canGoBack())
                && (requestBridge != null) && requestBridge.isGoBackRequested())
        {
            SLog.i(TAG, "onKeyDown: webView back...");
            // Cleared so that the page committed after going back can replace an error page.
            hasLoadError = false;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing without a network or when the page is already shown (state 2). So regaining
     * connectivity reloads a page stuck on loading or on error, but never one the user is reading.
     */
    public final void reloadIfNeeded(boolean netAvailable) {
        if (!netAvailable || pageState == 2) {
            return;
        }
        showState(1);
        loadPageUrl(buildJumpUrl());
    }

    public final void loadPageUrl(String url)
    {
        // Entering the loading state first clears hasLoadError, so errors from this load are
        // reported and its commit can show the page.
        showState(1);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private LoadingView getLoadingView()
    {
        return loadingView;
    }

    private TipsJsInterface getRequestBridge()
    {
        return requestBridge;
    }

    private boolean isLoadError()
    {
        return hasLoadError;
    }

    private boolean tryAttachWebView()
    {
        return attachWebView();
    }

    private RelativeLayout getWebTitleLayout()
    {
        return webTitleLayout;
    }

    /**
     * Sets the flag and returns the value just stored.
     */
    private boolean setHasLoadError(boolean hasLoadError)
    {
        return this.hasLoadError = hasLoadError;
    }

    /**
     * Exposes the shared static suffix set directly rather than a copy.
     */
    public static Set<String> getAllowedHosts()
    {
        return allowedHosts;
    }

    /**
     * Used by the retry button, so a retry always uses a freshly built URL rather than the one
     * that failed.
     */
    private String getJumpUrl(TipsJumperActivity activity)
    {
        return activity.buildJumpUrl();
    }
}
