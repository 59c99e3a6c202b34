/*
 * Handles the answer from the notification-permission dialog. When the dialog reports true, it
 * opens notification settings for the activity, reached through the held permission callback and
 * its authorization callback. When it reports false, nothing happens.
 */
package com.vivo.findphone.ui;

import app.account.NewPermissionsManager;

public class WebViewActivity$IphoneAuthorizationCallback$PermissionCallback$PermissionResultCallback implements NewPermissionsManager.PermissionDialogListener {
  public final com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback$PermissionCallback permissionCallback;

  public WebViewActivity$IphoneAuthorizationCallback$PermissionCallback$PermissionResultCallback(com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback$PermissionCallback callback) {
    this.permissionCallback = callback;
  }

  public void onDialogResult(boolean result) {
    // Only a positive dialog result leads anywhere.
    if (result) {
      app.account.PermissionManager.openNotificationSettings(this.permissionCallback.authorizationCallback.activity);
    }
  }
}
