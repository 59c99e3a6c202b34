/*
 * Concrete privacy dialog. Its constructor passes every argument unchanged and in the same order
 * to BasePrivacyDialog, which builds the content and inner dialog at once; themeColor becomes the
 * color applied to the positive button and checkBoxs the String items shown as checkboxes.
 * DialogBuilder.createDialog creates instances of it.
 */
package app.privacy.dialog;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 隐私协议
 */
public  class PrivacyDialog extends BasePrivacyDialog {

    public PrivacyDialog(Context context, int themeResId,
                         Object appIcon,
                         CharSequence title,
                         CharSequence message,
                         CharSequence subTitle,
                         View operationView,
                         ArrayList checkBoxs,
                         CharSequence positiveText,
                         CharSequence negativeText,
                         int themeColor,
                         PrivacyDialogListener listener,
                         int checkedIndex,
                         boolean forceNewStyle,
                         boolean alwaysApplyColor) {
        super(context, themeResId, appIcon, title, message, subTitle, operationView, checkBoxs, positiveText, negativeText, themeColor, listener, checkedIndex, forceNewStyle, alwaysApplyColor);
    }
}
