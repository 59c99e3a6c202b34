/*
 * Shows a confirmation dialog before find-phone is switched off and routes the user's choice back
 * to a FindPhoneSwitchHandler. Confirming passes a ResultCallback to the handler's dispatchEvent.
 * Pressing the negative button or cancelling the dialog calls the handler's onFinished instead. A
 * fresh dialog is built on every show call that gets past the guards.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.FindPhoneSwitchHandler;
import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

/**
 * 关闭查找手机时，进行关闭查找手机的弹窗提示；
 */
public class CloseTipDialogHelper {

    /**
     * Must be an Activity, because showCloseTipDialog casts it to check whether the screen is
     * still alive.
     */
    private final Context context;
    private Dialog dialog = null;
    private final FindPhoneSwitchHandler switchHandler;
    private static final String TAG = "CloseTipDialogHelper";

    public CloseTipDialogHelper(Context context, FindPhoneSwitchHandler switchHandler) {
        this.context = context;
        this.switchHandler = switchHandler;
    }

    public void showCloseTipDialog() {
        // A second call while the dialog is on screen returns here, so repeated taps never stack
        // two dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // A dialog cannot be attached to a destroyed or finishing Activity window, so the call is
        // dropped instead.
        if (((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) {
            return;
        }

        FindPhoneLog.logDebug(TAG, "showCloseTipDialog");
        dialog = new AlertDialogBuilder2(context, -3)
                .setTitle(R.string.fp_close_find_phone_dialog_title_revision)
                .setMessage(R.string.fp_close_find_phone_dialog_content_modify_revision)
                .setPositiveButton(R.string.fp_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchHandler.dispatchEvent(new ResultCallback() {
                            @Override
                            public void onResult(int switchState) {

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (switchHandler != null) {
                            switchHandler.onFinished();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (switchHandler != null) {
                            switchHandler.onFinished();
                        }
                    }
                }).create();

        if (dialog instanceof com.torviria.widget.dialog.d_2) {
            ((com.torviria.widget.dialog.d_2) dialog).l(false);
        }
        // Outside touches are ignored, so the dialog closes only through its buttons or a cancel,
        // and each of these reaches the switch handler.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
