/*
 * Sends the result of a permission request back to the web page by calling the named JavaScript
 * callback. It passes "1" when the permission is granted and "0" when it is denied. On denial, it
 * then asks for notification permission.
 */
package com.vivo.findphone.ui;

import app.account.NewPermissionsManager;

public class WebViewActivity$IphoneAuthorizationCallback$PermissionCallback implements NewPermissionsManager.PermissionCallback {
  public final com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback authorizationCallback;

  public WebViewActivity$IphoneAuthorizationCallback$PermissionCallback(com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback callback) {
    this.authorizationCallback = callback;
  }

  public void onDenied(String[] deniedPermissions) {
    com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback callback = this.authorizationCallback;
    // The page gets "0" before the notification request is made. The names in deniedPermissions
    // are not used.
    callback.activity.callJs(callback.callbackName, null, "0");
    // Passing this object lets the dialog listener reach the activity later through
    // authorizationCallback.
    com.vivo.findphone.ui.WebViewActivity.getPermissionsHelper(this.authorizationCallback.activity).requestNotificationPermission(new com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback$PermissionCallback$PermissionResultCallback(this));
  }

  public void onGranted() {
    com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback callback = this.authorizationCallback;
    callback.activity.callJs(callback.callbackName, null, "1");
  }
}
