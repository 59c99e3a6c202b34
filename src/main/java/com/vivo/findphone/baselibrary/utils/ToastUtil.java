/*
 * Shows toasts from any thread. On the main looper the toast is shown at once; on other threads
 * the same call is posted to the handler from HandlerHolder. Both showToast overloads use the
 * application context and a short duration.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import handler.HandlerHolder;

/**
 * Toast工具
 */
public abstract class ToastUtil {

    public static void showToastNow(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 在任意线程显示toast
     * @param context Context实例
     * @param message message
     * @param duration duration
     */
    public static void showToastOnAnyThread(final Context context, final CharSequence message, final int duration) {
        // Comparing the current looper with the main looper decides whether to show directly or
        // hand the work off.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToastNow(context, message, duration);
        } else {
            HandlerHolder.getInstance().getHandler().post(() -> showToastNow(context, message, duration));
        }
    }

    /**
     * 显示Toast
     * @param resId 资源id
     */
    public static void showToast(int resId) {
        // The string resource is resolved on the calling thread, before any hand-off.
        showToastOnAnyThread(AppUtils2.getInstance().getApplication(),AppUtils2.getInstance().getApplication().getString(resId),Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     * @param text text
     */
    public static void showToast(CharSequence text) {
        showToastOnAnyThread(AppUtils2.getInstance().getApplication(),text,Toast.LENGTH_SHORT);

    }

}
