/*
 * Entry points that show the find-network dialogs. Every method posts its work to the shared
 * handler from HandlerHolder, so the dialog is built on that handler's thread whatever thread the
 * caller is on. The open and safety-setting dialogs are separate Runnable classes, while the
 * close-confirmation dialog is built inline here. Results go back through DeviceCallback, and show
 * and click events go to Reporter.
 */
package com.vivo.findphone;

import android.app.Dialog;
import android.content.DialogInterface;

import app.dialog.AlertDialogBuilder2;
import tws.bridge.TwsManager;
import callback.DeviceCallback;
import callback.DeviceRecord;
import com.torviria.widget.dialog.d_2;
import com.vivo.findphone.R;
import handler.HandlerHolder;
import app.log.FindPhoneLog;
import app.report.Reporter;

public abstract class FindPhoneDialogs {

    public static void showCloseFindNetworkDialog(DeviceRecord record) {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The permissions manager is not checked here, because the close dialog requests
                // no permissions.
                if (record == null || record.getActivity() == null || record.getActivity().isDestroyed() || record.getActivity().isFinishing()) {
                    return;
                }
                AlertDialogBuilder2 dialogBuilder = new AlertDialogBuilder2(record.getActivity(), -3);
                Dialog dialog = dialogBuilder.setTitle(R.string.fn_find_network_close_dialog_title).setMessage(TwsManager.getInstance().getDeviceCallback().isOfflineSupported() ? R.string.fn_find_network_close_dialog_content_sup_offline : R.string.fn_find_network_close_dialog_content_not_sup_offline)
                        .setPositiveButton(R.string.fp_close, (dialogInterface, i) -> {
                            // Only the close button calls onCloseConfirm with true; after
                            // reporting the click, it starts closeFindNetwork for the record.
                            DeviceCallback.onCloseConfirm(record, true);
                            Reporter.getInstance().reportDialogClick("close_findphone_network", "1", "1");
                            TwsManager.getInstance().getDeviceCallback().closeFindNetwork(record);
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                            FindPhoneLog.logDebug("FindNetWork|FindNetWorkSwitchHandler", "setNegativeButton");
                            // Cancel records a negative confirm and then reports code 32, so the
                            // caller learns that the find network stays on.
                            DeviceCallback.onCloseConfirm(record, false);
                            DeviceCallback.notifyResultCode(record, 32);
                            Reporter.getInstance().reportDialogClick("close_findphone_network", "1", "2");
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                FindPhoneLog.logDebug("FindNetWork|FindNetWorkSwitchHandler", "setOnCancelListener");
                                // Back-press reports code 32 like the cancel button but skips
                                // onCloseConfirm, so on this path the record gets no negative
                                // confirm.
                                DeviceCallback.notifyResultCode(record, 32);
                                Reporter.getInstance().reportDialogClick("close_findphone_network", "1", "2");
                            }
                        }).create();
                if (dialog instanceof d_2) {
                    ((d_2) dialog).l(false);
                }
                // With outside touches disabled, the dialog closes only through a button or
                // back-press, and each of these reports a result.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Reporter.getInstance().reportDialogShow("close_findphone_network", "1");
            }
        });
    }

    public static void showFindDeviceOpenDialog(DeviceRecord record, String reason) {
        // Posting defers the dialog to the handler; the task checks the activity again when it
        // runs, because the activity may have finished by then.
        HandlerHolder.getInstance().getHandler().post(new FindDeviceOpenDialogTask(record, reason));
    }

    public static void showSafetySettingDialog(DeviceRecord record, String reason) {
        HandlerHolder.getInstance().getHandler().post(new SafetySettingDialogTask(record, reason));
    }
}
