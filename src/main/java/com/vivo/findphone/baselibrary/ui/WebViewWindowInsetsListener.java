/*
 * Passes one view's window insets to a list of callbacks so several parties can react to the same
 * insets. Adding and removing happen under a lock, and a callback already present is not added
 * again. onApplyWindowInsets calls each callback in order, ignores what they return and returns
 * the original insets.
 */
package com.vivo.findphone.baselibrary.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.log.FindPhoneLog;

import java.util.ArrayList;
import java.util.List;

public class WebViewWindowInsetsListener implements OnApplyWindowInsetsListener {

    public final List<InsetsCallback> listeners = new ArrayList<>();

    public void addCallback(InsetsCallback callback) {
        synchronized (this) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void removeCallback(InsetsCallback callback) {
        synchronized (this) {
            // A null or unregistered callback is ignored.
            if (callback != null && listeners.contains(callback)) {
                listeners.remove(callback);
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        FindPhoneLog.logDebug("WebViewActivity", "WebViewWindowInsetsListener onApplyWindowInsets");
        if (!listeners.isEmpty()) {
            for (InsetsCallback callback : listeners) {
                callback.onApplyInsets(v, insets);
            }
        }
        return insets;
    }

    public interface InsetsCallback {
        WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets);
    }
}
