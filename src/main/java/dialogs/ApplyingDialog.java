/*
 * Builds a two-button dialog whose positive button offers to apply again and passes the choice to
 * a callback: the positive button leads to onConfirm, and the negative button or a cancel leads to
 * onCancel. A null or non-Activity context leaves the dialog null, and show then does nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;

public class ApplyingDialog {
    /**
     * Stays null when the context check fails, and show relies on that check.
     */
    public Dialog dialog;

    public ApplyingDialog(Context context, ApplyingCallback callback) {
        if(context == null) {
            return;
        }

        if(!(context instanceof Activity)) {
            return;
        }

        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -2);
        dialog = builder.setTitle(R.string.fp_applying_title)
                .setMessage(R.string.fp_applying_describe)
                .setPositiveButton(R.string.fp_applying_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is tolerated, so a click then has no effect beyond the
                        // dialog itself.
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
     * Skips showing when there is no dialog or it is already visible, so calling it twice shows
     * one dialog.
     */
    public void show() {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Both the negative button and a cancel reach onCancel, so the two are not told apart.
     */
    public interface ApplyingCallback {
        void onConfirm();
        void onCancel();
    }
}
