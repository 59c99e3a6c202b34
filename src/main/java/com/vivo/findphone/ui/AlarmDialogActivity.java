/*
 * Shows a full-screen, transparent activity that holds a single alarm dialog. Whenever the dialog
 * is dismissed, for any reason, its dismiss listener stops the alarm in AlarmService and finishes
 * the activity, so the activity lasts only as long as the dialog.
 */
package com.vivo.findphone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.command.fromserver.alarm.AlarmService;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

public class AlarmDialogActivity extends BaseActivity {

    public Dialog alarmDialog;

    @Override
    public int onInflaterLayoutRes() {
        return R.layout.activity_transparent_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent so that only the dialog shows over the content
        // behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        BaseActivity.setStatusBarFullScreen(this);
        showAlarmDialog();
    }

    @Override
    public boolean isFitsSystemUILayout() {
        return false;
    }

    public final void showAlarmDialog() {
        FindPhoneLog.logDebug("AlarmDialogActivity", "showAlarmDialog");
        // An older dialog that is still showing is dismissed first. Its own dismiss listener then
        // also stops the alarm and finishes the activity.
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }
        alarmDialog = new AlertDialogBuilder2(this, -1)
                .setTitle(getString(R.string.fp_alarm_dialog_message, getString(R.string.fp_app_name_find)))
                .setNeutralButton(R.string.had_known, AlarmDialogActivity::onKnownClick)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AlarmService.getInstance().stopAlarm("");
                        finish();
                    }
                })
                .create();
        alarmDialog.show();
        alarmDialog.setCanceledOnTouchOutside(false);
        LogManager.log("响铃弹窗启动");
    }

    /**
     * Does nothing; stopping the alarm and finishing the activity happen in the dismiss listener
     * set in showAlarmDialog.
     */
    public static void onKnownClick(DialogInterface dialogInterface, int i) {

    }
}
