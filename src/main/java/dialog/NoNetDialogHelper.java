/*
 * Shows a no-network dialog that can take the user to the system network settings and tells the
 * caller when it closes. One helper owns at most one dialog at a time. A new showNoNetDialog call
 * dismisses the current dialog before building the next, and dismissDialog closes it from outside.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.findphone.R;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

public class NoNetDialogHelper {
    public final Context context;
    /**
     * Holds the last dialog built. It stays set after dismissal, so isShowing is checked before
     * dismissing.
     */
    public Dialog dialog;

    public NoNetDialogHelper(Context context) {
        this.context = context;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showNoNetDialog(final DismissCallback callback) {
        FindPhoneLog.logDebug("NoNetDialogHelper", "showNoNetDialog ");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // The DismissCallback runs from the dismiss listener rather than from the buttons, so it
        // fires on any dismissal. A null callback is allowed.
        dialog = new AlertDialogBuilder2(context, DialogInterface.BUTTON_NEGATIVE)
                .setTitle(R.string.invalid_net_work_title)
                .setMessage(R.string.invalid_net_work)
                .setPositiveButton(R.string.net_work_setting, new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
                        // 网络设置页面
                        Intent serverIntent = new Intent("android.settings.NETWORK_SETTINGS");
                        // The settings screen is started from the helper's context, not from the
                        // dialog.
                        context.startActivity(serverIntent);
                        FindPhoneLog.logDebug("NoNetDialogHelper", "start net setting");
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() { // 取消

                            @Override
								public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
					public void onDismiss(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                }).create();
        dialog.show();
    }

    public interface DismissCallback {

        void onDismiss();
    }

}
