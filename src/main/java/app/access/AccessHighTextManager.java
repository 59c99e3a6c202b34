/*
 * Keeps one cached flag per process, read through VAccessibilityUtils.isAccessibilityEnabled, and
 * refreshes it when the secure setting high_text_contrast_enabled changes. The first
 * isAccessHighTextOpen call with a usable context stores the application context, reads the flag
 * and registers a content observer. Later calls only return the cached value, which the observer's
 * onChange keeps current.
 */
package app.access;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VLogUtils;

public final class AccessHighTextManager {
    private static final String TAG = "VAccessHighTextManager";

    /**
     * volatile, so the double-checked lock in getInstance hands out a fully constructed instance.
     */
    private static volatile AccessHighTextManager instance;

    private Context appContext;
    private ContentObserver observer;

    private boolean highTextOpen;
    private boolean observing = false;

    public static AccessHighTextManager getInstance() {
        if (null == instance) {
            synchronized (AccessHighTextManager.class) {
                if (null == instance) {
                    instance = new AccessHighTextManager();
                }
            }
        }
        return instance;
    }

    public boolean isAccessHighTextOpen(Context context) {
        if (null == context || null == context.getApplicationContext()) {
            VLogUtils.d(TAG, "context is null");
            return false;
        }
        // observing is set on the first call that gets past the null check, so registration
        // happens once. Later calls with another context reuse the stored application context.
        if (!observing) {
            observing = true;
            appContext = context.getApplicationContext();
            highTextOpen = VAccessibilityUtils.isAccessibilityEnabled(appContext);
            VLogUtils.d(TAG, "isAccessOpen isAccessHighTextOpen:" + highTextOpen);
            // 监听高对比度文字设置的变化，刷新缓存状态
            observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean isOpen = VAccessibilityUtils.isAccessibilityEnabled(appContext);
                    VLogUtils.d(TAG, "isAccessOpen:" + isOpen);
                    if (AccessHighTextManager.this.highTextOpen != isOpen) {
                        AccessHighTextManager.this.highTextOpen = isOpen;
                    }
                }
            };
            // The observer was built with new Handler(), which binds to the calling thread's
            // Looper. The first successful call must therefore come from a thread that has one,
            // and onChange runs on that thread.
            appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("high_text_contrast_enabled"), false, observer);
        }
        return highTextOpen;
    }
}
