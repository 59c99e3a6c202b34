/*
 * Builds a dialog that asks to confirm turning off location sharing and passes the choice to a
 * callback: confirm leads to onConfirm, and the negative button or a cancel leads to onCancel.
 * Unlike the other prompts, it uses builder style -3, may make an extra widget call, and ignores
 * touches outside.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;

public class CloseShareLocationDialog {
    /**
     * Null when the context is null or not an Activity, in which case show does nothing.
     */
    public Dialog dialog;

    public CloseShareLocationDialog(Context context, CloseShareLocationCallback callback) {
        if (context == null) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -3);
        dialog = builder.setTitle(R.string.fp_close_share_location_title)
                .setMessage(R.string.fp_close_share_location_describe)
                .setPositiveButton(R.string.fp_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create();
        // The extra call is made only when the created dialog has that widget type. Other dialog
        // types skip it.
        if (dialog instanceof com.torviria.widget.dialog.d_2) {
            ((com.torviria.widget.dialog.d_2) dialog).l(false);
        }
        // A tap outside the dialog no longer dismisses it. Cancelling through the back key still
        // reaches onCancel through the cancel listener.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Showing is skipped when there is no dialog or it is already visible.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface CloseShareLocationCallback {
        void onConfirm();

        void onCancel();
    }
}
