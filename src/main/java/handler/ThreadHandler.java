package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of one named worker thread of HandlerThreadManager.
 */
public class ThreadHandler extends Handler {
    /**
     * Which named worker thread of HandlerThreadManager this handler belongs to.
     */
    public final String type;

    public ThreadHandler(String type, Looper looper) {
        super(looper);
        this.type = type;
    }
}
