// Stand-in for the widget library's popup icon view (com.torviria.widget.popup.VListPopupWindowImageView): an ImageView whose icon
// the popup tints.
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VListPopupWindowImageView extends ImageView {
    public VListPopupWindowImageView(Context context) {
        this(context, null);
    }

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        setImageTintList(tint);
    }
}
