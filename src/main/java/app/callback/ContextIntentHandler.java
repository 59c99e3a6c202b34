package app.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 接收 Context 与 Intent 的回调
 */
public interface ContextIntentHandler {

    /**
     * Gets the Context and Intent of a received event.
     */
    void onReceive(Context context, Intent intent);
}
