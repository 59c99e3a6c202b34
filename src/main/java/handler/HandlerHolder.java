/*
 * Keeps one process-wide holder of a main-looper Handler, created lazily by getInstance. It posts
 * runnables tagged with an integer id, so a new post with the same id replaces the one still
 * pending.
 */
package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerHolder {
    public static final byte[] LOCK = new byte[0];
    public static volatile HandlerHolder instance = null;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking on LOCK; the volatile field makes the finished object visible to
     * threads that skip the lock.
     */
    public static HandlerHolder getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HandlerHolder();
                }
            }
        }
        return instance;
    }

    public HandlerHolder() {
    }

    public Handler getHandler() {
        // When the field is null, a fresh Handler is returned but not stored, so later calls get
        // different instances.
        return this.handler == null ? new Handler(Looper.getMainLooper()) : this.handler;
    }

    public void cancelMessages(int messageId) {
        Handler handler = this.handler;
        if (handler != null && handler.hasMessages(messageId)) {
            this.handler.removeMessages(messageId);
        }
    }

    public void postDelayed(Runnable runnable, int messageId, long delay) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        // Removing earlier messages with this id first keeps at most one pending runnable per id,
        // so calling again restarts the delay.
        cancelMessages(messageId);
        Message msg = Message.obtain(this.handler, runnable);
        msg.what = messageId;
        this.handler.sendMessageDelayed(msg, delay);
    }
}
