/*
 * Posts one Runnable to the main thread after a delay and keeps its reference, so cancel() can
 * withdraw it before it runs; both methods lock on the instance.
 */
package app.command;

import android.os.Handler;
import android.os.Looper;

public class DelayedTaskScheduler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable pendingTask;

    public synchronized void cancel() {
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public synchronized void schedule(Runnable task, long delayMillis) {
        // Overwrites the stored reference, so a later cancel() removes the task from the most
        // recent schedule call.
        pendingTask = task;
        mainHandler.postDelayed(pendingTask, delayMillis);
    }
}
