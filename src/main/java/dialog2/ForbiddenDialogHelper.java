/*
 * Builds a two-button warning dialog and reports the answer through ForbiddenCallback as either
 * keep-open or disable. The dialog is created once in the constructor, and show() only displays
 * it, so one helper instance can be shown again after it closes.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;

public class ForbiddenDialogHelper {

    private Dialog dialog;

    public interface ForbiddenCallback {
        void onKeepOpen();

        void onDisable();
    }

    public ForbiddenDialogHelper(Context context, ForbiddenCallback callback) {
        // With a null or non-Activity context the dialog field stays null, and show() then does
        // nothing.
        if (context == null) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        dialog = new AlertDialogBuilder2(context, -2)
                .setTitle(R.string.fp_forbidden_find)
                .setMessage(R.string.fp_forbidden_find_describe)
                .setPositiveButton(R.string.fp_keep_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onKeepOpen();
                        }
                    }
                })
                .setNegativeButton(R.string.fp_disable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDisable();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling counts as keeping it open, so only the negative button leads
                        // to onDisable.
                        if (callback != null) {
                            callback.onKeepOpen();
                        }
                    }
                })
                .create();

        if (dialog instanceof com.torviria.widget.dialog.d_2) {
            ((com.torviria.widget.dialog.d_2) dialog).l(false);
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        // Skipped when the dialog was never built or is already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
