// Stands in for the crash collector SDK's entry point: a plain stand-in that keeps what the app
// gives it at init (context, identifiers, user config, switches) for the collector's parts to read,
// and sends nothing anywhere. init starts the collector's own parts: its records (TaskFactory), the
// foreground monitor and JavaCrashHandler as the process's uncaught-exception handler, whose
// recovery screen after a repeated start crash is on once the collector is started.
package com.vivo.ic.crashcollector;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.ic.crashcollector.handler.JavaCrashHandler;
import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.strategy.CrashStrategy;
import com.vivo.ic.crashcollector.task.AppStateMonitor;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.FileUtil;
import com.vivo.ic.crashcollector.utils.Identifer;

import java.util.HashSet;

public class CrashCollector {
    private static final CrashCollector INSTANCE = new CrashCollector();

    private Context context;
    private Identifer identifier;
    private IUserConfig userConfig;
    private boolean debugMode;
    private boolean encrypt;
    private boolean sendLog;
    private boolean enableReportOversea;
    private Handler sendHandler;
    private CrashListener crashListener;
    private CrashStrategy crashStrategy;
    private InitParam initParam;

    public static CrashCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, boolean debugMode, boolean encrypt,
                                  Identifer identifier, IUserConfig userConfig) {
        this.context = application;
        this.debugMode = debugMode;
        this.encrypt = encrypt;
        this.identifier = identifier;
        this.userConfig = userConfig;
        TaskFactory.getInstance().init(application);
        AppStateMonitor.getInstance();
        // Once per process: a second init would make the handler hand its crashes on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != JavaCrashHandler.getInstance()) {
            JavaCrashHandler.getInstance().init(application);
        }
    }

    public void setSendLog(boolean sendLog) {
        this.sendLog = sendLog;
    }

    public boolean isSendLog() {
        return sendLog;
    }

    public Context getContext() {
        return context;
    }

    public Identifer getIdentifier() {
        return identifier;
    }

    public IUserConfig getIUserConfig() {
        return userConfig;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean getEnableReportOversea() {
        return enableReportOversea;
    }

    public boolean isRecrashEnbaled() {
        return context != null;
    }

    /**
     * Paths of the files the collector keeps (its folder, under the app's cache folder): the crash
     * recovery screen gets them to delete when the user clears the data.
     */
    public HashSet<String> getCachePath() {
        HashSet<String> paths = new HashSet<>();
        String folder = FileUtil.folder();
        if (folder != null) {
            paths.add(folder);
        }
        return paths;
    }

    /** The collector's own worker thread. */
    public synchronized Handler getSendHandler() {
        if (sendHandler == null) {
            HandlerThread thread = new HandlerThread("crash-send");
            thread.start();
            sendHandler = new Handler(thread.getLooper());
        }
        return sendHandler;
    }

    public void setCrashListener(CrashListener crashListener) {
        this.crashListener = crashListener;
    }

    public CrashListener getCrashListener() {
        return crashListener;
    }

    public void setCrashStrategy(CrashStrategy crashStrategy) {
        this.crashStrategy = crashStrategy;
    }

    public CrashStrategy getCrashStrategy() {
        return crashStrategy;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    public InitParam getInitParam() {
        return initParam;
    }
}
