/*
 * Shows, on the handler thread, the dialog that asks the user to turn on the find network for one
 * device record. run() first checks that the record's activity is alive and that a permissions
 * manager exists, then builds the dialog and wires its buttons. The open button requests
 * permissions through FindDeviceOpenPermissionCallback, which opens the find network once they are
 * granted. The later button and a back-press both report a refusal through DeviceCallback, with
 * code 32 and the caller's reason. Each show and each click is also sent to Reporter under the key
 * find_device_open_network.
 */
package com.vivo.findphone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.dialog.AlertDialogBuilder2;
import tws.bridge.TwsManager;
import callback.DeviceCallback;
import callback.DeviceRecord;
import com.evmerel.account.base.BBKAccountManager;
import com.torviria.widget.dialog.d_2;
import com.vivo.findphone.R;
import link.TouchLinkListener;
import app.report.Reporter;

public class FindDeviceOpenDialogTask implements Runnable {

    public final DeviceRecord record;
    public final String reason;

    public FindDeviceOpenDialogTask(DeviceRecord record, String reason) {
        this.record = record;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The task may run after the screen has gone, so it returns without showing a dialog or
        // reporting any result when the activity is missing, destroyed or finishing. The
        // permissions manager is checked here because the open button calls it without a further
        // check.
        if (record == null || record.getActivity() == null || record.getActivity().isDestroyed() || record.getActivity().isFinishing() || record.getPermissionsManager() == null) {
            return;
        }
        AlertDialogBuilder2 builder = new AlertDialogBuilder2(record.getActivity(), -2);
        AlertDialogBuilder2 dialogBuilder = builder
                .setTitle(R.string.fp_find_phone_opened)
                .setMessageText("");
        // The sub-content text is chosen by whether offline finding is supported.
        int linkContent = TwsManager.getInstance().getDeviceCallback().isOfflineSupported() ? R.string.fn_find_network_link_open_dialog_sub_content_sup_offline : R.string.fn_find_network_link_open_dialog_sub_content_not_sup_offline;

        AlertDialogBuilder2 linkDialogBuilder = dialogBuilder
                .setSubContent(linkContent)
                .setPositiveButton(R.string.fn_find_network_open, (dialogInterface, i) -> {
                    // The callback receives this task, the record and the reason; only a grant
                    // leads on to openFindNetwork, in FindDeviceOpenPermissionCallback.onGranted.
                    record.getPermissionsManager().requestPermissions(new FindDeviceOpenPermissionCallback(this, record, reason), false);
                    Reporter.getInstance().reportDialogClick("find_device_open_network", "1", "1");
                })
                .setNegativeButton(R.string.fn_find_network_btn_later, (dialogInterface, i) -> {
                    // The later button and back-press run the same three steps, so the caller sees
                    // one refusal path: an open-permission result with a first flag of true and
                    // success false, then code 32 with the reason, then click code 2.
                    DeviceCallback.onOpenPermissionResult(record, true, false);
                    DeviceCallback.notifyResultWithReason(record, 32, reason);
                    Reporter.getInstance().reportDialogClick("find_device_open_network", "1", "2");
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        DeviceCallback.onOpenPermissionResult(record, true, false);
                        DeviceCallback.notifyResultWithReason(record, 32, reason);
                        Reporter.getInstance().reportDialogClick("find_device_open_network", "1", "2");
                    }
                });
        // The sub content holds a link that opens the account password recovery page
        linkDialogBuilder.getSubContentView().setHighlightColor(0);
        // TouchLinkListener receives the activity, the sub-content view and the click action, and
        // a tap on the link runs accountFindPwd against the current activity.
        linkDialogBuilder.getSubContentView().setOnTouchListener(new TouchLinkListener(record.getActivity(), linkDialogBuilder.getSubContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BBKAccountManager.getInstance().accountFindPwd(1, true, record.getActivity());
            }
        }));
        linkDialogBuilder.getSubContentView().setMovementMethod(LinkMovementMethod.getInstance());
        Dialog dialog = linkDialogBuilder.create();
        if (dialog instanceof d_2) {
            ((d_2) dialog).l(false);
        }
        // Because outside touches cannot close it, the dialog ends through the open button, the
        // later button or the cancel listener, and each of these reports to the caller.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Reporter.getInstance().reportDialogShow("find_device_open_network", "1");
    }
}
