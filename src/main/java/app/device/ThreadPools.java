/*
 * Provides one shared scheduled executor. Its pool size scales with the CPU count, its worker
 * threads are numbered, and every worker runs at background priority.
 */
package app.device;

import android.os.Process;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPools {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Bounded to the range 2 to 4. With 8 cores, min(7, 4) gives 4; with 2 cores, min(1, 4) gives
     * 1, which max raises to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new PoolThread(r, "ThreadPool #" + threadNumber.getAndIncrement());
        }
    };
    public static final ScheduledThreadPoolExecutor executor;

    static {
        // DiscardPolicy drops rejected tasks silently, for example tasks submitted after shutdown.
        ThreadPoolExecutor.DiscardPolicy handler = new ThreadPoolExecutor.DiscardPolicy();
        executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, threadFactory, handler);
        // Lets even core threads exit after the executor's keep-alive time while the pool is idle.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static class PoolThread extends Thread {

        public PoolThread(Runnable r, String threadName) {
            super(r, threadName);
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) affects the calling thread, so it must run here on
            // the new thread and not in the factory.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
