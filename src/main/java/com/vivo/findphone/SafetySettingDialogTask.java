/*
 * Shows the safety-setting dialog that asks the user to continue turning on the find network.
 * run() returns early when the activity is missing or finishing or when the permissions manager is
 * missing. Continue requests permissions through SafetySettingPermissionCallback, while Cancel and
 * back-press report code 32 with the reason. Each show and each click is sent to Reporter under
 * the key safety_setting.
 */
package com.vivo.findphone;

import android.app.Dialog;
import android.content.DialogInterface;

import app.dialog.AlertDialogBuilder2;
import callback.DeviceCallback;
import callback.DeviceRecord;
import com.torviria.widget.dialog.d_2;
import com.vivo.findphone.R;
import app.report.Reporter;

public class SafetySettingDialogTask implements Runnable {

    public final DeviceRecord record;
    public final String reason;

    public SafetySettingDialogTask(DeviceRecord record, String reason) {
        this.record = record;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The permissions manager is checked because the Continue button uses it; a failed check
        // shows nothing and reports nothing.
        if (record == null || record.getActivity() == null || record.getActivity().isDestroyed() || record.getActivity().isFinishing() || record.getPermissionsManager() == null) {
            return;
        }
        AlertDialogBuilder2 dialogBuilder = new AlertDialogBuilder2(record.getActivity(), -2);
        Dialog dialog = dialogBuilder.setTitle(R.string.fn_find_network_open_dialog_title).setMessage(R.string.fn_find_network_open_dialog_content).setPositiveButton(R.string.Continue, (dialogInterface, i) -> {
            record.getPermissionsManager().requestPermissions(new SafetySettingPermissionCallback(this, record, reason), false);
            Reporter.getInstance().reportDialogClick("safety_setting", "1", "1");
        }).setNegativeButton(R.string.open_findphone_cancel, (dialogInterface, i) -> {
            // The first flag passed here is false, where FindDeviceOpenDialogTask passes true.
            DeviceCallback.onOpenPermissionResult(record, false, false);
            DeviceCallback.notifyResultWithReason(record, 32, reason);
            Reporter.getInstance().reportDialogClick("safety_setting", "1", "2");
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back-press reports only code 32 with the reason; unlike Cancel, it does not call
                // onOpenPermissionResult.
                DeviceCallback.notifyResultWithReason(record, 32, reason);
                Reporter.getInstance().reportDialogClick("safety_setting", "1", "2");
            }
        }).create();
        if (dialog instanceof d_2) {
            ((d_2) dialog).l(false);
        }
        // With outside touches disabled, the dialog closes through a button or back-press, and
        // each of these reports a result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Reporter.getInstance().reportDialogShow("safety_setting", "1");
    }
}
