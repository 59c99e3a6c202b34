/*
 * Shows the cloud-data deletion entry of the About screen. Clicking the list item reports the
 * click and opens a confirmation dialog. The dialog's confirm button opens an external page
 * through an ACTION_VIEW intent, and its cancel button dismisses the dialog. The dialog display
 * and both buttons are reported under the same dialog key, with "1" for confirm and "2" for
 * cancel.
 */
package com.vivo.findphone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;

import app.command.CommonUtils;
import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;
import app.report.Reporter;

public class AboutPreferenceFragment extends Fragment {

    /**
     * Set in onCreateView and read in onViewCreated to find the deletion item.
     */
    public View rootView;
    public Dialog dsrDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_preference, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VListContentEx dsrDeleteItem = rootView.findViewById(R.id.find_phone_dsr_delete);
        dsrDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isDuplicateCall() returns true the click is dropped, so neither
                // the report nor the dialog happens.
                if (CommonUtils.isDuplicateCall()) {
                    return;
                }
                Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "12");
                showDsrConfirmDialog();
            }
        });
    }

    public final void showDsrConfirmDialog() {
        FindPhoneLog.logDebug("AboutPreferenceFragment", "showDsrConfirmDialog");
        // A dialog that is still showing is dismissed first, so dsrDialog holds at most one live
        // dialog.
        if (dsrDialog != null && dsrDialog.isShowing()) {
            dsrDialog.dismiss();
            dsrDialog = null;
        }
        dsrDialog = new AlertDialogBuilder2(getContext(), -2)
                .setTitle(getString(R.string.fp_dsr_entrance_title))
                .setMessage(R.string.fp_dsr_dialog_content)
                .setPositiveButton(R.string.fp_dsr_dialog_confirm_btn, this::onDsrConfirmClick)
                .setNegativeButton(R.string.cancel, this::onDsrCancelClick)
                .create();
        dsrDialog.show();
        // Touches outside the dialog do not close it, so the dialog ends only through one of its
        // buttons.
        dsrDialog.setCanceledOnTouchOutside(false);
        Reporter.getInstance().reportDialogShow("delete_cloud_data", "");
    }

    public final void onDsrConfirmClick(DialogInterface dialogInterface, int v) {
        Reporter.getInstance().reportDialogClick("delete_cloud_data", "", "1");
        Uri uri = Uri.parse("https://datarights.example/#/application?key=YOUR_APP_KEY");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If startActivity throws, for example because no app can view the link, the exception is
        // caught and the click ends without further action.
        try {
            startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    public final void onDsrCancelClick(DialogInterface dialogInterface, int i) {
        Reporter.getInstance().reportDialogClick("delete_cloud_data", "", "2");
        // dsrDialog is assigned before show(), so it is non-null whenever this button can be
        // clicked.
        dsrDialog.dismiss();
    }
}
