// Stands in for the thread helper of the vdfs SDK (com.vivo.vdfs): a main-thread handler and an
// executor for io work, made by init().
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static Handler mainHandler;
    public static Executor ioExecutor;

    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (ioExecutor == null) {
            ExecutorService executor = Executors.newCachedThreadPool();
            ioExecutor = executor;
        }
    }
}
