// Stands in for the crash collector's app state monitor: whether the app is in the foreground and
// which screen is on top (its "scene"), from the activity lifecycle; a launch counts as new once.
package com.vivo.ic.crashcollector.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.ic.crashcollector.CrashCollector;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static AppStateMonitor instance;
    private int started;
    private String scene = "";
    private boolean launchSeen;

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
            Context context = CrashCollector.getInstance().getContext();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    public synchronized boolean isBackground() {
        return started == 0;
    }

    public synchronized String getCurrentScene() {
        return scene;
    }

    public synchronized boolean isNewLaunch() {
        boolean isNew = !launchSeen;
        launchSeen = true;
        return isNew;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        scene = activity.getClass().getName();
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
