/*
 * Process-wide holder for the Application and a Context, created lazily as one instance with
 * double-checked locking. init must run before the getters return anything useful. It stores each
 * value only once, then loads the package info with its activities, which getPackageInfo2 caches
 * after the first successful lookup.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.FindPhoneLog;

public class AppUtils2 {

    /**
     * Guards the first creation of instance; the volatile field lets the unlocked null check see a
     * fully built object.
     */
    public static final byte[] lock = new byte[0];

    public Application application;

    public Context context;

    public PackageInfo packageInfo;

    public static volatile AppUtils2 instance = null;
    public boolean initialized = false;

    public static AppUtils2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppUtils2();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public PackageInfo getPackageInfo2() {
        if (packageInfo == null) {
            try {
                // With a null context, before init, this throws; the error is logged and null is
                // returned, so the next call tries again.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                FindPhoneLog.logError("AppUtils", e.getMessage());
            }
        }
        return packageInfo;
    }

    public void init(Application application, Context context) {
        if (this.application != null && this.context != null) {
            return;
        }

        if (this.application == null) {
            this.application = application;
        }

        if (this.context == null) {
            this.context = context;
        }

        getPackageInfo2();
    }
}
