/*
 * Static entry points that an app and its WebView pages call. Most methods first check
 * RenreNiaConfig.isInitialized and return null, false or nothing when applyConfig has not run;
 * many then assert the main thread. start sets the shared started flag and begins remote-config
 * polling. shutdown clears that flag, notifies every registered plugin and resets
 * ProcessStateManager. Page callbacks read the flag: page creation starts polling itself when the
 * engine is not started, and page destruction then runs shutdown.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.renrenia.ApiSyncLoadTool;

import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.core.template.WebTemplateManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.MainThreadCheck;

import response.WebResourceCache;
import intercept.WebResourceResponse2;

import process.ProcessStateManager;

import java.lang.ref.WeakReference;

public abstract class TurboManager {
    /**
     * Handler on the main looper; shutdown removes its pending messages with what 0.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by start and shutdown, each after its main-thread check; page callbacks read it to
     * choose their fallback behavior.
     */
    public static boolean started = false;
    public static int sessionId = 0;

    public TurboManager() {
    }

    /**
     * Registers the WebView with the template manager; unlike most entry points, it runs even
     * before configuration.
     */
    public static void attachWebView(CommonWebView webView) {
        MainThreadCheck.assertMainThread();
        WebTemplateManager.getInstance().addTemplatePrepareFunction(webView);
    }

    /**
     * Returns before the main-thread check when unconfigured. Otherwise it clears the session and
     * pending messages, cancels the remote-config timer, and lets each plugin shut down before
     * process state is reset.
     */
    public static void shutdown() {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return;
        }
        MainThreadCheck.assertMainThread();

        sessionId = 0;
        mainHandler.removeMessages(0);

        RemoteConfigManager.getInstance().cancelRequestTimingTask();

        for (final TurboListener listener : PluginRegistry.instance.getPlugins()) {
            listener.onShutdown();
        }


        ProcessStateManager.getInstance().reset();

        started = false;
        H5TurboLog.logDebug("RenreNia", "RenreNia end");
    }

    /**
     * Returns a template bridge only when configured and the stored template switch is on.
     * Otherwise it reports event 26 with code 14 (unconfigured) or 15 (templates off) and returns
     * null.
     */
    public static JsBridge createBridge(Context context, String url) {
        if (!RenreNiaConfig.getInstance().isInitialized()) {

            EventReporter.report("26", url, WebTemplateManager.buildHitReportJson(url, "", 14));
            return null;
        }

        MainThreadCheck.assertMainThread();
        if (RenreNiaConfigStore.getInstance().isUseTemplate()) {

            return WebTemplateManager.getInstance().getTemplate(context, url);
        }

        EventReporter.report("26", url, WebTemplateManager.buildHitReportJson(url, "", 15));
        return null;
    }

    /**
     * Looks the URI up in WebResourceCache only when the store marks the engine available, then
     * unwraps the platform response. Any exception from the lookup is printed and treated as a
     * miss, so the result is null.
     */
    public static Object loadResource(ViewGroup container, String uri) {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return null;
        }

        WebResourceResponse2 resourceConvert = null;
        if (RenreNiaConfigStore.getInstance().isAvailable()) {
            try {

                resourceConvert = WebResourceCache.getResponse(uri);
            } catch (Exception e) {
                e.printStackTrace();
                resourceConvert = null;
            }
        }

        return resourceConvert == null ? null : resourceConvert.getResponse();
    }

    /**
     * Unconfigured always means false; otherwise the store's availability flag decides.
     */
    public static boolean isEnabled() {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return false;
        }


        return RenreNiaConfigStore.getInstance().isAvailable();
    }

    public static void onConfigurationChanged(Configuration config) {
    }

    public static TurboLoadBuilder createPageTask(String url) {
        return new TurboLoadBuilder(url);
    }

    /**
     * Starts with no Activity, so polling receives a null context reference.
     */
    public static void startDefault() {
        start(null);
    }

    /**
     * sessionId is zeroed and started is set before polling begins. The Activity is held only
     * through a WeakReference.
     */
    public static void start(Activity activity) {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return;
        }


        H5TurboLog.logDebug("RenreNia", "RenreNia start " + activity);

        sessionId = 0;
        MainThreadCheck.assertMainThread();



        started = true;
        RemoteConfigManager.getInstance().startPolling(RemoteConfigManager.RequestFrom.FROM_INIT, activity != null ? new WeakReference<>(activity) : null);
    }

    public static void onPageCreate(String url) {
        onPageCreateWith(url, true);
    }

    /**
     * When the store marks the engine available, it commits a page task with the privacy flag. If
     * start has not run, or shutdown has since cleared the flag, it begins deep-link polling here.
     */
    public static void onPageCreateWith(String url, boolean isPrivacy) {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return;
        }


        H5TurboLog.logDebug("RenreNia", "web page create");
        if (RenreNiaConfigStore.getInstance().isAvailable()) {
            createPageTask(url).commitPrivacy(isPrivacy);
            if (!started) {
                RemoteConfigManager.getInstance().startPolling(RemoteConfigManager.RequestFrom.FROM_DEEPLINK);
            }
        }
    }

    /**
     * Clears the synchronous API cache on every page destroy. When the engine is not started, it
     * also runs a full shutdown, which resets the session, plugins and process state.
     */
    public static void onPageDestroy() {
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            return;
        }


        H5TurboLog.logDebug("RenreNia", "webpage destory");
        MainThreadCheck.assertMainThread();
        ApiSyncLoadTool.clearCache();
        if (!started) {
            shutdown();
        }
    }
}
