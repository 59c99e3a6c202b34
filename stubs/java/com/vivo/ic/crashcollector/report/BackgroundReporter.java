// Stands in for the crash collector's BackgroundReporter: runs report work on a background thread.
package com.vivo.ic.crashcollector.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundReporter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
