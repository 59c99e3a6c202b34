/*
 * Registers an activity lifecycle callback that records, in two static flags, that an activity has
 * been created, and starts the HTTP DNS service when the application starts. Both flags are set
 * together on every onActivityCreated and are never reset; all other lifecycle events are ignored.
 */
package com.vivo.findphone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsService;

public abstract class AppStartup {

    /**
     * Plain static fields, written from lifecycle callbacks on the main thread.
     */
    public static boolean activityCreatedFlag = false;

    public static boolean activityLaunchedFlag = false;

    public static Application.ActivityLifecycleCallbacks activityCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            setActivityCreated();
            setActivityLaunched();
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Meant to run once at application start; each call registers activityCallbacks again.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(activityCallbacks);
        // The sensitive-flag config is used only when either authorisation is granted; otherwise
        // the service starts with its defaults.
        if (BluetoothManager.isAuthorized() || AuthState.isAuthorized()) {
            HttpDnsService.init(application, new ConfigOptions.Builder().setSensitiveFlag(2).build());
        } else {
            HttpDnsService.init(application);
        }
    }

    public static boolean isActivityLaunched() {
        return activityLaunchedFlag;
    }

    public static boolean isActivityCreated() {
        return activityCreatedFlag;
    }

    public static void setActivityLaunched() {
        AppStartup.activityLaunchedFlag = true;
    }

    public static void setActivityCreated() {
        AppStartup.activityCreatedFlag = true;
    }
}
