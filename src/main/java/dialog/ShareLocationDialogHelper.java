/*
 * Builds the consent dialog for sharing location with family find, with tappable agreement and
 * privacy titles in its message. Agreeing first sets two authorization flags in FindPhoneSetting
 * to true and then calls onAgree. Declining calls onCancel and changes no settings. A null or
 * non-Activity context leaves every field null, so show does nothing.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AgreementClickSpan;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import app.privacy.dialog.BasePrivacyDialog;
import app.privacy.dialog.PrivacyDialog;
import app.privacy.dialog.PrivacyDialogListener;

public class ShareLocationDialogHelper {

    public PrivacyDialog dialog;
    public String userAgreement;
    public String privacyPolicy;
    public String permissionDescribe;
    public Context context;

    public ShareLocationDialogHelper(Context context, final ShareLocationCallback callback) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        this.context = context;
        // context is assigned before the builder runs, because buildDescription reads it.
        dialog = new BasePrivacyDialog.DialogBuilder(context)
                .setIcon(R.drawable.fp_findphone_icon)
                .setMessage(buildDescription())
                .setPositiveText(context.getResources().getString(R.string.vivo_agree_label))
                .setNegativeText(context.getResources().getString(R.string.fp_dialog_not_agree))
                .setListener(new PrivacyDialogListener() {

                    @Override
                    public void onPrePositive() {
                        PrivacyDialogListener.super.onPrePositive();
                        //同意后开启共享查找授权
                        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
                        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }

                    // No onCancel override is given, so a back press or an outside tap does not
                    // reach ShareLocationCallback from this listener.
                    @Override
                    public void onPreNegative() {
                        PrivacyDialogListener.super.onPreNegative();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .createDialog();
    }

    /**
     * Skips when the dialog is already on screen, and does nothing when the dialog was never
     * built.
     */
    public void show() {
        if (dialog != null && !dialog.getDialog().isShowing()) {
            dialog.show();
        }
    }

    /**
     * Loads the three titles into fields and fills the share-location format string with the app
     * name and two of the titles. It then marks each title's first occurrence with an
     * AgreementClickSpan tagged 1, 2 or 3; a title not found in the text gets no span.
     */
    public final SpannableString buildDescription() {
        userAgreement = context.getString(R.string.fp_account_user_agreement);
        privacyPolicy = context.getString(R.string.fp_account_privacy);
        permissionDescribe = context.getString(R.string.fp_find_phone_permission_describe);
        String description = context.getString(
                R.string.fp_share_location_authorization_describe,
                context.getString(R.string.fp_app_name_find),
                context.getString(R.string.fp_account_user_agreement),
                context.getString(R.string.fp_account_privacy));
        SpannableString spannableString = new SpannableString(description);

        AgreementClickSpan userAgreementSpan = new AgreementClickSpan(1, context);
        // A span runs from the start index, inclusive, to the start plus the title length,
        // exclusive. For example, a 14-character title at index 5 covers 5 to 19.
        int startPos = description.indexOf(userAgreement);
        int endPos = startPos + userAgreement.length();
        if (startPos >= 0 && endPos < description.length()) {
            spannableString.setSpan(userAgreementSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AgreementClickSpan privacyPolicySpan = new AgreementClickSpan(2, context);
        startPos = description.indexOf(privacyPolicy);
        endPos = startPos + privacyPolicy.length();
        if (startPos >= 0 && endPos <= description.length()) {
            spannableString.setSpan(privacyPolicySpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AgreementClickSpan permissionDescribeSpan = new AgreementClickSpan(3, context);
        startPos = description.indexOf(permissionDescribe);
        endPos = startPos + permissionDescribe.length();
        if (startPos >= 0 && endPos <= description.length()) {
            spannableString.setSpan(permissionDescribeSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public interface ShareLocationCallback {

        void onCancel();

        void onAgree();
    }
}
