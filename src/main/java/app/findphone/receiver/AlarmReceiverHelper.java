/*
 * Sets LoopPlayState's loop playback on when the alarm-value broadcast arrives, matching the
 * action without regard to case. A null intent is ignored, and every other action is only logged.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.LoopPlayState;
import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;

public class AlarmReceiverHelper implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo("AlarmReceiverHelper", "onReceive action = " + action);
        if ("com.vivo.findphone.action.ALARM_VALUE".equalsIgnoreCase(action)) {
            LoopPlayState.setLoopPlayEnabled(true);
        }
    }
}
