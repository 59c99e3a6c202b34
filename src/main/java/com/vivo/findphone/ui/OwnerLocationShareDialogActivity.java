/*
 * Hosts a single alert dialog on a transparent full-screen activity, so the user sees only the
 * dialog. The dialog has a title and a message with one clickable link span. It also has an
 * optional description built from the accountInfo intent extra, and one acknowledge button. The
 * dialog's show and its button click are reported under the same event key, and any dismissal of
 * the dialog finishes the activity.
 */
package com.vivo.findphone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.utils.AgreementClickSpan;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;
import app.report.Reporter;

public class OwnerLocationShareDialogActivity extends BaseActivity {
    public Dialog dialog;

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_transparent_dialog;
    }

    @Override
    public boolean isFitsSystemUILayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStatusBarFullScreen(this);
        showShareLocationDialog();
    }

    public final void showShareLocationDialog() {
        FindPhoneLog.logDebug("OwnerLocationShareDialogActivity", "showOwnerShareLocationDialog");
        // A dialog that is still on screen is dismissed and cleared before a new one is built, so
        // a repeated call leaves one dialog showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // A missing extra becomes the empty string, and an empty value skips the description line
        // below.
        final String accountInfo = IntentUtil.getStringExtra(getIntent(), "accountInfo", "");
        AlertDialogBuilder2 builder =
                new AlertDialogBuilder2(this, -1).setTitle(
                                getString(R$string.fp_owner_share_location_dialog_title))
                        .setMessage(buildLinkMessage())
                        .setPositiveButton(R$string.had_known, (dialog, which) -> {
                                    // The click handler only reports the click and does not call
                                    // finish itself.
                                    Reporter.getInstance().reportDialogClick("nonowner_link_tws", "", "1");
                                })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Finishing on dismissal keeps the invisible host activity from
                                // staying open once its dialog is gone.
                                finish();
                            }
                        });
        if (!TextUtils.isEmpty(accountInfo)) {
            builder.setDescription(getString(R$string.fp_owner_share_location_dialog_description, accountInfo));
        }
        dialog = builder.create();
        // The link movement method makes the click span in the message respond to taps. Without it
        // the link text is shown but does nothing.
        builder.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        Reporter.getInstance().reportDialogShow("nonowner_link_tws", "");
        dialog.show();
        // Taps outside the dialog do not cancel it, so it closes through its button or another
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        LogManager.log("耳机的物主可查看其位置弹窗弹出");
    }

    public final SpannableString buildLinkMessage() {
        String linkString = getString(R$string.fp_share_location_know_more);
        String messageString = getString(R$string.fp_owner_share_location_dialog_msg, linkString);
        SpannableString messageSpanString = new SpannableString(messageString);
        AgreementClickSpan agreementClickSpan = new AgreementClickSpan(6, this);
        // The link text is found inside the formatted message. Example: with link text "more" and
        // message "Read more", start is 5, end is 9, and the span covers "more". Only the first
        // occurrence gets the span.
        int start = messageString.indexOf(linkString);
        int end = start + linkString.length();
        // If the message does not contain the link text, indexOf returns -1 and the message is
        // returned without a span.
        if ((start >= 0) && (end <= messageString.length())) {
            messageSpanString.setSpan(agreementClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return messageSpanString;
    }
}
