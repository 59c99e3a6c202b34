/*
 * Base for screen presenters: it wires a PermissionManager, a FindPhoneSwitchHandler and a
 * DialogChainManager to one activity and view. Switching the feature registers this presenter for
 * token failures, and a failure prompts password verification unless the activity is finishing or
 * CommonHelper reports an old system. The permission methods request permissions and, in
 * grantAllPermissions, switch the feature only once everything is granted. Each permission method
 * returns silently when permissionHelper is null.
 */
package com.vivo.findphone;

import android.app.Activity;

import com.evmerel.account.base.BBKAccountManager;
import app.account.PermissionManager;
import app.command.CheckStateManager;
import app.command.CommonHelper;
import app.log.FindPhoneLog;
import ui.dialog.chain.DialogChainManager;
import presenter.PresenterParams;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

public abstract class BasePresenter implements CheckStateManager.TokenFailedListener, FindPhoneSwitchHandler.FindPhoneSwitchListener, CheckStateManager.QueryResultListener {

    public PermissionManager permissionHelper;
    public FindPhoneSwitchHandler switchHelper;
    public FindPhoneCallback view;
    public DialogChainManager stateHelper;
    public Activity activity;

    public BasePresenter(Activity activity, PresenterParams presenterParams, FindPhoneCallback view) {
        this.activity = activity;
        this.view = view;
        // permissionHelper must exist before DialogChainManager is built, since that manager
        // receives it.
        this.permissionHelper = new PermissionManager(activity);
        this.switchHelper = new FindPhoneSwitchHandler(activity, this);
        switchHelper.setCommandCallback(presenterParams);
        this.stateHelper = new DialogChainManager(activity, permissionHelper, view);
    }


    @Override
    public void onTokenFailed() {
        if (!activity.isFinishing() && !CommonHelper.isOldSystem()) {
            BBKAccountManager.getInstance().verifyPasswordInfo(1,
                    AppUtils2.getInstance().getApplication().getPackageName(), activity, "");
        }
    }

    public void switchFindPhone(boolean on) {
        FindPhoneLog.logDebug("BasePresenter", "findPhone switch operate: " + on);
        // Registering before the operation lets a token failure during it reach onTokenFailed;
        // "base" is passed as the operation's source.
        CheckStateManager.getInstance().registerTokenFailedListener(this);
        switchHelper.doFindPhoneOperate(view, "base", on);
    }

    public PermissionManager getPermissionHelper() {
        return permissionHelper;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper is a public field set in the constructor; this and the other permission
        // methods do nothing if it has been set to null.
        if (permissionHelper == null) {
            return;
        }

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
    }

    public void requestPermissions(PermissionManager.PermissionCallback callback) {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.requestPermissionsWithDialog(callback, false, false);
    }

    public void grantAllPermissions(boolean on, boolean showDialog) {
        if (permissionHelper == null) {
            return;
        }
        // Notification permission is requested before the main permission request.
        permissionHelper.requestNotificationPermission();
        permissionHelper.requestPermissions(new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                FindPhoneLog.logInfo("BasePresenter", "grantAllPermission");
                // The requested switch state is kept and applied only once all permissions are
                // granted.
                switchFindPhone(on);
            }

            @Override
            public void onDenied(String[] strings, boolean must) {
                if (null != view) {
                    // On denial the view's switch is set off and no switch operation runs.
                    view.setFindPhoneState(false);
                }
                FindPhoneLog.logInfo("BasePresenter", "denySomePermission, do not open findphone");
            }
        }, showDialog);
    }

    public void requestPermissionsWithCallback(boolean showDialog, PermissionManager.PermissionCallback callback) {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.requestNotificationPermission();
        permissionHelper.requestPermissions(callback, showDialog);
    }

    public void setPermissionListener(PermissionManager.SettingsDialogListener listener) {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.showPermissionDeniedDialog(listener);
    }
}
