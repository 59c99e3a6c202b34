/*
 * Process-wide singleton holding the crash collector's shared state and turning integer type codes
 * into Task objects. init must run first: it builds the shared CollectorInfo once, registers the
 * code-to-class table, and creates the helpers plus either a DropBoxLoader or a ReportSender.
 * Before init, getTask returns null and the object getters return null. Tasks read the shared
 * info, LogCleaner and delay through the holder's instance, and buildReportJson serialises that
 * same info, stamped with per-crash fields, into report text.
 */
package com.vivo.ic.crashcollector.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConstants;
import com.vivo.ic.crashcollector.crash.SystemPropertyHelper;
import com.vivo.ic.crashcollector.crash.monitor.BaseLoader;
import com.vivo.ic.crashcollector.crash.monitor.DropBoxLoader;
import com.vivo.ic.crashcollector.crash.monitor.report.ReportSender;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CrashDataProcessor;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.LogCleaner;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.security.SecurityCipher;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TaskFactory {

    /**
     * Maps Integer type codes to Task classes. It is filled once by init and stays null until
     * then, which getTask treats as having no tasks.
     */
    private HashMap taskClasses;
    /**
     * Holds one shared instance for each type whose new task reported isCacheable true. Every
     * other type gets a fresh object on each getTask call.
     */
    private HashMap taskCache;
    /**
     * Built once in init and then changed in place by tasks such as LaunchInfoTask, so every
     * holder of this reference sees those updates.
     */
    private CollectorInfo collectorInfo;
    private List reportList;
    private CrashDataProcessor cacheHelper;
    private BaseLoader collector;
    private ReportSender sender;
    /**
     * Milliseconds used when DelaySendTask and ForegroundSendTask schedule message 1016;
     * setDelayTime keeps it at zero or above.
     */
    private long delayTime = 0;
    private LogCleaner infoHelper;

    public static TaskFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns an empty string when init has not built the info or the info yields no JSON.
     * Otherwise the info's JSON gets the rpk package name, the top stack tag, the crash callback's
     * extra params for this trace and thread, the current scene and the current time.
     */
    public String buildReportJson(String traceInfo, String threadName) {
        String data = "";
        CollectorInfo info = InstanceHolder.getInstance().collectorInfo;
        if (info == null) {
            return data;
        }
        JSONObject jsonObject = info.toJSONObject(info);
        if (jsonObject == null) {
            return data;
        }
        // A failure here is only logged, so the fields put before it stay and the rest are missing
        // from the report.
        try {
            jsonObject.put("rpkPkgName", CrashUtils.getRpkPkgName2());
            jsonObject.put("tagId", CrashUtils.getTopStack());
            jsonObject.put("extraParams", CrashUtils.invokeCrashCallBack(traceInfo, threadName));
            jsonObject.put("currentScene", AppStateMonitor.getInstance().getCurrentScene());
            jsonObject.put("mCrashTime", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.e("TaskFactory", e.getMessage());
        }
        // When CrashCollector asks for encryption, the JSON text is passed through SecurityCipher
        // with the collector's context and the cipher's output is returned.
        if (CrashCollector.getInstance().isEncrypt()) {
            String encrypted = jsonObject.toString();
            try {
                encrypted = new SecurityCipher(CrashCollector.getInstance().getContext())
                        .encodeString(encrypted);
            } catch (Exception e) {
                LogUtil.d("SecurityCipherUtil", "got JVQException ", e);
            }
            return encrypted;
        }
        return jsonObject.toString();
    }

    public ReportSender getSender() {
        return sender;
    }

    public CrashDataProcessor getCacheHelper() {
        return cacheHelper;
    }

    public List getReportList() {
        return reportList;
    }

    public CollectorInfo getCollectorInfo() {
        return collectorInfo;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public LogCleaner getInfoHelper() {
        return infoHelper;
    }

    /**
     * Only drops the loader reference; getCollector then returns null until a later init runs with
     * DropBox enabled.
     */
    public void clearCollector() {
        collector = null;
    }

    private TaskFactory() {
        taskCache = new HashMap();
    }

    /**
     * The cache is checked before the class, so a cacheable type keeps returning its first
     * instance. Example: getTask(1022) twice yields the same ActivityResumeTask, while
     * getTask(1019) yields a new DelaySendTask each time.
     */
    public Task getTask(int type) {
        if (taskClasses == null) {
            return null;
        }
        Class<? extends Task> clazz = (Class<? extends Task>) taskClasses.get(type);
        try {

            if (taskCache.containsKey(type)) {
                return (Task) taskCache.get(type);
            } else {
                // Uses the no-argument constructor. For an unregistered code the class is null,
                // the exception is caught below, and null is returned.
                Task task = (Task) clazz.newInstance();
                if (task.isCacheable()) {
                    taskCache.put(type, task);
                }

                return task;
            }
        } catch (Exception e) {
            LogUtil.d("TaskFactory", "get Task error!", e);
            return null;
        }
    }

    /**
     * Negative values are stored as 0, so the scheduled 1016 delays never drop below their fixed
     * offsets.
     */
    public void setDelayTime(long delay) {
        delayTime = delay < 0 ? 0 : delay;
    }

    /**
     * Each step is guarded by a null check except the last: the info, task table,
     * CrashDataProcessor and LogCleaner are built only once, but the collector or sender is
     * replaced on every call. The info uses CrashCollector's context, while the helpers use the
     * context passed in. If CrashCollector has no context, the info stays null and the remaining
     * steps still run.
     */
    public void init(Context context) {
        Context appContext = CrashCollector.getInstance().getContext();
        if (appContext == null) {
            LogUtil.e("TaskFactory", "initCacheInfo context is null");
        } else if (this.collectorInfo == null) {
            this.collectorInfo = new CollectorInfo();
            this.collectorInfo.pkgName = CrashUtils.getPackageName2(appContext);
            this.collectorInfo.model = CollectorRuntime.getInstance().getModel();
            String romVersion;
            // The ROM version source is chosen by system properties: the net-access entry flag
            // wins, then a CMCC operator entry, otherwise the bbk build version adjusted by the
            // customize property.
            if ("yes".equals(SystemPropertyHelper.get("ro.vivo.net.entry", "no"))) {
                romVersion = SystemPropertyHelper.get("ro.build.netaccess.version", Build.DISPLAY);
            } else {
                String opEntry = SystemPropertyHelper.get("ro.vivo.op.entry", "no");
                if (!opEntry.contains("CMCC_RW") && !opEntry.equals("CMCC")) {
                    romVersion = SystemPropertyHelper.get("ro.build.version.bbk", Build.DISPLAY);
                    String customize = SystemPropertyHelper.get("ro.product.customize.bbk", "N");
                    // Only versions containing an underscore get a carrier tag inserted before the
                    // first underscore. For example, with customize CN-DX, X_1.0 becomes X-DX_1.0,
                    // and other customize values leave the version unchanged.
                    if (romVersion.indexOf("_") >= 0) {
                        if (customize.equals("CN-YD")) {
                            // For this product model no tag is inserted; the first PD1421D is
                            // replaced by PD1421L instead.
                            if ("PD1421".equals(SystemPropertyHelper.get("ro.vivo.product.model", "unknown"))) {
                                romVersion = romVersion.replaceFirst("PD1421D", "PD1421L");
                            } else {
                                romVersion = romVersion.replaceFirst("_", "-YD_");
                            }
                        } else if (customize.equals("CN-DX")) {
                            romVersion = romVersion.replaceFirst("_", "-DX_");
                        } else if (customize.equals("CN-YD-A")) {
                            romVersion = romVersion.replaceFirst("_", "-YD-A_");
                        }
                    }
                } else {
                    LogUtil.i("CurrentVersionUtil", "build_number ---ro.cmcc.test");
                    romVersion = SystemPropertyHelper.get("ro.vivo.op.entry.version", Build.DISPLAY);
                }
            }
            this.collectorInfo.rv = romVersion;
            this.collectorInfo.av = Build.VERSION.SDK_INT;
            this.collectorInfo.an = Build.VERSION.RELEASE;
            this.collectorInfo.sdkVersion = CrashConstants.CODE;
            // Package lookup failures are swallowed, leaving versionCode 0 and versionName empty.
            int versionCode = 0;
            try {
                String packageName = appContext.getPackageName();
                PackageInfo packageInfo =
                        appContext.getPackageManager().getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {

            }
            this.collectorInfo.versionCode = versionCode;
            String versionName = "";
            try {
                String packageName = appContext.getPackageName();
                PackageInfo packageInfo =
                        appContext.getPackageManager().getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {

            }
            this.collectorInfo.versionName = versionName;
            // launchType and startWay start at -1; LaunchInfoTask later sets startWay to 2 on a
            // new launch.
            this.collectorInfo.launchType = -1;
            this.collectorInfo.startWay = -1;
            this.collectorInfo.launchTime = System.currentTimeMillis();
            this.collectorInfo.startTimes = 1;
            this.collectorInfo.rpkPkgName = CrashUtils.getRpkPkgName2();
            this.collectorInfo.tagId = CrashUtils.getTopStack();
            this.collectorInfo.deviceType = CrashUtils.getDeviceType();
            this.collectorInfo.mergeTime = System.currentTimeMillis();
        }

        // A code missing from this table makes getTask return null.
        if (taskClasses == null) {
            taskClasses = new HashMap();
            taskClasses.put(1024, ProcessInfoTask.class);
            taskClasses.put(1015, NativeCrashTask.class);
            taskClasses.put(1016, BackgroundCollectTask.class);
            taskClasses.put(1013, LaunchInfoTask2.class);
            taskClasses.put(1001, LogCleanTask.class);
            taskClasses.put(1002, LogTrimTask.class);
            taskClasses.put(1005, CrashMonitorStopTask.class);
            taskClasses.put(1023, ReportTask.class);
            taskClasses.put(1020, ForegroundSendTask.class);
            taskClasses.put(1014, LastLaunchTypeTask.class);
            taskClasses.put(1003, CrashMonitorStartTask.class);
            taskClasses.put(1004, RecrashCheckTask.class);
            taskClasses.put(1017, LaunchInfoTask.class);
            taskClasses.put(1019, DelaySendTask.class);
            taskClasses.put(1021, StoreFlushTask.class);
            taskClasses.put(1022, ActivityResumeTask.class);
        }

        if (cacheHelper == null) {
            cacheHelper = new CrashDataProcessor(context);
        }
        if (infoHelper == null) {
            infoHelper = new LogCleaner();
        }
        // Only one of collector or sender is assigned per call, depending on the runtime's DropBox
        // setting; the other keeps whatever it held before, initially null.
        if (CollectorRuntime.getInstance().useDropBox()) {
            collector = new DropBoxLoader();
        } else {
            sender = new ReportSender(context);
        }

    }

    public BaseLoader getCollector() {
        return collector;
    }

    public void setReportList(List reports) {
        reportList = reports;
    }

    /**
     * The static field creates the singleton when this holder class is first initialised. Tasks
     * reach the factory through it directly.
     */
    public static class InstanceHolder {

        private static TaskFactory instance = new TaskFactory();

        public static TaskFactory getInstance() {
            return instance;
        }
    }
}
