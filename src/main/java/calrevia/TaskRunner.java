package calrevia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pool of background threads for the engine's network and file work.
 */
public abstract class TaskRunner {
    /**
     * A cached pool has no thread limit; idle threads are reused and then dropped.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
