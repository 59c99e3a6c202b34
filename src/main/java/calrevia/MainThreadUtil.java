/*
 * Checks whether the caller is on the main looper thread, and defers work until that thread's
 * message queue is idle.
 */
package calrevia;

import android.os.Looper;
import android.os.MessageQueue;

public abstract class MainThreadUtil {
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void runWhenIdle(final Runnable task) {
    if (task != null) {
      if (!isMainThread()) {
        throw new RuntimeException("can only add task in MainThread");
      }
      Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
          task.run();
          // Returning false removes the idle handler, so the task runs once.
          return false;
        }
      });
    }
  }
}
