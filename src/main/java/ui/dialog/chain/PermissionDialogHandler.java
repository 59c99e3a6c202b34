/*
 * Handles the level 3 permission step. When find phone is on and a PermissionManager was injected,
 * it requests notification permission, then runtime permissions, and continues only once those are
 * granted. Earphone, watch and group B device types end the chain here by telling the listener the
 * check finished. Other devices move on to the cloud permission step.
 */
package ui.dialog.chain;

import android.app.Activity;

import app.account.PermissionManager;
import app.log.FindPhoneLog;
import com.vivo.findphone.FindPhoneCallback;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import tws.bridge.TwsManager;

public class PermissionDialogHandler extends DialogChainHandler {
    /**
     * Set by DialogChainManager after construction through setPermissionHelper(); while it is
     * null, process() takes the branch that requests nothing.
     */
    public PermissionManager permissionHelper;
    public FindPhoneCallback permissionListener;

    public PermissionDialogHandler(Activity activity, FindPhoneCallback callback) {
        super(activity);
        this.permissionListener = callback;
    }

    @Override
    public int getLevel() {
        return DialogRequest.LEVEL_PERMISSION;
    }

    @Override
    public void process(DialogRequest request) {
        FindPhoneLog.logInfo("DialogChainHandler", "handle :"+request.getDescription());
        if (FindPhoneSetting.getInstance().isFindPhoneOpened() && permissionHelper != null) {
            permissionHelper.requestNotificationPermission();
            permissionHelper.requestPermissions(new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    FindPhoneLog.logInfo("DialogChainHandler", "grantAllPermission");
                    if (JumpHandleUtil.isEarphoneOrWatchType() || JumpHandleUtil.isDeviceTypeGroupB()) {
                        if(permissionListener!=null){
                            permissionListener.permissionCheckedEnd();
                        }
                    } else {
                        forwardToNext();
                    }
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean showAgain) {
                    // A denial only logs, so the chain stops here and the listener is not told.
                    FindPhoneLog.logInfo("DialogChainHandler", "denySomePermission");
                }
            }, !TwsManager.getInstance().getDeviceCallback().isAllowed());

        } else {
            FindPhoneLog.logWarn("DialogChainHandler", "findphone is closed, no need request permissions!");
            // Same routing as the granted case, so these device types still report the end of the
            // check even when nothing was requested.
            if (JumpHandleUtil.isEarphoneOrWatchType() || JumpHandleUtil.isDeviceTypeGroupB()) {
                if(permissionListener != null){
                    permissionListener.permissionCheckedEnd();
                }
            } else {
                forwardToNext();
            }
        }
    }

    public void setPermissionHelper(PermissionManager permisstionHelper) {
        this.permissionHelper = permisstionHelper;
    }
}
