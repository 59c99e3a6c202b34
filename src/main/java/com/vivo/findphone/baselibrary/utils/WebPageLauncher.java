package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;

/**
 * Opens a web page in one of the app's web screens, passing the extras that WebViewActivity
 * reads: url, nativeTitle, showtitle and dark.
 */
public abstract class WebPageLauncher {

    /**
     * The caller's intent is changed in place: its class is set and the extras are added or
     * overwritten.
     */
    public static void startWebActivity(Context context, Intent intent, String className, String url,
                                        String nativeTitle, boolean showTitle, boolean dark) {
        intent.setClassName(context, className);
        intent.putExtra("url", url);
        intent.putExtra("nativeTitle", nativeTitle);
        intent.putExtra("showtitle", showTitle);
        intent.putExtra("dark", dark);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An unknown className or a missing activity is logged, not thrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FindPhoneLog.logError("WebPageLauncher", "start web page error: " + e.getMessage());
        }
    }
}
