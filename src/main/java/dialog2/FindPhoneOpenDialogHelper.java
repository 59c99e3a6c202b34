/*
 * Shows the "find-phone opened" success dialog and, depending on a flag fixed at construction,
 * chains a security reminder dialog after it. Both dialogs are built lazily on first show and then
 * reused, so later calls only show the same instance again. When the success dialog is dismissed,
 * either the security dialog is shown (flag true) or the DismissListener fires straight away. In
 * the first case the listener fires when the security dialog is dismissed, so it marks the end of
 * the whole sequence. Both dialogs can send the user to the account password-recovery page.
 */
package dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;

import app.dialog.AlertDialogBuilder2;
import widget.TouchLinkListener;

public class FindPhoneOpenDialogHelper {
    private Dialog securityDialog;
    private Dialog openSuccessDialog;
    private boolean showSecurityOnDismiss;
    private Activity activity;
    private DismissListener dismissListener;


    public interface DismissListener {
        void onDismiss();
    }

    public FindPhoneOpenDialogHelper(Activity activity, boolean showSecurityOnDismiss, DismissListener dismissListener) {
        this.activity = activity;
        this.showSecurityOnDismiss = showSecurityOnDismiss;
        this.dismissListener = dismissListener;
    }

    /**
     * If the dialog is showing, dismissing it runs its dismiss listener and so notifies
     * dismissListener as well.
     */
    public void dismissSecurityDialog() {
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
    }

    public void showSecurityDialog() {
        // A dialog cannot be attached to a finishing or destroyed Activity, so nothing is shown
        // then; a null activity is rejected the same way.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Built only once; the listeners captured here stay in place for every later show.
        if (securityDialog == null) {
            securityDialog = new AlertDialogBuilder2(activity, -2)
                    .setTitle(R.string.fp_security_reminder_title)
                    .setMessage(R.string.fp_security_reminder_content)
                    .setPositiveButton(R.string.fp_change_password, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转找回密码页面
                            BBKAccountManager.getInstance().accountFindPwd(1, true, activity);
                        }
                    })
                    .setNegativeButton(R.string.fp_not_change_password, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        }
                    })
                    .create();
        }

        if (securityDialog instanceof com.torviria.widget.dialog.d_2) {
            ((com.torviria.widget.dialog.d_2) securityDialog).l(false);
        }
        securityDialog.setCanceledOnTouchOutside(false);
        // The isShowing check keeps a repeated call from showing the same dialog twice.
        if (!securityDialog.isShowing()) {
            securityDialog.show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showOpenSuccessDialog(DialogInterface.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        //当 “查找手机开启成功” 弹窗消失时，按需弹出“手机安全提醒”
        if (openSuccessDialog == null) {
            // The onClickListener passed on the first call is bound to the reused dialog, so a
            // different listener passed on a later call has no effect.
            AlertDialogBuilder2 dialogBuilder = new AlertDialogBuilder2(activity, -1)
                    .setTitle(R.string.fp_find_phone_opened)
                    .setIcon(DeviceIdUtil.isSecurityChip() ? R.drawable.fp_dialog_security_chip_icon : R.drawable.fp_dialog_system_encrypt_icon)
                    .setMessageText("")
                    .setButton(R.string.had_known, onClickListener)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (showSecurityOnDismiss) {
                                showSecurityDialog();
                            } else {
                                if (dismissListener != null) {
                                    dismissListener.onDismiss();
                                }
                            }

                        }
                    });

            // A highlight color of 0 is fully transparent, so no colored highlight stays behind
            // when a link in the message is pressed.
            dialogBuilder.getMessageView().setHighlightColor(0);
            // Touches on the message view go to TouchLinkListener, whose click callback opens the
            // password-recovery page, just like the security dialog's positive button.
            dialogBuilder.getMessageView().setOnTouchListener(new TouchLinkListener(activity, dialogBuilder.getMessageView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转找回密码页面
                    BBKAccountManager.getInstance().accountFindPwd(1, true, activity);
                }
            }));

            // LinkMovementMethod lets link spans in the message text receive clicks.
            dialogBuilder.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
            openSuccessDialog = dialogBuilder.create();
        }

        if (openSuccessDialog instanceof com.torviria.widget.dialog.d_2) {
            ((com.torviria.widget.dialog.d_2) openSuccessDialog).l(false);
        }
        openSuccessDialog.setCanceledOnTouchOutside(false);
        if (!openSuccessDialog.isShowing()) {
            openSuccessDialog.show();
        }
    }
}
