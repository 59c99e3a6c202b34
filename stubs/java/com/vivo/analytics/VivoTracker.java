// Stands in for the analytics SDK's VivoTracker (the uploader): a plain stand-in that keeps the
// config and every event it is given, in order, so a test can read them, and sends nothing.
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.AppIdConfig;

import java.util.ArrayList;
import java.util.List;

public class VivoTracker {
    private static Context context;
    private static AppIdConfig appIdConfig;
    private static final List<Object> immediateEvents = new ArrayList<>();
    private static final List<Object> delayEvents = new ArrayList<>();

    public static void init(Context context) {
        VivoTracker.context = context;
    }

    public static void setAppIdConfig(AppIdConfig config) {
        appIdConfig = config;
    }

    public static AppIdConfig getAppIdConfig() {
        return appIdConfig;
    }

    public static synchronized void onImmediateEvent(Object event) {
        immediateEvents.add(event);
    }

    public static synchronized void onDelayEvent(Object event) {
        delayEvents.add(event);
    }

    public static synchronized List<Object> getImmediateEvents() {
        return new ArrayList<>(immediateEvents);
    }

    public static synchronized List<Object> getDelayEvents() {
        return new ArrayList<>(delayEvents);
    }
}
