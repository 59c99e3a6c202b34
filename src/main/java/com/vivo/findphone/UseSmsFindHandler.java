/*
 * Shows a confirmation dialog for turning on SMS find. When the user taps open, the click is
 * reported and the network is checked. If connected, it dispatches the "smsFind" command, stores
 * the open flag and notifies the callback. With no network, only a no-network dialog appears and
 * no setting is changed.
 */
package com.vivo.findphone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.d_2;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.data.CommandData;

import app.report.Reporter;
import command2.LocalCommandDispatcher;
import dialog.NoNetDialogHelper;
import app.log.FindPhoneLog;
import app.dialog.AlertDialogBuilder2;

public class UseSmsFindHandler {

    public Context context;
    public NoNetDialogHelper permissionHelper;
    public FindPhoneSwitchHandler.FindPhoneSwitchListener callback;

    public UseSmsFindHandler(Context context, FindPhoneSwitchHandler.FindPhoneSwitchListener callback) {
        this.context = context;
        this.permissionHelper = new NoNetDialogHelper(context);
        this.callback = callback;
    }

    /**
     * Runs enableSmsFind, then stores the open flag, then calls callback.onCancelled(). When
     * offline it returns after showing the dialog, whose dismiss callback does nothing, so neither
     * the flag nor the callback is touched.
     */
    public void onConfirm() {
        if (NetUtils.isDisconnected()) {
            if (permissionHelper != null) {
                permissionHelper.showNoNetDialog(new NoNetDialogHelper.DismissCallback() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
            return;
        }

        enableSmsFind();

        FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
        callback.onCancelled();
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * The click is reported before the network check, so a tap while offline is still reported.
     */
    public final void onOpenClick(DialogInterface dialog, int which) {
        Reporter.getInstance().reportUseSmsFindClick(true, JumpHandleUtil.getDeviceType());
        onConfirm();
    }

    /**
     * Sets the pass-pre-check flag before building and dispatching the "smsFind" command through
     * LocalCommandDispatcher.
     */
    public void enableSmsFind() {
        FindPhoneLog.logInfo("UseSmsFindHandler", "openUseSmsFind");

        FindPhoneSetting.getInstance().setPassPreCheck(true);

        CommandData openFindIot = new CommandData();
        openFindIot.setCommand("smsFind");
        LocalCommandDispatcher.dispatch(openFindIot);
    }
    /**
     * Does nothing when context is null. An outside touch cannot dismiss the dialog, and the
     * cancel button and cancel listener take no action, so only the open button changes anything.
     */
    public void showOpenSmsFindDialog() {
        if (context == null) {
            return;
        }
        Dialog dialog = new AlertDialogBuilder2(context, -2)
                .setTitle(R.string.fp_open_sms_find)
                .setMessage(R.string.fp_use_sms_find_dialog_content)
                .setPositiveButton(R.string.fp_open, (dialog1, which) -> onOpenClick(dialog1, which))
                .setNegativeButton(R.string.cancel, (dialog1, which) -> onCancelClick(dialog1, which))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .create();
        if (dialog instanceof d_2) {
            ((d_2) dialog).l(false);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

}
