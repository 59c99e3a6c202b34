// Stand-in for the widget library's checkable list row text (com.torviria.widget.dialog.VRadioButtonTextView): a CheckedTextView
// that shows a radio mark when checked.
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class VRadioButtonTextView extends CheckedTextView {
    public VRadioButtonTextView(Context context) {
        this(context, null);
    }

    public VRadioButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getCheckMarkDrawable() == null) {
            setCheckMarkDrawable(android.R.drawable.btn_radio);
        }
    }
}
