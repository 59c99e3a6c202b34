// Stands in for the analytics SDK's TimeoutCallable: runs execute() on a named thread and gives up
// after getTimeoutMillis(), answering null.
package com.vivo.analytics.base.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class TimeoutCallable<T> {
    private final String name;

    public TimeoutCallable(String name) {
        this.name = name;
    }

    public abstract long getTimeoutMillis();

    public abstract T execute();

    public T call() {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        try {
            return executor.submit(this::execute).get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        } finally {
            executor.shutdownNow();
        }
    }
}
