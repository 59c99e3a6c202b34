/*
 * Starts an assist scan when the assist-find broadcast arrives. A null intent or any other action
 * is ignored.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import app.callback.ContextIntentHandler;
import app.findnetwork.role.AssistScanRole;

public class AssistFindReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The action is matched case-insensitively, and a null action fails the match.
        if ("com.vivo.findphone.action.ACTION_FIND_NETWORK_ASSIST_FIND".equalsIgnoreCase(action)) {
            AssistScanRole.getInstance().startScan();
        }
    }
}
