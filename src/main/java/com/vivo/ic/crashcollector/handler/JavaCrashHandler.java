/*
 * Installs itself as the process-wide uncaught exception handler and turns each Java crash into a
 * saved CollectorInfo record. init must run first: it stores the context and the handler that was
 * installed before, which uncaughtException falls back to when the crash is not handled here.
 * handleJavaCrash builds the record on the crashing thread and then submits two tasks to
 * TaskExecutor. One saves the record and applies the recrash check, the other asks for a heap dump
 * on OutOfMemoryError, and the method waits up to 3 and then 5 seconds for them. checkRecrash
 * keeps the last crash in a file under /recrash/ and counts identical repeats to decide whether to
 * open the recover activity.
 */
package com.vivo.ic.crashcollector.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Time;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.CrashListener;
import com.vivo.ic.crashcollector.task.AppStateMonitor;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.config.CrashConstants;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.event.EventReporter;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.CrashRecoverActivity;
import com.vivo.ic.crashcollector.model.ExceptionData;
import com.vivo.ic.crashcollector.model.SdkInfo;
import com.vivo.ic.crashcollector.report.AsyncReporter;
import com.vivo.ic.crashcollector.report.ReportServer;
import com.vivo.ic.crashcollector.upload3.TaskExecutor;
import com.vivo.ic.crashcollector.utils.CrashDataProcessor;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.FileUtil;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.vct.HprofDumper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static JavaCrashHandler instance = new JavaCrashHandler();
    /**
     * Handler that was installed before init replaced it. It is null if none was set, and then
     * every crash ends with the process being killed.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by init and used by checkRecrash to start the recover activity; it stays null until init
     * runs.
     */
    private Context context;
    private JavaCrashHandler() {
    }

    /**
     * Tracks repeated crashes shortly after launch and, when the same crash keeps recurring,
     * opens the recover activity instead of letting the process die through the default handler.
     */
    public static boolean checkRecrash(JavaCrashHandler handler, Throwable throwable, CollectorInfo collectorInfo) {
        CollectorInfo launchInfo = TaskFactory.getInstance().getCollectorInfo();
        ExceptionData exceptionData;
        // Only a crash within 8000 ms of the recorded launch time can count as a repeat; with no
        // launch info the crash is saved as a plain one.
        if (launchInfo == null || System.currentTimeMillis() - launchInfo.launchTime > 8000L) {
            LogUtil.i("ReCrashStrategy", "crash time over");
            exceptionData = null;
        } else if (!AppStateMonitor.getInstance().isForeground()) {
            LogUtil.i("ReCrashStrategy", "crash background");
            exceptionData = null;
        } else {
            exceptionData = ExceptionData.fromThrowable(throwable);
            String exceptionPackage = exceptionData.getClassName();
            LogUtil.i("ReCrashStrategy", "exceptionPackage:" + exceptionPackage);
            // A crash whose class name contains the collector's own package is left out of the
            // repeat count and saved as a plain crash.
            if (exceptionPackage != null && exceptionPackage.contains("com.vivo.ic.crashcollector")) {
                LogUtil.i("ReCrashStrategy", "not handle crash");
                exceptionData = null;
            } else {
                // The file holds only the most recent distinct crash, so a first crash or a
                // different one overwrites it and is then saved as plain.
                ExceptionData lastData = (ExceptionData) FileUtil.readObject("/recrash/", "exception");
                if (lastData == null) {
                    FileUtil.writeObject(exceptionData, "/recrash/", "exception");
                    LogUtil.i("ReCrashStrategy", "recrash file is not exit");
                    exceptionData = null;
                } else if (!exceptionData.equals(lastData)) {
                    FileUtil.writeObject(exceptionData, "/recrash/", "exception");
                    LogUtil.i("ReCrashStrategy", "reWrite file");
                    exceptionData = null;
                } else {
                    // For the same crash again, the count grows by one from the stored value.
                    // Example: a stored count of 2 gives crashTimes 3.
                    int crashTimes = lastData.getCrashCount() + 1;
                    exceptionData.setCrashCount(crashTimes);
                    LogUtil.i("ReCrashStrategy", "recrash times is " + crashTimes);
                    if (crashTimes >= 4) {
                        long lastTime = lastData.getCrashTime();
                        long currentTime = exceptionData.getCrashTime();
                        // Time is filled with the current crash's date first and then reused for
                        // the stored crash, so both dates are compared by year, month and day.
                        Time time = new Time();
                        time.set(currentTime);
                        int year = time.year;
                        int month = time.month;
                        int monthDay = time.monthDay;
                        time.set(lastTime);
                        // count the recovery only once more when the repeated crash happens on the same day
                        if (year == time.year && month == time.month && monthDay == time.monthDay) {
                            exceptionData.setDayLimit(lastData.getDayLimit() + 1);
                        }
                    }
                    // The updated record is written before any decision, so the next crash reads
                    // the new count even if the process dies right after.
                    FileUtil.writeObject(exceptionData, "/recrash/", "exception");
                    LogUtil.i("ReCrashStrategy", "update file：" + exceptionData.toString());
                    // From the second repeat on, ReportServer is started with origin 33. A failure
                    // to start it is only logged and does not stop the crash handling.
                    if (exceptionData.getCrashCount() >= 2 && CrashCollector.getInstance().getContext() != null) {
                        Intent intent = new Intent(CrashCollector.getInstance().getContext(), ReportServer.class);
                        intent.putExtra("origin", 33);
                        intent.setPackage(CrashCollector.getInstance().getContext().getPackageName());
                        try {
                            CrashCollector.getInstance().getContext().startService(intent);
                        } catch (Exception e) {
                            LogUtil.e("ReCrashStrategy", "start report server exception," + e.getMessage());
                        }
                    }
                    // Counts below 4 still end as a plain save; at exactly 3 the app's
                    // CrashListener is told first. Example: count 3 calls onCrash and returns
                    // false, while count 4 keeps exceptionData and goes on to the recover path.
                    if (exceptionData.getCrashCount() < 4) {
                        if (exceptionData.getCrashCount() == 3) {
                            CrashListener crashListener = CrashCollector.getInstance().getCrashListener();
                            if (crashListener != null) {
                                crashListener.onCrash(Thread.currentThread(), throwable);
                            }
                        }
                        exceptionData = null;
                    }
                }
            }
        }
        // With no cache helper nothing is saved and false is returned, so uncaughtException hands
        // the crash to the earlier handler if there is one.
        CrashDataProcessor crashDataProcessor = TaskFactory.getInstance().getCacheHelper();
        if (crashDataProcessor != null) {
            if (exceptionData == null) {
                crashDataProcessor.saveCrashInfo(collectorInfo);
            } else {
                LogUtil.i("JavaCrashHandler", "reCrash");
                // A repeated crash is still saved, marked with isReCrash = 1.
                collectorInfo.isReCrash = 1;
                crashDataProcessor.saveCrashInfo(collectorInfo);
                LogUtil.i("JavaCrashHandler", "getDayLimit " + exceptionData.getDayLimit());
                // The recover activity opens only while dayLimit is 3 or less. Above that the
                // crash is saved and false is returned, as for a plain crash.
                if (exceptionData.getDayLimit() <= 3) {
                    AsyncReporter.execute(new RecrashReportTask(handler));
                    // RecrashReportTask is queued on AsyncReporter and not awaited; the thread
                    // sleeps 300 ms before starting the activity.
                    try {
                        Thread.sleep(300L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(handler.context, CrashRecoverActivity.class);
                    intent.putExtra("pathCache", CrashCollector.getInstance().getCachePath());
                    // NEW_TASK is required because the stored context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    handler.context.startActivity(intent);
                    LogUtil.i("JavaCrashHandler", "start activity");
                    // Returning true makes uncaughtException kill the process instead of calling
                    // the earlier handler.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        boolean handled = handleJavaCrash(ex);
        // When the crash was handled here, or when no earlier handler exists, the process is
        // killed and exits with code 1; otherwise the earlier handler receives the crash.
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            LogUtil.i("JavaCrashHandler", "exit！！！！");
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The current default handler is captured before this one replaces it, so
        // uncaughtException can pass crashes on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean handleJavaCrash(final Throwable throwable) {
        // A null throwable or a missing cache helper returns false, which leaves the crash to the
        // earlier handler.
        if (throwable == null) {
            return false;
        }

        final CrashDataProcessor crashDataProcessor = TaskFactory.getInstance().getCacheHelper();
        if (crashDataProcessor == null) {
            return false;
        }

        // The record is built once on the crashing thread, and both background tasks share the
        // same object.
        final CollectorInfo collectorInfo = buildCollectorInfo(throwable, crashDataProcessor);

        // This task decides the outcome: it returns true only when checkRecrash opened the recover
        // activity.
        Future<Boolean> crashCall = TaskExecutor.getInstance().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (CrashCollector.getInstance().isRecrashEnbaled()) {
                    LogUtil.i("JavaCrashHandler", "recrash Enabled....");
                    Handler sendHandler = CrashCollector.getInstance().getSendHandler();
                    if (sendHandler != null) {
                        // Any pending message 1004 on the send handler is cleared before the
                        // recrash check runs.
                        sendHandler.removeMessages(1004);
                        LogUtil.i("JavaCrashHandler", "clrear CHECK_IS_SAVED");
                    }
                    if (checkRecrash(JavaCrashHandler.this, throwable, collectorInfo)) {
                        return true;
                    }
                } else {
                    crashDataProcessor.saveCrashInfo(collectorInfo);
                }

                // In debug mode an empty marker file named java_error_ plus the current time in ms
                // is created in the debug folder under the crash directory.
                if (CrashCollector.getInstance().isDebugMode()) {
                    String pathPrefix = CrashUtils.getCrashDirectory() + "/debug/";
                    File pathFile = new File(pathPrefix);
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }

                    File currentFile = new File(pathPrefix + "java_error_" + System.currentTimeMillis());

                    try {
                        currentFile.createNewFile();
                    } catch (IOException e) {
                        LogUtil.e("JavaCrashHandler", "JavaCrash debug createFile " + e);
                    }
                }
                return false;
            }
        });

        // The heap dump task is submitted before the first task is awaited, and its return value
        // is ignored.
        Future<Boolean> oomCall = TaskExecutor.getInstance().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LogUtil.i("JavaCrashHandler", "vct oomFeature....");
                oomFeature(throwable, collectorInfo);
                return false;
            }

        });

        boolean resCrash = false;
        try {
            // A timeout after 3 s, or any failure of the task, leaves resCrash false, so the crash
            // then goes to the earlier handler.
            resCrash = crashCall.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.w("JavaCrashHandler", e.getMessage());
        }

        try {
            // The wait for the heap dump is up to 5 s more, so this method can hold the crashing
            // thread for about 8 s in all.
            oomCall.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.w("JavaCrashHandler", e.getMessage());
        }

        return resCrash;
    }

    private void oomFeature(Throwable throwable, CollectorInfo collectorInfo) {
        // Each check returns early: oversea runtime, API level above 29, HprofDumper not loadable,
        // hprof disabled in config, or a throwable that is not an OutOfMemoryError.
        if (CollectorRuntime.getInstance().isOversea()) {
            LogUtil.i("JavaCrashHandler", "oversea cannot use oom!");
            return;
        }
        if (Build.VERSION.SDK_INT > 29) {
            LogUtil.i("JavaCrashHandler", "vct not support <5.0 and >10.0");
            return;
        }
        try {
            // Catching Throwable here also covers the class being absent at runtime, which raises
            // an Error rather than an Exception.
            Class.forName(HprofDumper.class.getName());
        } catch (Throwable e) {
            LogUtil.i("CrashCollectorUtil ", "vct not init!");
            LogUtil.i("JavaCrashHandler", "vct is not init");
            return;
        }
        if (!CrashConfigManager.getInstance().isHprofEnabled()) {
            LogUtil.i("JavaCrashHandler", "hprof is not enable");
            return;
        }
        if (!(throwable instanceof OutOfMemoryError)) {
            LogUtil.i("JavaCrashHandler", "not oom exception");
            return;
        }
        // The crash's ids go along with the dump when a record exists, and origin is always CLS.
        HashMap<String, String> extra = new HashMap<>();
        if (collectorInfo != null) {
            extra.put("stackId", collectorInfo.stackId);
            extra.put("exceptionId", collectorInfo.exceptionId);
            extra.put("sdkVersion", collectorInfo.sdkVersion);
        }
        extra.put("origin", "CLS");
        // A failed dump comes back through HprofDumpListener.onError and ends in reportOOM.
        HprofDumper.getInstance().dumpHprofSync("oom", new HprofDumpListener(this), extra);
    }

    void reportOOM(String code, String msg) {
        // Sends event 51 with the dump's error code and message; the keys are spelled hporf as
        // they stand.
        EventReporter eventReporter = new EventReporter();
        HashMap<String, String> params = new HashMap<>();
        params.put("hporf_code", code);
        params.put("hporf_msg", msg);
        eventReporter.report(51, null, params);
    }

    private  CollectorInfo buildCollectorInfo(Throwable throwable, CrashDataProcessor crashDataProcessor) {
        final StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The printed trace includes the causes, and this text feeds both the SDK match and the
        // saved record.
        throwable.printStackTrace(pw);
        pw.close();
        final String crashInfo = sw.toString();
        CollectorInfo collectorInfo = null;
        SdkInfo sdkInfo = null;
        if (!TextUtils.isEmpty(crashInfo)) {
            // The first configured SDK in list order whose package name appears anywhere in the
            // trace wins; the labeled break leaves both loops at that first match.
            List<SdkInfo> list = CrashConfigManager.getInstance().getSdkList();
            out:
            for (SdkInfo info : list) {
                if (info == null) {
                    continue;
                }
                List<String> pkgNameList = info.getPkgNameList();
                for (String pkgName : pkgNameList) {
                    if (TextUtils.isEmpty(pkgName) || !crashInfo.contains(pkgName)) {
                        continue;
                    }
                    // the collector's own package is skipped when the stack carries the excluded mark
                    if ("com.vivo.ic.crashcollector".equals(pkgName)
                            && crashInfo.contains(CrashConstants.TAG)) {
                        continue;
                    }
                    sdkInfo = info;
                    break out;
                }
            }
        }
        // A matched SDK passes its name and its type as component name and version; with no match
        // both are null.
        if (sdkInfo != null) {
            String component = sdkInfo.getSdkName();
            String componentVersion = sdkInfo.getSdkType();
            LogUtil.i("CollectorInfoHelper", "saveComponentCrashToFile: JE, componentName :" + component);
            collectorInfo = crashDataProcessor.buildCollectorInfo("JE", "", null,
                    component, componentVersion, crashInfo);

        } else {
            LogUtil.i("CollectorInfoHelper", "saveCrashToFile: " + "JE");
            collectorInfo = crashDataProcessor.buildCollectorInfo("JE", "", null,
                    null, null, crashInfo);
        }
        return collectorInfo;
    }
}
