// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: whether the
// app is in the foreground, followed through the activity lifecycle; it tells its listeners when
// the app goes to the background, comes back, and when all its pages are finished.
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ForegroundBridge implements Application.ActivityLifecycleCallbacks {
    public interface AllPageFinishListener {
        void onAllPageFinish(Context context);
    }

    public interface BackgroundListener {
        void onBackground(Context context);

        void onForeground();

        void stopTask();
    }

    private final Context context;
    private final List<Object> listeners = new ArrayList<>();
    private int created;
    private int started;

    public ForegroundBridge(Application application) {
        this.context = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void registerListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterAllListeners() {
        for (Object listener : listeners) {
            if (listener instanceof BackgroundListener) {
                ((BackgroundListener) listener).stopTask();
            }
        }
        listeners.clear();
    }

    public synchronized boolean isBackground() {
        return started == 0;
    }

    public synchronized boolean isAllPageFinish() {
        return created == 0;
    }

    private synchronized List<Object> copy() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            created++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameBack;
        synchronized (this) {
            cameBack = started++ == 0;
        }
        if (cameBack) {
            for (Object listener : copy()) {
                if (listener instanceof BackgroundListener) {
                    ((BackgroundListener) listener).onForeground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentAway;
        synchronized (this) {
            wentAway = started > 0 && --started == 0;
        }
        if (wentAway) {
            for (Object listener : copy()) {
                if (listener instanceof BackgroundListener) {
                    ((BackgroundListener) listener).onBackground(context);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        boolean allFinished;
        synchronized (this) {
            allFinished = created > 0 && --created == 0;
        }
        if (allFinished) {
            for (Object listener : copy()) {
                if (listener instanceof AllPageFinishListener) {
                    ((AllPageFinishListener) listener).onAllPageFinish(context);
                }
            }
        }
    }
}
