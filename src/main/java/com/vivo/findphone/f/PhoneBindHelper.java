package com.vivo.findphone.f;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.findphone.R;
import com.vivo.findphone.manager.FindPhoneUiHelper;
import com.vivo.findphone.ui.widget.CommonDialog;

/**
 * Asks whether find phone, which is bound to the account, is to be closed too. The choice goes to
 * the listener: 1 close, 0 keep.
 */
public class PhoneBindHelper {
    private final Context context;
    private final FindPhoneUiHelper helper;

    public PhoneBindHelper(Context context, FindPhoneUiHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * Builds and shows the dialog right away. Without a listener, the dialog still shows and the
     * choice is simply dropped.
     */
    public void setChoiceListener(final OnChoiceListener listener) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.fp_close_find_phone_dialog_title_revision);
        dialog.setMessage(R.string.fp_close_find_phone_dialog_content_modify_revision);
        dialog.setNegativeButton(R.string.cancel);
        dialog.setPositiveButton(R.string.vivo_ok_label);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    // Result 0, the positive button, becomes 1 (close). The negative button (1)
                    // and neither button (-1) both become 0 (keep).
                    listener.onChoice(dialog.getResult() == 0 ? 1 : 0);
                }
            }
        });
        dialog.show();
    }
}
