// Stands in for the crash collector's CrashStrategy: what the app set for its crash reports (the
// package name to report under, and a callback that adds the app's own text to a crash).
package com.vivo.ic.crashcollector.strategy;

public class CrashStrategy {
    private String customPkgName;
    private OnCrashCallBack onCrashCallBack;

    public interface OnCrashCallBack {
        String onCrashCallBack(String crashInfo, String errorLog, Thread thread);
    }

    public String getCustomPkgName() {
        return customPkgName;
    }

    public void setCustomPkgName(String customPkgName) {
        this.customPkgName = customPkgName;
    }

    public OnCrashCallBack getOnCrashCallBack() {
        return onCrashCallBack;
    }

    public void setOnCrashCallBack(OnCrashCallBack onCrashCallBack) {
        this.onCrashCallBack = onCrashCallBack;
    }
}
