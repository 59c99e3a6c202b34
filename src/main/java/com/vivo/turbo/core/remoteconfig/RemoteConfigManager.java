/*
 * Schedules and runs requests for a remote configuration and applies the result. startPolling
 * cancels any pending request and schedules the single shared PollingTask on TaskScheduler, with a
 * delay chosen by the request's source. When PollingTask runs it records the time and count, hands
 * the source and weak reference to the shared ConfigFetchTask and runs that through TaskRunner.
 * The fetch posts to the config URL (or reads a local test asset), parses the reply and posts back
 * to TaskScheduler. There the config is saved to RenreNiaConfigStore, plugins are notified, and
 * maybeStartPolling decides whether to schedule the next timed request; because both task objects
 * are reused, each new request overwrites the info they carry.
 */
package com.vivo.turbo.core.remoteconfig;

import android.text.TextUtils;

import calrevia.AssetUtils;
import calrevia.H5TurboLog;
import calrevia.LazyValue;
import calrevia.NetworkUtil;

import calrevia.TaskRunner;
import tasks.TaskScheduler;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.PluginRegistry;
import app.TurboListener;
import app.RenreNiaConfig;

import model.ResourceConfig;

import net.ellazo.ApiUrls;
import net.ellazo.CommonParams;
import net.ellazo.HttpUtils;

import app.parser3.RemoteConfigParser;

import quarovio.QuaroVioPrepareTool;

public class RemoteConfigManager {

    private static final String TAG = "RenreNiaRemoteConfigManager";

    /**
     * Creates the instance returned by getInstance on first use.
     */
    private static final LazyValue factory = new LazyValue() {
        @Override
        public RemoteConfigManager create() {
            return new RemoteConfigManager();
        }
    };

    public static RemoteConfigManager getInstance() {
        return (RemoteConfigManager) factory.get();
    }

    private final PollingTask pollingTask = new PollingTask();
    private final ConfigFetchTask fetchTask = new ConfigFetchTask();


    /**
     * Set when PollingTask runs; starting at 0 means the first computeDelay sees the whole current
     * epoch time as the time since the last request.
     */
    private long lastRequestTime = 0L;


    /**
     * Only counted and shown in the delay log line.
     */
    private long pollCount = 0L;

    /**
     * Cleared on FROM_INIT and when dispatch finds the store unavailable; set when dispatch
     * reaches the plugins.
     */
    private boolean pollingEnabled = false;


    public void startPolling(RequestFrom requestFrom) {
        startPolling(requestFrom, null);
    }


    /**
     * Runs after every fetch that reaches the posted callback and decides whether to queue the
     * next FROM_TIMING request. With the store available it reschedules for every source except
     * FROM_PUSH_UPDATE_EMERGENCY, FROM_UPDATE_CONFIG, and FROM_INIT while offlineMode is set; with
     * it unavailable it never does. Here and elsewhere, shouldEnable only picks which log message
     * is written.
     */
    private void maybeStartPolling(RequestFrom requestFrom) {
        if (RenreNiaConfigStore.getInstance().isAvailable()) {
            if (requestFrom == RequestFrom.FROM_INIT) {
                if (!RenreNiaConfig.getInstance().offlineMode) {
                    if (RenreNiaConfig.getInstance().shouldEnable())
                        H5TurboLog.logDebug(TAG, "总开关打开 启动轮询");
                    else
                        H5TurboLog.logDebug(TAG, "H5TurboCanWork PostRequestTimingTask");
                    // FROM_TIMING takes the final branch of startPolling, so its delay comes from
                    // computeDelay.
                    startPolling(RequestFrom.FROM_TIMING);
                } else {
                    if (RenreNiaConfig.getInstance().shouldEnable())
                        H5TurboLog.logDebug(TAG, "启动时应用处于后台 不启动轮询");
                    else
                        H5TurboLog.logDebug(TAG, "start in backgroud do not PostRequestTimingTask");
                }
            } else if (requestFrom == RequestFrom.FROM_PUSH_UPDATE_EMERGENCY) {
                if (RenreNiaConfig.getInstance().shouldEnable())
                    H5TurboLog.logDebug(TAG, "总开关打开 来自push，不启动轮询");
                else
                    H5TurboLog.logDebug(TAG, "H5TurboCanWork  from push, not PostRequestTimingTask");
            } else if (requestFrom == RequestFrom.FROM_UPDATE_CONFIG) {
                if (RenreNiaConfig.getInstance().shouldEnable())
                    H5TurboLog.logDebug(TAG, "总开关打开 来自配置更新请求，不启动轮询");
                else
                    H5TurboLog.logDebug(TAG, "H5TurboCanWork  from update config, not PostRequestTimingTask");
            } else {
                if (RenreNiaConfig.getInstance().shouldEnable())
                    H5TurboLog.logDebug(TAG, "总开关打开 启动轮询");
                else
                    H5TurboLog.logDebug(TAG, "H5TurboCanWork PostRequestTimingTask");
                startPolling(RequestFrom.FROM_TIMING);
            }
        } else {
            if (RenreNiaConfig.getInstance().shouldEnable())
                H5TurboLog.logWarn(TAG, "总开关关闭 不启动轮询");
            else
                H5TurboLog.logDebug(TAG, "H5TurboCanWork PostRequestTimingTask");
        }
    }


    /**
     * Only one request can be pending, because the shared PollingTask is reset and cancelled
     * first. Push and update-config requests run at once (push only while the store is available).
     * Init uses the configured start delay unless turbo is closed forever, deeplink uses
     * computeDelay under the same condition, and every other source uses computeDelay only while
     * the store is available.
     */
    public void startPolling(RequestFrom requestFrom, WeakReference refPair) {
        H5TurboLog.logDebug(TAG, "remote config request， from = " + requestFrom);
        cancelTask(pollingTask);
        if (requestFrom == RequestFrom.FROM_PUSH_UPDATE_EMERGENCY) {
            if (RenreNiaConfigStore.getInstance().isAvailable()) {
                scheduleTask(requestFrom, refPair, pollingTask, 0);
            } else {
                H5TurboLog.logDebug(TAG, "cancel post, turbo close ");
            }
        } else if (requestFrom == RequestFrom.FROM_UPDATE_CONFIG) {
            scheduleTask(requestFrom, refPair, pollingTask, 0);
        } else if (requestFrom == RequestFrom.FROM_INIT) {
            pollingEnabled = false;
            if (!RenreNiaConfigStore.getInstance().isCloseTurboForever()) {
                long delay = RenreNiaConfig.getInstance().initDelayMs;
                long userDelay = RenreNiaConfigStore.getInstance().getInitDelay();
                // A positive stored delay overrides the built-in one: initDelayMs 3000 with a
                // stored 5000 waits 5000, and with a stored 0 waits 3000.
                if (userDelay > 0) {
                    delay = userDelay;
                }
                scheduleTask(requestFrom, refPair, pollingTask, delay);
            } else {
                H5TurboLog.logDebug(TAG, "cancel post, turbo forever close ");
            }
        } else if (requestFrom == RequestFrom.FROM_DEEPLINK) {
            if (!RenreNiaConfigStore.getInstance().isCloseTurboForever()) {
                scheduleTask(requestFrom, refPair, pollingTask, computeDelay(requestFrom));
            } else {
                H5TurboLog.logDebug(TAG, "cancel post, turbo forever close ");
            }
        } else {
            if (RenreNiaConfigStore.getInstance().isAvailable()) {
                scheduleTask(requestFrom, refPair, pollingTask, computeDelay(requestFrom));
            } else {
                H5TurboLog.logDebug(TAG, "cancel post, turbo close ");
            }
        }
    }


    public void cancelRequestTimingTask() {
        cancelTask(pollingTask);
        if (RenreNiaConfig.getInstance().shouldEnable())
            H5TurboLog.logDebug(TAG, " 关闭轮询任务 ");
        else
            H5TurboLog.logDebug(TAG, " cancelRequestTimingTask");
    }

    public void pauseRequestTimingTask() {
        cancelTask(pollingTask);
        if (RenreNiaConfig.getInstance().shouldEnable())
            H5TurboLog.logDebug(TAG, " 暂停轮询任务 ");
        else
            H5TurboLog.logDebug(TAG, " pauseRequestTimingTask");
    }

    /**
     * The request info must be set on the task before it is scheduled, because run reads it from
     * the task's fields.
     */
    private void scheduleTask(RequestFrom requestFrom, WeakReference refPair, RequestTask task, long delay) {
        task.setRequestInfo(requestFrom, refPair);
        TaskScheduler.schedule(task, delay);
    }

    /**
     * Resets before cancelling so the shared task no longer carries the previous request's source
     * or reference.
     */
    private void cancelTask(RequestTask task) {
        task.reset();
        TaskScheduler.cancel(task);
    }

    /**
     * A positive cacheMaxAge is returned directly and skips all spacing below. Otherwise the base
     * is 6 s for deeplink and 2 s for other sources, raised to the time left until normalPollDelay
     * has passed since the last request. With normalPollDelay 60000, 45000 ms since the last
     * request gives max(15000, 2000) = 15000, and 59000 ms gives max(1000, 2000) = 2000. Math.abs
     * keeps a clock that moved backwards from giving a negative difference.
     */
    private long computeDelay(RequestFrom requestFrom) {
        if (RenreNiaConfig.getInstance().cacheMaxAge > 0) {
            return RenreNiaConfig.getInstance().cacheMaxAge;
        }
        long delay = requestFrom == RequestFrom.FROM_DEEPLINK ? 6 * 1000L : 2 * 1000L;
        long diffTime = Math.abs(System.currentTimeMillis() - lastRequestTime);
        long normalPollDelay = RenreNiaConfigStore.getInstance().getTimingDelay();
        if (diffTime < normalPollDelay) {
            delay = Math.max(Math.abs(normalPollDelay - diffTime), delay);
        }
        if (RenreNiaConfig.getInstance().shouldEnable())
            H5TurboLog.logDebug(TAG, "距离上次轮询任务请求时长 = " + (diffTime / 1000) + "秒 最终确认轮询任务延迟 = " + (delay / 1000) + "秒  轮询次数 = " + pollCount);
        return delay;
    }

    /**
     * Writes each field to the store before calling every plugin's onLoad with the parsed config
     * and raw text, so a listener that reads the store sees the new values; the store is dumped
     * last.
     */
    private void saveConfigToStore(ResourceConfig config, String configText) {
        H5TurboLog.logDebug(TAG, "save config");
        RenreNiaConfigStore.getInstance().setTurboEnabled(config.h5TurboOpen);
        RenreNiaConfigStore.getInstance().setShowAllLog(config.allLog);
        RenreNiaConfigStore.getInstance().setTimingDelay(config.timingDelay);
        RenreNiaConfigStore.getInstance().setInitDelay(config.initDelay);
        RenreNiaConfigStore.getInstance().setFusingErrorLimit(config.errorLimitCountForFusing);
        RenreNiaConfigStore.getInstance().setForeverFusingErrorLimit(config.errorLimitCountForForeverFusing);
        RenreNiaConfigStore.getInstance().setForeverFusingRepeatTimeLimit(config.timeLimitCountForForeverFusingRepeat);

        for (TurboListener listener : PluginRegistry.instance.getPlugins()) {
            listener.onLoad(config, configText);
        }
        RenreNiaConfigStore.getInstance().dumpConfig();
    }


    /**
     * Carries the source and weak reference of one request; reset returns them to FROM_TIMING and
     * null.
     */
    private abstract static class RequestTask implements Runnable {
        RequestFrom requestFrom = RequestFrom.FROM_TIMING;
        WeakReference refPair = null;

        public RequestTask() {
        }

        void reset() {
            requestFrom = RequestFrom.FROM_TIMING;
            refPair = null;
        }

        void setRequestInfo(RequestFrom requestFrom, WeakReference refPair) {
            this.requestFrom = requestFrom;
            this.refPair = refPair;
        }
    }

    public enum RequestFrom {
        FROM_TIMING,
        FROM_INIT,
        FROM_DEEPLINK,
        FROM_APP_FOREGROUND,
        FROM_PUSH_UPDATE_EMERGENCY,
        FROM_UPDATE_CONFIG,
    }


    private class PollingTask extends RequestTask {
        @Override
        public void run() {

            // Counts and timestamps the moment the request is handed off, which computeDelay later
            // measures from.
            pollCount++;

            lastRequestTime = System.currentTimeMillis();

            // Copies the request info to the fetch task, then resets this task so the next
            // schedule starts clean.
            fetchTask.setRequestInfo(requestFrom, refPair);

            TaskRunner.execute(fetchTask);
            reset();
        }
    }

    private class ConfigFetchTask extends RequestTask {
        @Override
        public void run() {
            // Snapshots the request info first, because a later request can call setRequestInfo on
            // this shared task while the network call is running; the posted callback works from
            // the snapshot.
            final RequestFrom origin = requestFrom;
            final WeakReference originRef = refPair;
            ResourceConfig config = null;
            String result = null;
            String configUrl;
            // Without a network connection nothing is requested and config stays null, which the
            // callback treats as a failed fetch.
            if (NetworkUtil.isNetworkAvailable(RenreNiaConfig.getInstance().application)) {
                HashMap<String, String> params = new HashMap<>();
                params = CommonParams.addCommonParams(params);
                configUrl = ApiUrls.getConfigUrl();
                try {
                    if (!TextUtils.isEmpty(configUrl)) {
                        // The channel is appended as an idfi query parameter only when both the
                        // URL and the channel are non-empty; anything thrown while reading the
                        // channel is printed, and the URL is used without it.
                        String idfi = RenreNiaConfig.getInstance().channelProvider.getChannel();
                        if (!TextUtils.isEmpty(idfi))
                            configUrl = configUrl + "?idfi=" + idfi;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.logDebug(TAG, "--------------------请求远程配置 start------------------ , requestFrom = " + requestFrom);
                    H5TurboLog.logDebug(TAG, "请求接口 = " + configUrl);
                    StringBuilder logBuilder = new StringBuilder("请求参数：");
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        logBuilder.append(entry.getKey());
                        logBuilder.append("=");
                        logBuilder.append(entry.getValue());
                        logBuilder.append(" ");
                    }
                    H5TurboLog.logDebug(TAG, logBuilder.toString());
                }
                // An empty URL applies the default config and dispatches directly on this thread
                // with the live fields, then returns before the callback is posted, so
                // maybeStartPolling is not called for this request.
                if (TextUtils.isEmpty(configUrl)) {
                    H5TurboLog.logDebug(TAG, "未获取到域名 关闭加速 , requestFrom = " + requestFrom);
                    saveConfigToStore(ResourceConfig.defaultConfig(), "");
                    dispatchToModules(requestFrom, refPair);
                    return;
                }
                // In test mode the reply comes from the test.json asset; a read failure leaves
                // result null.
                if (RenreNiaConfig.getInstance().testMode) {
                    H5TurboLog.logDebug(TAG, " use local test data , requestFrom = " + requestFrom);
                    try {
                        result = AssetUtils.readAsset(RenreNiaConfig.getInstance().application, "test.json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    result = HttpUtils.postSync(configUrl, params, null, null, null).body;
                }
                if (!TextUtils.isEmpty(result)) {
                    if (RenreNiaConfig.getInstance().shouldEnable())
                        H5TurboLog.logDebug(TAG, "请求远程配置 , requestFrom = " + requestFrom + " result = " + result);
                    config = RemoteConfigParser.parseRemoteConfig(result);
                } else {
                    if (RenreNiaConfig.getInstance().shouldEnable())
                        H5TurboLog.logDebug(TAG, "请求远程配置 error , requestFrom = " + requestFrom);
                }
            } else {
                if (RenreNiaConfig.getInstance().shouldEnable())
                    H5TurboLog.logDebug(TAG, "请求远程配置 isNetConnect false , requestFrom = " + requestFrom);
            }
            final ResourceConfig fetchedConfig = config;
            final String fetchedJson = result;
            // Applying the result is posted to TaskScheduler, the same scheduler that runs
            // PollingTask.
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (fetchedConfig != null) {
                        // An update-config request only saves the new config; other sources also
                        // dispatch to the plugins.
                        if (origin != RequestFrom.FROM_UPDATE_CONFIG) {
                            saveConfigToStore(fetchedConfig, fetchedJson);
                            dispatchToModules(origin, originRef);
                        } else {
                            saveConfigToStore(fetchedConfig, fetchedJson);
                        }
                    } else {
                        if (origin != RequestFrom.FROM_UPDATE_CONFIG) {
                            // On failure, other sources dispatch with the state already in the
                            // store unless handleUpdateFailure returns true; a failed
                            // update-config request changes nothing.
                            if (!QuaroVioPrepareTool.handleUpdateFailure(origin, false)) {
                                dispatchToModules(origin, originRef);
                            }
                        }
                    }
                    // Runs after success and failure alike.
                    maybeStartPolling(origin);
                    // Resets only when the fields still hold this request's values, compared by
                    // identity, so info set by a newer request in the meantime is kept.
                    if (requestFrom == origin && refPair == originRef) {
                        reset();
                    }
                }
            });
        }
    }

    /**
     * With the store available every plugin gets onRemoteRequest; otherwise all plugins get
     * onShutdown before any gets onClear, and the store's turbo flag is switched off.
     */
    private void dispatchToModules(RequestFrom requestFrom, WeakReference refPair) {
        if (RenreNiaConfigStore.getInstance().isAvailable()) {
            if (RenreNiaConfig.getInstance().shouldEnable())
                H5TurboLog.logDebug(TAG, "总开关打开");
            else
                H5TurboLog.logDebug(TAG, "RenreNia open");
            for (TurboListener listener : PluginRegistry.instance.getPlugins()) {
                listener.onRemoteRequest(requestFrom, refPair);
            }

            pollingEnabled = true;
        } else {
            if (RenreNiaConfig.getInstance().shouldEnable())
                H5TurboLog.logDebug(TAG, "总开关关闭");
            else
                H5TurboLog.logDebug(TAG, "RenreNia close");
            for (TurboListener listener : PluginRegistry.instance.getPlugins()) {
                listener.onShutdown();
            }
            for (TurboListener listener : PluginRegistry.instance.getPlugins()) {
                listener.onClear();
            }
            pollingEnabled = false;
            RenreNiaConfigStore.getInstance().setTurboEnabled(false);
        }
    }
}
