/*
 * Shows a single-button notice dialog about a permission policy and finishes the host Activity
 * once the dialog is dismissed. showPolicyDialog does nothing for a null context, for a finishing
 * or destroyed Activity, or when its dialog is already on screen, so repeated calls leave only one
 * dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

/**
 * 帝王权限提示弹窗
 */

public class OverseaTipDialogHelper {
    public final Context context;
    public Dialog dialog;

    public OverseaTipDialogHelper(Context context) {
        this.context = context;
    }

    public void showPolicyDialog() {
        FindPhoneLog.logInfo("OverseaTipDialogHelper", "showPolicyEmperorDialog");
        if (context == null) {
            return;
        }
        // A finishing or destroyed Activity gets no dialog; a non-Activity context skips this
        // check.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            FindPhoneLog.logInfo("OverseaTipDialogHelper", "showPolicyEmperorDialog is showing return");
            return;
        }
        dialog = new AlertDialogBuilder2(context, DialogInterface.BUTTON_POSITIVE)
                .setTitle(R.string.policy_emperor_findphone_notice)
                .setMessage(R.string.policy_emperor_tip_modify)
                .setNeutralButton(R.string.policy_emperor_known_findphone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Any dismissal, not only the button, ends the host screen; a non-Activity
                    // context is left as it is.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).create();
        dialog.show();
    }

}
