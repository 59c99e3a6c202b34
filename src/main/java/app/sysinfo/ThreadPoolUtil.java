/*
 * Gives the process one shared executor for background work, with CPU_COUNT core threads, up to
 * twice that as a maximum, and a 60-second keep-alive. execute hands each task to that executor.
 */
package app.sysinfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPoolUtil {
    // 获取当前手机的CPU核数
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Because workQueue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues extra tasks
     * instead of adding threads, so the pool stays at CPU_COUNT threads.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT * 2, 60, KEEP_ALIVE_UNIT, workQueue);

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
