// Stands in for the crash collector's ApkFileHelper: the app's package, process name and APK path.
package com.vivo.ic.crashcollector.utils;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;

public class ApkFileHelper {
    private static final ApkFileHelper INSTANCE = new ApkFileHelper();

    public static ApkFileHelper getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return CrashCollector.getInstance().getContext();
    }

    public String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public String getProcessName() {
        return Application.getProcessName();
    }

    public String getApkPath() {
        Context context = context();
        return context == null ? null : context.getApplicationInfo().sourceDir;
    }
}
