/*
 * Completes a find-phone switch choice recorded during boot guard. While AuthState reports
 * pending, the handler polls by re-arming its own alarm every three minutes and keeps a stored
 * loop count, up to 10 tries. Once it is no longer pending or the count reaches 10, it applies the
 * stored status. Status 1 opens find phone in the background. Status 0 handles permissions only if
 * find phone is not open yet. It then resets the status to -1 and broadcasts the sync notice to
 * the cloud package under a permission.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.FindPhoneSwitchHandler;
import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;

public class BootGuardOpenReceiverHelper implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!"com.vivo.findphone.action.CHECK_OPERATION_FROM_BOOT_GUARD".equalsIgnoreCase(action)) {
            return;
        }

        FindPhoneLog.logInfo("BootGuardOpenReceiverHelper", "boot guard operation broadcast arrived!");

        int loopCount = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BOOT_GUARD_OPERATION_LOOP_COUNT", 0);
        // Example: pending with a count of 9 takes the else branch, sets an alarm 180,000 ms ahead
        // and saves 10. The next delivery then proceeds even if still pending. This class never
        // resets the count.
        if (!AuthState.isPending() || loopCount >= 10) {
            int status = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", -1);
            FindPhoneLog.logInfo("BootGuardOpenReceiverHelper", "status: " + status);
            if (status == -1) {
                return;
            }
            if (status == 1) {
                FindPhoneSwitchHandler.openInBackgroundWithNotify(true, true);
            } else if (status == 0 && !FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                PermissionListener.handlePermission(AppUtils2.getInstance().getApplication());
            }

            // Resetting to -1 makes later deliveries, and the boot path's syncBootGuardStatus,
            // return early instead of applying the choice again.
            FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", -1);

            Intent send = new Intent("com.vivo.findphone.SYNC_FROM_BOOT_GUIDE");
            send.setPackage("com.evmerel.cloud");
            AppUtils2.getInstance().getApplication().sendBroadcast(send, "com.vivo.findphone.permission.BOOT_GUARD_FINISH_NOTICE_CLOUD");
        } else {
            AlarmScheduler.setAlarm("com.vivo.findphone.action.CHECK_OPERATION_FROM_BOOT_GUARD", System.currentTimeMillis() + (1000 * 60 * 3), 1);
            loopCount++;
            FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.BOOT_GUARD_OPERATION_LOOP_COUNT", loopCount);
            FindPhoneLog.logInfo("BootGuardOpenReceiverHelper", "current loop count: " + loopCount);
        }
    }
}
