// Stands in for the crash collector's TaskExecutor: its background thread pool.
package com.vivo.ic.crashcollector.upload3;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return pool.submit(task);
    }

    /** The task's result as text, or "" when it fails or takes longer than timeoutSeconds. */
    public String callWithTimeout(Callable task, long timeoutSeconds) {
        try {
            Object result = pool.submit(task).get(timeoutSeconds, TimeUnit.SECONDS);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            return "";
        }
    }
}
