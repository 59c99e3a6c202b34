/*
 * Builds a dialog that asks to turn on location sharing and passes the choice to a callback:
 * confirm leads to onConfirm, and the negative button or a cancel leads to onCancel. The message
 * text depends on a stored setting read once at construction. A later change to that setting does
 * not alter a dialog already built. A null or non-Activity context leaves the dialog null.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import app.dialog.AlertDialogBuilder2;

public class OpenShareLocationDialog {
    public Dialog dialog;

    public OpenShareLocationDialog(Context context, OpenShareLocationCallback callback) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -2);
        // When the stored share-location device flag is empty or absent, the dialog shows the
        // "open and use current device" message. Any non-empty value selects the plain
        // share-location message.
        dialog = builder.setTitle(R.string.fp_open_and_use_current_device_title)
                .setMessage(TextUtils.isEmpty(FindPhoneSetting.getInstance().getStringValue("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""))?
                        R.string.fp_open_and_use_current_device_describe : R.string.fp_open_share_location_describe)
                .setPositiveButton(R.string.fp_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed, and clicks then report to no one.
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
    }

    /**
     * Showing is skipped when no dialog was built or it is already visible.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * onCancel serves both the negative button and a cancel.
     */
    public interface OpenShareLocationCallback {
        void onConfirm();
        void onCancel();
    }
}
