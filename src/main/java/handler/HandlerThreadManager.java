/*
 * Runs background work in two ways. Named HandlerThreads, one per type string, are created on
 * first request and kept in a map until removeHandler quits the looper. A shared thread pool takes
 * one-off tasks through execute. Every handler method goes through getHandler, so posting to, or
 * even clearing messages for, an unknown type starts a new thread.
 */
package handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.log.FindPhoneLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HandlerThreadManager {
    public static HandlerThreadManager instance = null;
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads from 1 upward so pool threads can be told apart in logs.
            return new Thread(r, "findphone_task #" + this.threadNumber.getAndIncrement());
        }
    };
    public final ConcurrentHashMap handlers;
    public final Executor executor;

    public HandlerThreadManager() {
        this.handlers = new ConcurrentHashMap();
        SynchronousQueue<Runnable> sPoolWorkQueue = new SynchronousQueue<>();
        // A SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or
        // starts a new one, up to Integer.MAX_VALUE threads. With allowCoreThreadTimeOut, even the
        // four core threads end after 10 seconds idle, so an idle pool shrinks to zero.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, sPoolWorkQueue, THREAD_FACTORY);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.executor = threadPoolExecutor;
    }

    public static synchronized HandlerThreadManager getInstance() {
        if (instance == null) {
            instance = new HandlerThreadManager();
        }
        return instance;
    }

    // One handler thread per type, created on first use
    public final synchronized Handler getHandler(String type) {
        // Synchronized so two callers with the same new type cannot both start a thread;
        // thread.getLooper() blocks until the new thread has prepared its looper.
        ThreadHandler handler = (ThreadHandler) this.handlers.get(type);
        if (handler == null) {
            FindPhoneLog.logDebug("VThread", "create handler of " + type);
            HandlerThread thread = new HandlerThread(type);
            thread.start();
            handler = new ThreadHandler(type, thread.getLooper());
            this.handlers.put(type, handler);
        }
        return handler;
    }

    public void removeMessages(String type, int what) {
        // Goes through getHandler, so a type with no handler gets a thread created just to clear
        // it.
        Handler handler = getHandler(type);
        handler.removeMessages(what);
    }

    public synchronized void removeHandler(String type) {
        FindPhoneLog.logDebug("VThread", "auto remove handler type " + type);
        Handler handler = (Handler) this.handlers.remove(type);
        if (handler != null && handler.getLooper() != null) {
            // Quitting ends the thread and drops its queued messages; the next getHandler for this
            // type creates a fresh thread.
            handler.getLooper().quit();
        }
    }

    public void post(String type, Runnable r) {
        getHandler(type).post(r);
    }

    public void postDelayed(String type, Runnable r, long delayTime) {
        getHandler(type).postDelayed(r, delayTime);
    }

    public void postMessageDelayed(String type, int what, Runnable r, long delayTimeMillis) {
        Handler handler = getHandler(type);
        Message message = Message.obtain(handler, r);
        message.what = what;
        handler.sendMessageDelayed(message, delayTimeMillis);
    }

    public void replaceMessageDelayed(String type, int what, Runnable r, long delayTimeMillis) {
        Handler handler = getHandler(type);
        // Unlike postMessageDelayed, this first removes pending messages with the same what, so
        // only the newest runnable for that id stays queued.
        handler.removeMessages(what);
        Message message = Message.obtain(handler, r);
        message.what = what;
        handler.sendMessageDelayed(message, delayTimeMillis);
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
