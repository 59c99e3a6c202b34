/*
 * Shows a one-button notice and finishes the host Activity when the notice is dismissed. Each call
 * that passes the guards builds a new dialog and keeps it in the field, so dismissDialog closes
 * the latest one.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

/**
 * 海外提示弹窗
 */
public class OverseaTipDialogHelper {

    private Dialog dialog;
    private final Context context;

    public OverseaTipDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Dismissing a showing dialog runs the dismiss listener, so this also finishes the Activity
     * when the context is one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showOverseaTip() {
        FindPhoneLog.logInfo("OverseaTipDialogHelper", "showNewOverseaTipDialog");
        if (null == context) {
            return;
        }

        // A non-Activity context passes this check and still gets the dialog.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            FindPhoneLog.logInfo("OverseaTipDialogHelper", "newOverseaTipDialog is showing");
            return;
        }

        dialog = new AlertDialogBuilder2(context, -1)
                .setTitle(R.string.oversea_findphone_notice)
                .setMessage(R.string.oversea_tip)
                .setButton(R.string.oversea_known_findphone, (dialog, which) -> {

                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Finishing here ends the Activity however the dialog was closed.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
