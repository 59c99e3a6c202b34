/*
 * Builds a two-button dialog whose title and message come from the caller and reports the choice
 * to a ServiceCallback. The positive button leads to onAccept, and the negative button or a cancel
 * leads to onReject. A null or non-Activity context leaves the dialog null, and show then does
 * nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import callback.ServiceCallback;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;

public class UseDeviceDialog {
    /**
     * Null when construction returned early, and show checks for that.
     */
    public Dialog dialog;

    public UseDeviceDialog(Context context, ServiceCallback callback,String title,String describe) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -2);
        dialog = builder.setTitle(title)
                .setMessage(describe)
                .setPositiveButton(R.string.fp_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback may be null, in which case clicks report nothing.
                        if (callback != null) {
                            callback.onAccept();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onReject();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel, for example through the back key, counts as a rejection, the
                        // same as the negative button.
                        if (callback != null) {
                            callback.onReject();
                        }
                    }
                }).create();
    }

    /**
     * Showing is skipped when there is no dialog or it is already visible.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
