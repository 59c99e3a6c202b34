/*
 * Builds a confirmation dialog for applying for a guard permission and passes the user's choice to
 * a callback. The positive button leads to onConfirm, and the negative button or a cancel leads to
 * onCancel. The dialog is built only for a non-null Activity context. Otherwise the field stays
 * null and show does nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;

public class ApplyGuardDialog {
    /**
     * Null when construction returned early because the context was not an Activity.
     */
    public Dialog dialog;

    public ApplyGuardDialog(Context context, ApplyGuardCallback callback) {
        if(context == null) {
            return;
        }

        if(!(context instanceof Activity)) {
            return;
        }

        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -2);
        dialog = builder.setTitle(R.string.fp_apply_guard_permission_title)
                .setMessage(R.string.fp_apply_guard_permission_describe)
                .setPositiveButton(R.string.fp_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is optional. Without it, the buttons notify no one.
                        if(callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create();
    }

    /**
     * Showing is skipped when there is no dialog or it is already on screen, so repeated calls
     * never stack copies.
     */
    public void show() {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * onCancel covers both the negative button and a cancel, so callers see those as one outcome.
     */
    public interface ApplyGuardCallback {
        void onConfirm();
        void onCancel();
    }
}
