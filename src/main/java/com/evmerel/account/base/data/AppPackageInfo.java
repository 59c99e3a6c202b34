package com.evmerel.account.base.data;

import android.content.Context;

import com.evmerel.account.base.utils.LogUtils2;

public class AppPackageInfo {

    public static volatile AppPackageInfo instance = null;

    public Context context;

    public int sdkVersionCode;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String sdkVersionName;
    public boolean isSystemApp;
    public boolean isDebug;
    public int passportSdkVersion;

    /**
     * Lazy singleton with double-checked locking. The volatile field makes the fully built
     * instance visible to other threads.
     */
    public static AppPackageInfo getInstance() {
        if (null == instance) {
            synchronized (AppPackageInfo.class) {
                if (null == instance) {
                    instance = new AppPackageInfo();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return isSystemApp;
    }

    /**
     * Reports whether the provider class is on the classpath. Any lookup failure is logged and
     * treated as absent.
     */
    public boolean isPassportProviderInstalled() {
        try {
            Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider");
            return true;
        } catch (Exception e) {
            LogUtils2.error("AppPackageInfo", "", e);
            return false;
        }
    }
}
