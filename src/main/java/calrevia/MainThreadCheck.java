/*
 * When the shared config's forceEnabled is set, throws IllegalArgumentException on any thread
 * except the main looper's; otherwise it does nothing.
 */
package calrevia;

import android.os.Looper;

import app.RenreNiaConfig;

public abstract class MainThreadCheck {
    public static void assertMainThread() {
        RenreNiaConfig config = RenreNiaConfig.getInstance();
        if (config.forceEnabled && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalArgumentException("该方法需要在主线程中执行");
        }
    }
}
