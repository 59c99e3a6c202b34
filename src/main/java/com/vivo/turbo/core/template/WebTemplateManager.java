/*
 * Keeps a pool of preloaded web view templates, grouped by template URL, and hands a ready one to
 * a page whose URL matches a configured pattern. prepareTemplate checks the feature switches and
 * the network, then resolves a config by URL, key or pattern. It builds a CommonWebView on a
 * swappable context, sets its user agent and cookies, and stores it in the shared cache. It then
 * attaches the view hidden to an activity, registers bridge handlers and loads the page through a
 * client that reports its outcomes. When the page calls onTemplateLoadSuccess the template becomes
 * ready; getTemplate takes it out of the cache, switches its context and shows it. Preparation and
 * load status go out as event "25", and lookup results as event "26".
 */
package com.vivo.turbo.core.template;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.JsonUtil;
import calrevia.LazyValue;
import calrevia.NetworkUtil;
import calrevia.TaskRunner;
import calrevia.UrlValidator;

import com.vivo.ic.multiwebview.CallBack2;
import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.HtmlWebViewClient;
import com.vivo.ic.webkit.RenderProcessGoneDetail;
import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.ic.webkit.WebResourceRequest;
import com.vivo.ic.webkit.WebResourceResponse;
import com.vivo.ic.webkit.WebView;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import model.TemplateData;

import org.json.JSONException;
import org.json.JSONObject;

import app.ResourceIndex;
import app.TurboManager;
import app.RenreNiaConfig;

import container.TemplateContainerFragment;
import tasks.TaskScheduler;
import process.ActivityTracker;
import turbodata.TurboData;
import turbodata.TurboDataStore;

/**
 * Reached through getInstance. The one cache is shared by the prepare path that fills it,
 * getTemplate that takes from it, and the render-process callback that clears a URL's entries.
 */
public class WebTemplateManager {
    /**
     * Templates grouped by template URL. prepareTemplate adds to a URL's list, getTemplate removes
     * the ready one it hands out, and onRenderProcessGone removes the whole list for a URL.
     */
    public final WebTemplateCache cache;
    /**
     * Builds the manager on first get. getInstance casts the result, so create must keep returning
     * a WebTemplateManager.
     */
    public static final LazyValue managerFactory = new LazyValue() {
        @Override
        public WebTemplateManager create() {
            return new WebTemplateManager();
        }
    };

    /**
     * Payload for event "26": the opened URL, the matched template URL, a result type and the
     * current time. It also holds a "record" object mapping each valid config key to its last time
     * record (time, status, from); keys with no record are left out. On JSONException an empty
     * string is returned, and callers send it as it is.
     */
    public static String buildHitReportJson(String openUrl, String nsrUrl, int type) {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("openUrl", openUrl);
            rootObj.put("nsrUrl", nsrUrl);
            rootObj.put("type", type);
            rootObj.put("timestamp", System.currentTimeMillis());

            List<TemplateData> templateList = RenreNiaConfigStore.getInstance().getTemplateList();
            JSONObject recordObj = new JSONObject();
            // Walks the full config list on every report; null and invalid entries are skipped
            // rather than failing the report.
            for (TemplateData config : templateList) {
                if (config != null && config.isValid()) {
                    WebTemplateTimeRecord.Record record = WebTemplateTimeRecord.getInstance().parseRecord(config.key);
                    if (record != null) {
                        JSONObject tmpRecordObj = new JSONObject();
                        tmpRecordObj.put("time", record.time);
                        tmpRecordObj.put("status", record.status);
                        tmpRecordObj.put("from", record.from);
                        recordObj.put(config.key, tmpRecordObj);
                    }
                }
            }
            rootObj.put("record", recordObj);
            String str = rootObj.toString();
            H5TurboLog.logDebug("WebTemplateManager", "creatHitReportJson result = " + str);
            return str;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Payload for event "25" about preparing and loading a template. errorCode carries an HTTP
     * status, a WebView error code or an SSL primary error where the caller has one; otherwise
     * callers pass -10087.
     */
    public static String buildStatusReportJson(String openUrl, String nsrUrl, String targetUrl, int type, int errorCode, boolean fromPush) {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("openUrl", openUrl);
            rootObj.put("nsrUrl", nsrUrl);
            rootObj.put("targetUrl", targetUrl);
            rootObj.put("type", type);
            rootObj.put("statusCode", errorCode);
            rootObj.put("timestamp", System.currentTimeMillis());
            rootObj.put("fromPush", fromPush);
            return rootObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each instance creates its own cache; the shared one is the instance that getInstance
     * returns.
     */
    public WebTemplateManager() {
        this.cache = new WebTemplateCache();
    }

    public static WebTemplateManager getInstance() {
        return (WebTemplateManager) managerFactory.get();
    }

    /**
     * Adds two bridge handlers to a web view: one lets page script ask for a template to be
     * prepared, the other writes turbo data into TurboDataStore. Only the three-argument callback
     * does anything in each, and neither acts before RenreNiaConfig is initialized.
     * registerJsCallbacks also installs both on every template's own web view.
     */
    public void addTemplatePrepareFunction(final CommonWebView webView) {
        if (webView == null) {
            return;
        }
        H5TurboLog.logDebug("WebTemplateManager", "addTemplatePrepareFunctionInWebView " + webView);
        // Expects JSON with onlineKey. For example {"onlineKey":"k1"} leads to
        // prepareTemplateByKey(activity, "k1", true, H5_REQUEST), a forced request that creates a
        // template only if none is cached for that key's URL.
        webView.addJavaHandler("preloadTemplate", new CallBack2() {
            @Override
            public void onCallBack(String param0, String param1) {
            }

            @Override
            public void onCallBack(final String result, final String data, String param2) {
                // Calls are ignored until RenreNiaConfig is initialized. JSON parsing runs off the
                // calling bridge thread.
                if (!RenreNiaConfig.getInstance().isInitialized()) {
                    return;
                }
                TaskRunner.execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jSONObject = new JSONObject(result);
                            String key = JsonUtil.optString("onlineKey", jSONObject);
                            // Read on the worker thread and may be null; prepareTemplate then
                            // falls back to the tracked top activity.
                            Activity topActivity = webView.getActivity();
                            // Without onlineKey the request is dropped silently.
                            if (!TextUtils.isEmpty(key)) {
                                H5TurboLog.logDebug("WebTemplateManager", "template prepare in H5");
                                WebTemplateManager.this.prepareTemplateByKey(topActivity, key, true, WebTemplate.CreatFrom.H5_REQUEST);
                            }
                        } catch (Exception e) {
                            // Malformed JSON and any failure while preparing end here, and nothing
                            // is reported.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Payload fields key, content (URL-encoded), tag and vaildDelay build a TurboData. A valid
        // one is stored under key, replacing any earlier entry, and an invalid one removes the
        // entry for key.
        webView.addJavaHandler("turboDataUpdate", new CallBack2() {
            @Override
            public void onCallBack(String param0, String param1) {
            }

            @Override
            public void onCallBack(final String result, String data, String param2) {
                if (!RenreNiaConfig.getInstance().isInitialized()) {
                    return;
                }
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Declared outside the try so the catch can still clear the entry when
                        // parsing fails after the key was read.
                        String key = "";
                        try {
                            // With forceEnabled the whole raw payload is logged in long form;
                            // otherwise only the event name.
                            if (RenreNiaConfig.getInstance().forceEnabled) {
                                H5TurboLog.logLongMessage("WebTemplateManager", "turboDataUpdate =>" + result);
                            } else {
                                H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate");
                            }
                            JSONObject jSONObject = new JSONObject(result);
                            key = JsonUtil.optString("key", jSONObject);
                            String content = JsonUtil.optString("content", jSONObject);
                            String tag = JsonUtil.optString("tag", jSONObject);
                            long vaildDelay = JsonUtil.optLong("vaildDelay", jSONObject);
                            // Decoded as UTF-8 percent-encoding. A malformed escape throws
                            // IllegalArgumentException, which the catch below handles by removing
                            // any stored data for the key.
                            String decode = URLDecoder.decode(content, "UTF-8");
                            TurboData turboData = new TurboData(key, decode, tag, vaildDelay);
                            H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate key =>" + key);
                            H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate tag =>" + tag);
                            H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate vaildDelay =>" + vaildDelay);
                            H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate content =>" + decode);
                            if (turboData.isVaild()) {
                                H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate turboData.isVaild()");
                                TurboDataStore.getInstance().put(key, turboData);
                            } else {
                                H5TurboLog.logDebug("WebTemplateManager", "turboDataUpdate !turboData.isVaild()");
                                TurboDataStore.getInstance().remove(key);
                            }
                        } catch (Exception e) {
                            H5TurboLog.logErrorWithThrowable("WebTemplateManager", "turboDataUpdate Exception", e);
                            // A failure before the key was read leaves the store unchanged.
                            if (!TextUtils.isEmpty(key)) {
                                TurboDataStore.getInstance().remove(key);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns a ready template for the opened URL, or null. Every outcome reports event "26" with
     * a type: 15 when templates are off, 18 for an empty URL, 19 for an invalid URL, and 16 when
     * no config matches or the matched config has no URL. It uses 17 for an invalid config URL, 13
     * for a hit, and 21 or 20 for a miss.
     */
    public WebTemplate getTemplate(Context newContext, String openUrl) {
        if (!RenreNiaConfigStore.getInstance().isUseTemplate()) {
            EventReporter.report("26", openUrl, buildHitReportJson(openUrl, "", 15));
            return null;
        } else if (TextUtils.isEmpty(openUrl)) {
            EventReporter.report("26", openUrl, buildHitReportJson(openUrl, "", 18));
            return null;
        } else if (!UrlValidator.isValid(openUrl)) {
            EventReporter.report("26", openUrl, buildHitReportJson(openUrl, "", 19));
            return null;
        } else {
            // Pattern.matches must match the whole URL, and the first matching config in list
            // order wins, so list order decides between overlapping patterns.
            TemplateData templateConfig = findConfigByPattern(openUrl);
            if (templateConfig != null) {
                String url = templateConfig.url;
                if (TextUtils.isEmpty(url)) {
                    EventReporter.report("26", openUrl, buildHitReportJson(openUrl, "", 16));
                    return null;
                } else if (!UrlValidator.isValid(url)) {
                    EventReporter.report("26", openUrl, buildHitReportJson(openUrl, url, 17));
                    return null;
                } else {
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("WebTemplateManager", "get template start ：" + openUrl + " ----> " + url);
                    } else {
                        H5TurboLog.logDebug("WebTemplateManager", "get template start ");
                    }
                    this.cache.printCache();
                    // Set when at least one non-null template exists but is not ready, which
                    // separates report type 21 from 20.
                    boolean z = false;
                    ArrayList<WebTemplate> templates = this.cache.getTemplates(url);
                    WebTemplate webTemplate = null;
                    if (templates != null) {
                        Iterator it = templates.iterator();
                        // Takes the first ready template in list order; templates still loading
                        // are skipped, not waited for.
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            WebTemplate webTemplate2 = (WebTemplate) it.next();
                            if (webTemplate2 != null) {
                                if (webTemplate2.isReady()) {
                                    webTemplate = webTemplate2;
                                    break;
                                }
                                z = true;
                            }
                        }
                        if (webTemplate != null) {
                            // Removing it from the list means a template is handed out only once.
                            // It also counts one fewer toward the cache size limit in
                            // prepareTemplate.
                            templates.remove(webTemplate);
                            // The context is switched before the view leaves its hidden container
                            // and is shown, so it becomes visible already bound to newContext.
                            updateTemplateContext(webTemplate, newContext);
                            removeTemplateFromContainer("template get", webTemplate);
                            webTemplate.show();
                        }
                    }
                    if (webTemplate != null) {
                        // The USED status is what later hit reports show for this key in their
                        // record section.
                        WebTemplateTimeRecord.getInstance().recordTime(webTemplate, WebTemplateTimeRecord.Status.USED);
                        EventReporter.report("26", openUrl, buildHitReportJson(openUrl, url, 13));
                        H5TurboLog.logDebug("WebTemplateManager", "get template " + webTemplate.hashCode() + " ok " + url + " status : " + webTemplate.getStatus());
                    } else {
                        // 21: templates exist but none is ready yet; 20: no template at all
                        if (z) {
                            EventReporter.report("26", openUrl, buildHitReportJson(openUrl, url, 21));
                        } else {
                            EventReporter.report("26", openUrl, buildHitReportJson(openUrl, url, 20));
                        }
                        H5TurboLog.logDebug("WebTemplateManager", "get template null");
                    }
                    return webTemplate;
                }
            } else {
                EventReporter.report("26", openUrl, buildHitReportJson(openUrl, "", 16));
                return null;
            }
        }
    }

    /**
     * Linear search for the first valid config whose key equals the argument. Returns null for an
     * empty key, when templates are off, when nothing matches, or if iterating throws.
     */
    public TemplateData findConfigByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!RenreNiaConfigStore.getInstance().isUseTemplate()) {
            return null;
        }
        List<TemplateData> templateList = RenreNiaConfigStore.getInstance().getTemplateList();
        try {
            for (TemplateData config : templateList) {
                if (config != null && config.isValid()) {
                    if (key.equals(config.key)) {
                        return config;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Same search as findConfigByKey, but compares the config URL with equals. A URL that differs
     * only by a trailing slash or its query therefore misses.
     */
    public final TemplateData findConfigByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!RenreNiaConfigStore.getInstance().isUseTemplate()) {
            return null;
        }
        try {
            CopyOnWriteArrayList<TemplateData> templateList = RenreNiaConfigStore.getInstance().getTemplateList();
            for (TemplateData config : templateList) {
                if (config != null && config.isValid()) {
                    if (url.equals(config.url)) {
                        return config;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * config.reg is compiled on every call. An invalid expression throws PatternSyntaxException,
     * which ends the whole search with null instead of moving on to the next config.
     */
    public final TemplateData findConfigByPattern(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return null;
        }
        if (!RenreNiaConfigStore.getInstance().isUseTemplate()) {
            return null;
        }
        List<TemplateData> templateConfigList = RenreNiaConfigStore.getInstance().getTemplateList();
        try {
            for (TemplateData config : templateConfigList) {
                if (config != null && config.isValid()) {
                    if (Pattern.matches(config.reg, openUrl)) {
                        return config;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * The container is whatever view currently parents the template's web view; the result is null
     * for a null template or a view with no parent.
     */
    public ViewGroup getContainer(WebTemplate webTemplate) {
        if (webTemplate == null) {
            return null;
        }
        return (ViewGroup) webTemplate.getWebView().getParent();
    }

    public void recreateAllTemplates() {
        H5TurboLog.logDebug("WebTemplateManager", "reCreatAllTemplate");
        this.cache.rebuildAll();
    }

    /**
     * Sets the configured user agent and seeds cookies before the template page loads. Each half
     * has its own try, so a failing user-agent provider still lets cookies be written.
     */
    public final void syncWebViewSettings(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String userAgent = RenreNiaConfig.getInstance().uaProvider.getUserAgent(true);
            if (!TextUtils.isEmpty(userAgent)) {
                webView.getSettings().setUserAgentString(userAgent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The index provider supplies name-value pairs (index) and target origins (pending).
            // Each pair is written as a name=value cookie to each non-empty origin, and an empty
            // or null index sets nothing.
            ResourceIndex resourceIndex = RenreNiaConfig.getInstance().indexProvider.getIndex(url, true);
            HashMap<String, String> index = resourceIndex.index;
            ArrayList<String> pending = resourceIndex.pending;
            if (index != null) {
                if (!index.isEmpty()) {
                    // Without explicit domains, the cookies go to the template's own origin
                    if (pending == null || pending.isEmpty()) {
                        pending = new ArrayList<>();
                        Uri parse = Uri.parse(url);
                        String scheme = parse.getScheme();
                        String host = parse.getHost();
                        String str = "";
                        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                            str = scheme + "://" + host;
                        }
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        pending.add(str);
                    }
                    // The number of setCookie calls is pairs times origins; for example 2 pairs
                    // and 3 origins give 6 calls.
                    CookieManager instance = CookieManager.getInstance();
                    for (Map.Entry<String, String> entry : index.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        Iterator<String> it = pending.iterator();
                        while (it.hasNext()) {
                            String str2 = it.next();
                            if (!TextUtils.isEmpty(str2)) {
                                instance.setCookie(str2, key + "=" + value);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Switches a loaded template to the content for originUrl by calling window.activeTemplate in
     * the page. The && guard makes a page without that function do nothing. The URL is
     * percent-encoded first so it can sit inside the single-quoted script; if encoding fails the
     * raw URL is used.
     */
    public void activeTemplate(WebTemplate webTemplate, String originUrl, String key, String prevKey, String timestamp) {
        if (webTemplate == null) {
            return;
        }
        String encodeOriginUrl = originUrl;
        try {
            encodeOriginUrl = URLEncoder.encode(originUrl, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A null originUrl makes encode throw, leaving null, so both null and empty URLs return
        // here without touching the template.
        if (TextUtils.isEmpty(encodeOriginUrl)) {
            return;
        }
        try {
            String str = prevKey;
            String str2;
            if (str == null) {
                str = "";
            }
            // With a key the page gets a fourth argument naming cached turbo data; without one it
            // gets three.
            if (!TextUtils.isEmpty(key)) {
                str2 = String.format("javascript:window.activeTemplate&&window.activeTemplate('%s','%s','%s','%s')", encodeOriginUrl, str, timestamp, key);
                H5TurboLog.logDebug("WebTemplateManager", "templete " + hashCode() + " active by cache turbo data ，activekey = " + key);
            } else {
                str2 = String.format("javascript:window.activeTemplate&&window.activeTemplate('%s','%s','%s')", encodeOriginUrl, str, timestamp);
                H5TurboLog.logDebug("WebTemplateManager", "templete " + hashCode() + " active by afferent data = " + str2);
            }
            // Stored before loading the script so onTemplateLoadSuccess can read them back and
            // activate again if the page finishes loading later. The key goes into prevKey,
            // originUrl into activeKey and the passed prevKey into lastKey.
            webTemplate.setPrevKey(key);
            webTemplate.setActiveKey(originUrl);
            webTemplate.setLastKey(str);
            // A javascript: URL runs the script in the current page instead of navigating away.
            webTemplate.getWebView().loadUrl(str2);
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }

    public void clearCache() {
        this.cache.clearAll();
    }

    public void updateTemplateCache(List list) {
        H5TurboLog.logDebug("WebTemplateManager", "template cache update");
        // The list is handed to the cache as it is; its element type is not fixed here.
        this.cache.retainTypes(list);
        this.cache.printCache();
    }

    /**
     * Points the template's MutableContextWrapper contexts at the caller's context, so a view
     * created on the application context can run under an activity. The inner web view is updated
     * only if its own context is a MutableContextWrapper.
     */
    public final void updateTemplateContext(WebTemplate webTemplate, Context context) {
        if (webTemplate == null) {
            return;
        }
        if (context == null) {
            return;
        }
        H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " update context");
        ((MutableContextWrapper) webTemplate.getWebView().getContext()).setBaseContext(context);
        CommonWebView view = webTemplate.getWebView();
        if (view != null) {
            Context context2 = view.getContext();
            if (context2 instanceof MutableContextWrapper) {
                ((MutableContextWrapper) context2).setBaseContext(context);
            }
        }
        View webView = view.getWebView();
        if (webView != null) {
            Context context3 = webView.getContext();
            if (context3 instanceof MutableContextWrapper) {
                ((MutableContextWrapper) context3).setBaseContext(context);
            }
        }
    }

    /**
     * Adds the template's view at index 0 of the view looked up by the fixed id, so the activity's
     * other children draw over it, then hides it. A fragment tagged RenreNiaTemplateContainer is
     * given the container and template, and an already added one is reused. A finishing activity
     * or a missing view means nothing happens.
     */
    public void attachToActivity(WebTemplate webTemplate, Activity activity) {
        if (activity == null) {
            return;
        }
        if (webTemplate == null) {
            return;
        }
        if (!activity.isFinishing()) {
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(16908290);
            if (viewGroup != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                viewGroup.addView(webTemplate.getWebView(), 0, layoutParams);
                FragmentManager fragmentManager = activity.getFragmentManager();
                Fragment findFragmentByTag = fragmentManager.findFragmentByTag("RenreNiaTemplateContainer");
                // Reusing the tagged fragment keeps one container fragment per activity, however
                // many templates are attached.
                if (findFragmentByTag instanceof TemplateContainerFragment) {
                    ((TemplateContainerFragment) findFragmentByTag).attach(viewGroup, webTemplate);
                } else {
                    TemplateContainerFragment newFragment = new TemplateContainerFragment();
                    newFragment.attach(viewGroup, webTemplate);
                    // commitAllowingStateLoss lets this run even after the activity has saved its
                    // state, where commit would throw.
                    fragmentManager.beginTransaction().add(newFragment, "RenreNiaTemplateContainer").commitAllowingStateLoss();
                }
                // Stays hidden until getTemplate calls show.
                webTemplate.hide();
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.logDebug("WebTemplateManager", "template " + webTemplate.hashCode() + " dependent " + activity + " url: " + webTemplate.getUrl());
                } else {
                    H5TurboLog.logDebug("WebTemplateManager", "template " + webTemplate.hashCode() + " dependent " + activity);
                }
            }
        }
    }

    /**
     * Registers onTemplateLoadSuccess, the page's signal that the template has loaded, plus the
     * preload and turbo-data handlers from addTemplatePrepareFunction. Nothing is registered when
     * the template's cache map is null.
     */
    public final void registerJsCallbacks(final WebTemplate webTemplate, final String openUrl, final boolean fromPush) {
        if (webTemplate == null) {
            return;
        }
        H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " registerJs");
        HashMap jsMap = webTemplate.getCache();
        if (jsMap == null) {
            return;
        }
        // The entries are only inspected here; no handler is registered from them
        for (Map.Entry entry : (Set<Map.Entry>) jsMap.entrySet()) {
            String key = (String) entry.getKey();
            java.util.Objects.requireNonNull(entry.getValue());
            TextUtils.isEmpty(key);
        }
        webTemplate.getWebView().addJavaHandler("onTemplateLoadSuccess", new CallBack2() {
            @Override
            public void onCallBack(String param0, String param1) {
            }

            @Override
            public void onCallBack(String param0, String param1, String param2) {
                H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " jsb onTemplateLoadSuccess " + webTemplate.getUrl());
                // Once marked ready, the template can be returned by getTemplate and ends
                // prepareTemplate's reuse check early.
                webTemplate.markReady();
                WebTemplateManager.this.cache.printCache();
                String activeKey = webTemplate.getActiveKey();
                String lastKey = webTemplate.getLastKey();
                String prevKey = webTemplate.getPrevKey();
                // If activeTemplate stored an active key before the load finished, the template is
                // activated now with a fresh timestamp. Otherwise it is only recorded as READY and
                // reported with type 5.
                if (!TextUtils.isEmpty(activeKey)) {
                    webTemplate.activateWithKey(activeKey, prevKey, lastKey, String.valueOf(System.currentTimeMillis()));
                } else {
                    WebTemplateTimeRecord.getInstance().recordTime(webTemplate, WebTemplateTimeRecord.Status.READY);
                    EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), webTemplate.getUrl(), 5, -10087, fromPush));
                }
            }
        });
        addTemplatePrepareFunction(webTemplate.getWebView());
    }

    /**
     * Marks the template as preparing, installs a client that reports load results as event "25"
     * and can serve subresources through TurboManager, then reloads the template URL. Report types
     * are 0 for page finished, 2 for a load error with its code, and 3 for an HTTP error with its
     * status. SSL errors report 1 with the primary error, and a lost render process reports 4.
     */
    public final void loadTemplate(final WebTemplate webTemplate, final String openUrl, final boolean fromPush) {
        if (webTemplate == null) {
            return;
        }
        if (TextUtils.isEmpty(webTemplate.getUrl())) {
            return;
        }
        H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " load");
        webTemplate.markPrepare();
        HtmlWebViewClient hwc = new HtmlWebViewClient(RenreNiaConfig.getInstance().application, webTemplate.getWebView().getBridge(), webTemplate.getWebView()) {
            public void onConfigurationChanged() {
                // Configuration changes reach the base client only while jsEnabled is set.
                if (RenreNiaConfig.getInstance().jsEnabled) {
                    super.onConfigurationChanged();
                }
            }

            public boolean shouldStartApp(Intent intent) {
                return false;
            }

            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), str, 0, -10087, fromPush));
            }

            public void onReceivedError(WebView webView, int i, String str, String str2) {
                super.onReceivedError(webView, i, str, str2);
                EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), str2, 2, i, fromPush));
            }

            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // Reports the web view's current URL rather than the failing request's URL, and
                // -10087 when no response is given.
                EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), webView != null ? webView.getUrl() : "", 3, webResourceResponse != null ? webResourceResponse.getStatusCode() : -10087, fromPush));
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), webView != null ? webView.getUrl() : "", 1, sslError != null ? sslError.getPrimaryError() : -10087, fromPush));
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return super.shouldOverrideUrlLoading(webView, str);
            }

            // These overrides give the base client null for every account and device identifier
            // and false for isLogin inside template pages.
            public String getVaid() {
                return null;
            }

            public String getUserName() {
                return null;
            }

            public String getOpenId() {
                return null;
            }

            public String getUfsid() {
                return null;
            }

            public String getOaid() {
                return null;
            }

            public String getValueForCookies(HashMap<String, String> hashMap) {
                return null;
            }

            public boolean isLogin() {
                return false;
            }

            public String getAaid() {
                return null;
            }

            public String getToken() {
                return null;
            }

            public String getImei() {
                return null;
            }

            // A non-null response from TurboManager.loadResource is used as is. On null or an
            // exception the base client decides, and the web view is cast to ViewGroup for that
            // call.
            public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    WebResourceResponse resp = (WebResourceResponse) TurboManager.loadResource((ViewGroup) webview, url);
                    if (resp != null) {
                        return resp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(webview, request);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " onRenderProcessGone " + view);
                EventReporter.report("25", buildStatusReportJson(openUrl, webTemplate.getUrl(), view != null ? view.getUrl() : "", 4, -10087, fromPush));
                // The template is dropped and every cached template under its URL is removed, not
                // just this one, before returning true.
                webTemplate.drop();
                WebTemplateManager.this.cache.removeType(webTemplate.getUrl());
                return true;
            }
        };
        // The client must be in place before reloadUrl so callbacks from this load are reported.
        webTemplate.getWebView().setWebViewClient(hwc);
        webTemplate.reloadUrl();
    }

    /**
     * Makes sure a template exists or is loading for a page. Gates run in order: templates enabled
     * (else type 9), push allowed for push requests (8), network available (6). The template is
     * then resolved from the first non-empty of templateUrl, templateKey and openUrl; an empty or
     * invalid URL afterwards reports 10 or 12.
     */
    public void prepareTemplate(Activity topActivity, String templateUrl, String templateKey, String openUrl, boolean force, WebTemplate.CreatFrom creatFrom) {
        H5TurboLog.logDebug("WebTemplateManager", "template prepare request ");
        boolean fromPush = false;
        if (creatFrom == WebTemplate.CreatFrom.PUSH_REQUEST) {
            fromPush = true;
        }
        if (!RenreNiaConfigStore.getInstance().isUseTemplate()) {
            H5TurboLog.logDebug("WebTemplateManager", "template false return");
            EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 9, -10087, fromPush));
        } else if (fromPush && !RenreNiaConfigStore.getInstance().isUseTemplateInPush()) {
            H5TurboLog.logDebug("WebTemplateManager", "template in push false return");
            EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 8, -10087, fromPush));
        } else if (!NetworkUtil.isNetworkAvailable(RenreNiaConfig.getInstance().application)) {
            H5TurboLog.logDebug("WebTemplateManager", "template net error return");
            EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 6, -10087, fromPush));
        } else {
            if (!TextUtils.isEmpty(templateUrl)) {
                TemplateData config = findConfigByUrl(templateUrl);
                if (config != null) {
                    // If no config lists this URL, the passed key is kept and the URL is still
                    // used.
                    templateKey = config.key;
                }
                H5TurboLog.logDebug("WebTemplateManager", "template prepare use templateUrl ");
            } else if (!TextUtils.isEmpty(templateKey)) {
                TemplateData config = findConfigByKey(templateKey);
                if (config != null) {
                    templateUrl = config.url;
                }
                H5TurboLog.logDebug("WebTemplateManager", "template prepare use templateKey ");
            } else if (!TextUtils.isEmpty(openUrl)) {
                TemplateData config = findConfigByPattern(openUrl);
                if (config != null) {
                    templateUrl = config.url;
                    templateKey = config.key;
                }
                H5TurboLog.logDebug("WebTemplateManager", "template prepare use openUrl ");
            }

            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logDebug("WebTemplateManager", "template prepare request ：templateUrl = " + templateUrl + " templateKey = " + templateKey + " openUrl = " + openUrl);
            }
            if (TextUtils.isEmpty(templateUrl)) {
                EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 10, -10087, fromPush));
                H5TurboLog.logDebug("WebTemplateManager", "template prepare request ：templateUrl empty return");
                return;
            }
            if (!UrlValidator.isValid(templateUrl)) {
                EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 12, -10087, fromPush));
                H5TurboLog.logDebug("WebTemplateManager", "template prepare request ：templateUrl error return");
                return;
            }

            // Example: with a size limit of 2 and one cached template, a non-forced call creates a
            // second one. A forced call creates none and goes to the reuse branch below.
            ArrayList<WebTemplate> templates = cache.getTemplates(templateUrl);
            // A forced request creates a new template only when none is cached; otherwise up to the cache size limit
            if (!(force ? templates != null && !templates.isEmpty() : templates != null && !templates.isEmpty() && templates.size() >= RenreNiaConfigStore.getInstance().getTemplateCacheSizeLimit())) {
                // Without a ready web view factory the request ends with no report.
                if (!RenreNiaConfig.getInstance().isWebViewReady()) {
                    if (RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.logDebug("WebTemplateManager", "用户未初始化 WebViewFactory 无法创建webview");
                    }
                } else {
                    // Built on the application context inside a MutableContextWrapper, so
                    // updateTemplateContext can later swap in an activity.
                    MutableContextWrapper contextWrapper = new MutableContextWrapper(RenreNiaConfig.getInstance().application);
                    View view = null;
                    try {
                        view = RenreNiaConfig.getInstance().webViewFactory.createWebView(contextWrapper);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (view == null) {
                        // A factory that returns null or throws reports type 11; a view that is
                        // not a CommonWebView ends without a report.
                        EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 11, -10087, fromPush));
                        return;
                    } else if (!(view instanceof CommonWebView)) {
                        H5TurboLog.logDebug("WebTemplateManager", "only commonwebview can creat template");
                    } else {
                        CommonWebView webView = (CommonWebView) view;
                        webView.enableCookie(false);
                        syncWebViewSettings(webView, templateUrl);
                        final WebTemplate webTemplate = new WebTemplate(webView, templateUrl, templateKey, creatFrom);
                        WebTemplateTimeRecord.getInstance().recordTime(webTemplate, WebTemplateTimeRecord.Status.INIT);
                        // Cached before loading, so later requests count it against the limit and
                        // getTemplate can find it once ready.
                        this.cache.putTemplate(templateUrl, webTemplate);
                        this.cache.printCache();
                        // Falls back to the tracked top activity. With none, or a finishing one,
                        // the template is left without a parent but is still loaded.
                        Activity activity = topActivity != null ? topActivity : ActivityTracker.getInstance().getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            attachToActivity(webTemplate, activity);
                        } else {
                            H5TurboLog.logDebug("WebTemplateManager", "template " + webTemplate.hashCode() + " dependent ");
                        }
                        // Handlers go in before loadTemplate so onTemplateLoadSuccess is present
                        // when the page calls it.
                        registerJsCallbacks(webTemplate, openUrl, fromPush);
                        loadTemplate(webTemplate, openUrl, fromPush);
                    }
                }
            } else {
                // Type 7 is reported whenever creation is skipped, even if a reload follows.
                EventReporter.report("25", buildStatusReportJson(openUrl, templateUrl, openUrl, 7, -10087, fromPush));
                this.cache.printCache();
                // Any template that is ready and not stale satisfies the request.
                for (WebTemplate webTemplate : templates) {
                    if (webTemplate != null && webTemplate.isReady() && !webTemplate.isStale()) {
                        H5TurboLog.logDebug("WebTemplateManager", "templete " + webTemplate.hashCode() + " already exists and ready ");
                        return;
                    }
                }
                // Only the first cached template is checked for a reload
                for (WebTemplate webTemplate : templates) {
                    if (webTemplate != null) {
                        // A template that is not ready is reloaded only when needsRebuild says so,
                        // and a ready but stale one is reloaded to refresh it; otherwise nothing
                        // is done.
                        if (!webTemplate.isReady() && webTemplate.needsRebuild()) {
                            H5TurboLog.logDebug("WebTemplateManager", "templete all not ready, need reload " + templates.size());
                            loadTemplate(webTemplate, openUrl, fromPush);
                        } else if (webTemplate.isReady() && webTemplate.isStale()) {
                            H5TurboLog.logDebug("WebTemplateManager", "templete ready too long, need reload " + templates.size());
                            loadTemplate(webTemplate, openUrl, fromPush);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Key-only form; the empty URL and open URL make prepareTemplate resolve through
     * findConfigByKey.
     */
    public void prepareTemplateByKey(Activity activity, String key, boolean force, WebTemplate.CreatFrom creatFrom) {
        prepareTemplate(activity, "", key, "", force, creatFrom);
    }

    /**
     * URL-only form; the config lookup by URL supplies the key when one is configured.
     */
    public void prepareTemplateByUrl(Activity activity, String url, boolean force, WebTemplate.CreatFrom creatFrom) {
        prepareTemplate(activity, url, "", "", force, creatFrom);
    }

    /**
     * Detaches the web view from its current parent. removeViewInLayout skips requesting a new
     * layout pass, and from is used only in the log.
     */
    public void removeTemplateFromContainer(String from, WebTemplate webTemplate) {
        if (webTemplate == null) {
            return;
        }
        ViewGroup container = getContainer(webTemplate);
        if (container != null) {
            H5TurboLog.logDebug("WebTemplateManager", "template " + webTemplate.hashCode() + " undependent from " + from);
            container.removeViewInLayout(webTemplate.getWebView());
        }
    }
}
