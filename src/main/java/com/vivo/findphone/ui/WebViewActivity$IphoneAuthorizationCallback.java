/*
 * Handles the two answers of the privacy agreement dialog shown when the page asks for
 * authorization type 2. Agreeing stores every find-related authorization flag as true, marks the
 * IoT function authorized, reports the click and installs a permission listener on the activity's
 * presenter. Cancelling clears only IOT_FIND_IPHONE_AUTHORIZATION_KEY, reports the click and
 * answers the page's callback with "0".
 */
package com.vivo.findphone.ui;

import dialog.PrivacyAgreementDialogHelper;

public class WebViewActivity$IphoneAuthorizationCallback implements PrivacyAgreementDialogHelper.AgreementCallback {
  /**
   * Name of the page's JavaScript function, kept so onCancel can answer it.
   */
  public final String callbackName;

  public final com.vivo.findphone.ui.WebViewActivity activity;

  public WebViewActivity$IphoneAuthorizationCallback(com.vivo.findphone.ui.WebViewActivity activity, String callbackName) {
    this.activity = activity;
    this.callbackName = callbackName;
  }

  public void onAgree() {
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().setIotFunctionAuthorized(Boolean.TRUE);
    app.report.Reporter.getInstance().reportDialogClick("privacy_authorization", "1", "1");
    com.vivo.findphone.ui.WebViewActivity.getPermissionsHelper(this.activity).setPermissionListener(new com.vivo.findphone.ui.WebViewActivity$IphoneAuthorizationCallback$PermissionCallback(this));
  }

  public void onCancel() {
    com.vivo.findphone.baselibrary.utils.FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", false);
    app.report.Reporter.getInstance().reportDialogClick("privacy_authorization", "1", "2");
    this.activity.callJs(this.callbackName, null, "0");
  }
}
