/*
 * Starts a local location run when the share-location report broadcast arrives: onReceive filters
 * on that action and sends a location command through ShareCommandSender.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.sharelocation.data.ShareCommandData;
import findphone.sharelocation.command.ShareCommandSender;

/**
 * broadcast for share location
 */
public class ShareLocationReceiver implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo("ShareLocationReceiverHelper", "action: " + action);
        // Matching ignores case; a null action is dropped.
        if (!"com.vivo.findphone.action.SHARE_LOCATION_REPORT".equalsIgnoreCase(action)) {
            return;
        }
        FindPhoneLog.logInfo("ShareLocationReceiverHelper", "received share location broadcast, start local location!");
        // The command is flagged as locally started. Its gap comes from the stored share-location
        // gap setting, falling back to 3000 when none is stored.
        ShareCommandData shareCommandData = new ShareCommandData();
        shareCommandData.setIsLocalStart(true);
        shareCommandData.setCommand("location");
        shareCommandData.setLocationGap(FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.SHARE_LOCATION_GAP", 3000L));
        shareCommandData.setLocationType("1");
        new ShareCommandSender().sendCommand(shareCommandData);
    }
}
