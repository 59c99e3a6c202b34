package process;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity on top of the app, from the lifecycle callbacks it registers.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Weak, so a tracked activity can still be collected. getTopActivity may then give null.
     */
    private WeakReference<Activity> top = new WeakReference<>(null);

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Both created and resumed move the top, so after going back the resumed activity is
            // the top again.
            top = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            top = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the top itself is destroyed. The end of an older activity leaves
            // the top as it is.
            if (top.get() == activity) {
                top = new WeakReference<>(null);
            }
        }
    };

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Must be registered with the Application before getTopActivity gives anything.
     */
    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return INSTANCE.callbacks;
    }

    public Activity getTopActivity() {
        return top.get();
    }
}
