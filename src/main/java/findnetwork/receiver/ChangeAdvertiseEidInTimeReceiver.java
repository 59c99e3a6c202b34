/*
 * Starts the lose role through RoleSet when either the change-advertise-EID broadcast or the
 * real-execute-lose-advertise broadcast arrives.
 */
package findnetwork.receiver;

import app.findnetwork.role.RoleSet;
import android.content.Context;
import android.content.Intent;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import app.findnetwork.role.LoseRole;

public class ChangeAdvertiseEidInTimeReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Both actions lead to the same call, and neither is debounced. Each delivery starts the
        // lose role again on the receiving thread.
        if ("com.vivo.findphone.action.FIND_NETWORK_CHANGE_ADVERTISE_EID".equalsIgnoreCase(action)
                || "com.vivo.findphone.action.ACTION_FIND_NETWORK_REAL_EXECUTE_LOSE_ADVERTISE".equalsIgnoreCase(action)) {
            FindPhoneLog.logDebug(
                    "ChangeAdvertiseEidInTimeReceiverHelper",
                    "execute lose role by " + action);
            RoleSet.getInstance().startLoseRole();
        }
    }
}
