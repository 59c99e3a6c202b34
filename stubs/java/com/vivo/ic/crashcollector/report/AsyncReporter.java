// Stands in for the crash collector's AsyncReporter: runs report work on a thread of its own.
package com.vivo.ic.crashcollector.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncReporter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
