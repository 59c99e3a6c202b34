/*
 * Handles the level 4 cloud permission request by running a new CloudPermissionHandler check for
 * the activity. It is the last link, with no next handler, and it never calls forwardToNext(), so
 * the chain ends here.
 */
package ui.dialog.chain;

import android.app.Activity;

import com.vivo.findphone.CloudPermissionHandler;

import app.log.FindPhoneLog;

public class CloudPermissionDialogHandler extends DialogChainHandler {
    public Activity activity;

    public CloudPermissionDialogHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getLevel() {
        return DialogRequest.LEVEL_CLOUD_PERMISSION;
    }

    @Override
    public void process(DialogRequest request) {
        FindPhoneLog.logInfo("DialogChainHandler", "handle :" + request.getDescription());
        CloudPermissionHandler cloudPermissionHandler = new CloudPermissionHandler(activity);
        cloudPermissionHandler.checkCloudPermission();
    }

}
