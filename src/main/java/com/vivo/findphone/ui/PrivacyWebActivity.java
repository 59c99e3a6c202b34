/*
 * Extends the web page screen with a bottom bar for withdrawing consent to the privacy terms. Its
 * disagree button opens a confirmation dialog. When the dialog is dismissed with choice 0, two
 * records go through PrivacyTermsUtil, the AUTHORIZATION_KEY flag is handled, and every activity
 * on ActivityStack is finished.
 */
package com.vivo.findphone.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.findphone.R;
import com.vivo.findphone.f.OnChoiceListener;
import com.vivo.findphone.manager.FindPhoneUiHelper;
import com.vivo.findphone.ui.widget.CommonDialog;
import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PrivacyTermsUtil;

public class PrivacyWebActivity extends WebViewActivity {

    private CommonDialog privacyDialog;

    private void showWithdrawalDialog() {
        // A dialog is not shown on an activity that is finishing or destroyed. It is built once
        // and then reused, so later taps keep the same dismiss listener.
        if (!isFinishing() && !isDestroyed()) {
            if (privacyDialog != null) {
                privacyDialog.show();
                return;
            }

            privacyDialog = new CommonDialog(PrivacyWebActivity.this);
            privacyDialog.setMessage(R.string.fp_withdrawal_of_consent_message_revision);
            privacyDialog.setCancelable();
            privacyDialog.setNegativeButton(R.string.cancel);
            privacyDialog.setPositiveButton(R.string.vivo_ok_label);
            privacyDialog.setGravity(Gravity.CENTER);
            privacyDialog.create();
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a dismiss for which getWhich() returns 0 acts; any other value just
                    // closes the dialog.
                    if (privacyDialog.getWhich() == 0) {
                        PrivacyTermsUtil.recordToAbe(1, false, false);
                        PrivacyTermsUtil.recordToAbe(2, false, false);

                        // If the flag is set, the decision goes to FindPhoneUiHelper: choice 1
                        // clears the flag, and every choice closes all activities. Otherwise the
                        // flag is cleared and all activities close at once.
                        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false)) {
                            new FindPhoneUiHelper(PrivacyWebActivity.this).setBindListener(new OnChoiceListener() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == 1) {
                                        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false);
                                    }
                                    ActivityStack.getInstance().finishAll();
                                }
                            });
                        } else {
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false);
                            ActivityStack.getInstance().finishAll();
                        }

                    }
                }
            });
            privacyDialog.show();
        }
    }

    @Override
    protected void addWithdrawalView() {
        super.addWithdrawalView();
        // The bar is inflated without a parent, so the XML root's layout params are ignored and
        // set here instead: full width (-1), wrap height (-2), pinned to the bottom of mainLayout.
        View withdrawalView = LayoutInflater.from(this).inflate(R.layout.withdrawal_of_consent, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        withdrawalView.setLayoutParams(lp);
        mainLayout.addView(withdrawalView);

        lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content is placed above the bar by id, so the inflated root must carry the id
        // withdrawal_of_consent for this rule to anchor.
        lp.addRule(RelativeLayout.ABOVE, R.id.withdrawal_of_consent);
        contentLayout.setLayoutParams(lp);

        withdrawalView.findViewById(R.id.privacy_disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawalDialog();
            }
        });

    }
}
