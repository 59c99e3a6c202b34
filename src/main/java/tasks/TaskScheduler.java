package tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The engine's own worker thread (schedule, execute, executeDelayed) and the main thread (post).
 */
public abstract class TaskScheduler {
    private static Handler worker;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Started on first use and then kept. Synchronized, so only one thread is made.
     */
    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("turbo-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    /**
     * Same as executeDelayed; both run on the worker thread.
     */
    public static void schedule(Runnable task, long delayMs) {
        worker().postDelayed(task, delayMs);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        worker().postDelayed(task, delayMs);
    }

    public static void execute(Runnable task) {
        worker().post(task);
    }

    public static void post(Runnable task) {
        main.post(task);
    }

    /**
     * Removes the task from both threads. It also starts the worker if none exists yet.
     */
    public static void cancel(Runnable task) {
        worker().removeCallbacks(task);
        main.removeCallbacks(task);
    }
}
