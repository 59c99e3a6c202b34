// Stand-in for the widget library's dialog check box (com.torviria.widget.dialog.VDialogCustomCheckBox): a VCheckBox of a style
// type, with the dialog's text color.
package com.torviria.widget.dialog;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.selection.VCheckBox;

public class VDialogCustomCheckBox extends VCheckBox {
    public VDialogCustomCheckBox(Context context, int typeId) {
        super(context, typeId, VCheckBox.COMPAT_TYPE_DEFAULT);
    }

    /** Whether the box is checked. */
    public boolean o() {
        return isChecked();
    }

    public void setTextColorResId(int colorResId) {
        setTextColor(VResUtils.getColorStateList(getContext(), colorResId));
    }
}
