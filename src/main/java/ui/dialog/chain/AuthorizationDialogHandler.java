/*
 * Runs the authorization step of the dialog chain. On earphone or watch device types it checks
 * that IoT find authorization has been agreed before control passes to the next link. If not yet
 * agreed, it shows a privacy agreement dialog and pauses the chain, and either user answer resumes
 * it through forwardToNext(). Other device types, and users who already agreed, go straight on.
 */
package ui.dialog.chain;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import dialog.PrivacyAgreementDialogHelper;

public class AuthorizationDialogHandler extends DialogChainHandler {
    /**
     * Kept so that a repeat process() call can see a dialog already on screen instead of stacking
     * a second one.
     */
    public PrivacyAgreementDialogHelper dialog;

    public AuthorizationDialogHandler(Activity activity) {
        super(activity);
    }

    @Override
    public int getLevel() {
        return DialogRequest.LEVEL_AUTHORIZATION;
    }

    @Override
    public void process(DialogRequest request) {
        FindPhoneLog.logInfo("DialogChainHandler", "handle :" + request.getDescription());
        if (JumpHandleUtil.isEarphoneOrWatchType()) {
            boolean hasAgree = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false);
            FindPhoneLog.logDebug("DialogChainHandler", "authorization has agree:"+hasAgree);
            if (!hasAgree) {
                // A dialog already showing will forward the chain itself when answered, so return
                // without forwarding to avoid running later steps twice.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new PrivacyAgreementDialogHelper(activity, new PrivacyAgreementDialogHelper.AgreementCallback() {
                    @Override
                    public void onCancel() {
                        // Declining still continues the chain; only the IoT authorized flag is
                        // cleared.
                        FindPhoneSetting.getInstance().setIotFunctionAuthorized(false);
                        forwardToNext();
                        Reporter.getInstance().reportDialogClick("privacy_authorization", "1", "2");
                    }

                    @Override
                    public void onAgree() {
                        // Sets four keys, including the one read at the top of process(), so later
                        // passes skip the dialog.
                        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
                        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
                        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
                        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
                        FindPhoneSetting.getInstance().setIotFunctionAuthorized(true);
                        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(
                                AppUtils2.getInstance().getApplication());
                        // The report broadcast goes out only when find phone is on, and only
                        // inside this app through LocalBroadcastManager.
                        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                            Intent intent = new Intent();
                            intent.setAction("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO");
                            mBroadcastManager.sendBroadcast(intent);
                        }
                        Reporter.getInstance().reportDialogClick("privacy_authorization", "1", "1");
                        forwardToNext();
                    }
                }, false);
                dialog.show();
                Reporter.getInstance().reportDialogShow("privacy_authorization", "1");
                // Returning here holds the chain until one of the dialog callbacks fires.
                return;
            } else {
                // Already agreed: close any dialog still open from an earlier pass before moving
                // on.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }
        }
        forwardToNext();
    }
}
