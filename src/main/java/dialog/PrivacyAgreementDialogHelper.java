/*
 * Builds a privacy-agreement dialog whose message has tappable links and reports the user's choice
 * through AgreementCallback. The constructor stores the context and the isIphone flag, builds the
 * message with buildDescription, and creates the dialog once; show and dismissDialog only toggle
 * it afterwards. buildDescription picks one of two format strings by isIphone and fills in the app
 * name and the agreement and privacy titles. applyClickSpans then marks each link title it finds
 * with an AgreementClickSpan tagged 1, 2 or 3.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AgreementClickSpan;

import app.privacy.dialog.BasePrivacyDialog;
import app.privacy.dialog.PrivacyDialog;
import app.privacy.dialog.PrivacyDialogListener;

public class PrivacyAgreementDialogHelper {

    /**
     * Created once in the constructor, and null when the context is not an Activity.
     */
    public PrivacyDialog dialog;
    public String userAgreement;
    public String privacyPolicy;
    public String permissionDescribe;
    public Context context;
    public boolean isIphone;

    /**
     * A null or non-Activity context leaves dialog and context null, so show(), dismissDialog()
     * and isShowing() do nothing.
     */
    public PrivacyAgreementDialogHelper(Context context, final AgreementCallback callback, boolean isIphone) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        this.context = context;
        // Both fields must be set before the builder runs, because buildDescription reads context
        // and isIphone.
        this.isIphone = isIphone;
        dialog = new BasePrivacyDialog.DialogBuilder(context)
                .setIcon(R.drawable.fp_findphone_icon)
                .setMessage(buildDescription())
                .setPositiveText(context.getResources().getString(R.string.vivo_agree_label))
                .setNegativeText(context.getResources().getString(R.string.fp_dialog_not_agree))
                .setListener(new PrivacyDialogListener() {
					
                    @Override
					public void onPrePositive() {
                        // Agreeing goes to onAgree after the listener's default handling.
                        PrivacyDialogListener.super.onPrePositive();
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }

                    // Decline and cancel both call onCancel(), so the callback cannot tell a
                    // button press from a back press or an outside tap.
                    @Override
					public void onPreNegative() {
                        PrivacyDialogListener.super.onPreNegative();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
					public void onCancel(DialogInterface dialog) {
                        PrivacyDialogListener.super.onCancel(dialog);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .createDialog();
    }

    public void show() {
        // Skips when the dialog is already on screen, so a second call does not show it again.
        if (dialog != null && !dialog.getDialog().isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the three link titles into fields first, because applyClickSpans searches the text for
     * them.
     */
    public final SpannableString buildDescription() {
        userAgreement = context.getString(R.string.fp_account_user_agreement);
        privacyPolicy = context.getString(R.string.fp_account_privacy);
        permissionDescribe = context.getString(R.string.fp_find_phone_permission_describe);
        String description;
        // isIphone only chooses the format string; both strings take the same three arguments in
        // the same order.
        if (isIphone) {
            description = context.getString(
                    R.string.fp_iphone_find_authorization_describe,
                    context.getString(R.string.fp_app_name_find),
                    context.getString(R.string.fp_account_user_agreement),
                    context.getString(R.string.fp_account_privacy));
        } else {
            description = context.getString(
                    R.string.fp_iot_find_authorization_describe,
                    context.getString(R.string.fp_app_name_find),
                    context.getString(R.string.fp_account_user_agreement),
                    context.getString(R.string.fp_account_privacy));
        }
        return applyClickSpans(description);
    }

    /**
     * Each title is found with indexOf, so only its first occurrence gets a span, and a title
     * absent from the text gets none. For example, a 14-character title found at index 5 gets a
     * span from 5 to 19. The span is exclusive at both ends, so typing next to it does not extend
     * the link.
     */
    public final SpannableString applyClickSpans(String description) {
        SpannableString spannableString = new SpannableString(description);

        AgreementClickSpan userAgreementSpan = new AgreementClickSpan(1, context);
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

    /**
     * Returns false when the constructor returned early and dialog is null.
     */
    public boolean isShowing() {
        return dialog != null && dialog.getDialog().isShowing();
    }

    public interface AgreementCallback {

        void onCancel();

        void onAgree();
    }
}
