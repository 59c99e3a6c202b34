/*
 * Builds a list dialog that asks how long to share location with a family member. It reports the
 * chosen row index or a cancel to a callback. The title carries a display name taken from the
 * bean, shortened to ten characters. The dialog is built only when the context is an Activity and
 * the callback is non-null. Otherwise the field stays null and show does nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vivo.findphone.R;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

import app.dialog.AlertDialogBuilder2;

public class ShareTimeDialog {

    public Dialog dialog;

    public ShareTimeDialog(Context context, ShareTimeCallback callback, FamilyInfoBean bean) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (callback == null) {
            return;
        }
        // The name falls back in order through remark name, nickname and account number, taking
        // the first one that is non-empty. A null bean or three empty fields leave an empty name.
        String name = "";
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getRemarkName())) {
                name = bean.getRemarkName();
            } else if (!TextUtils.isEmpty(bean.getNickName())) {
                name = bean.getNickName();
            } else if (!TextUtils.isEmpty(bean.getAccountNumber())) {
                name = bean.getAccountNumber();
            }
        }
        //超过10个字符时截断并在后面显示省略号
        if (name.length() > 10) {
            name = name.substring(0, 10) + "\u22EF";
        }
        AlertDialogBuilder2 builder = new AlertDialogBuilder2(context, -4);
        builder.setTitle(context.getResources().getString(R.string.fp_set_share_time, name));

        String[] items = {context.getString(R.string.fp_share_one_hour), context.getString(R.string.fp_share_one_day), context.getString(R.string.fp_share_always)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in items: 0 for one hour, 1 for one day, 2 for always.
                callback.onTimeSelected(which);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        // Back and outside touches cannot dismiss the dialog, so only a row or the cancel button
        // closes it, and no cancel listener is needed.
        builder.setCancelable(false);
        dialog = builder.create();
    }

    /**
     * Showing is skipped when no dialog was built or it is already visible.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface ShareTimeCallback {
        void onTimeSelected(int timeType);

        void onCancel();
    }
}
