// Stand-in for the widget library's component divider (com.torviria.widget.components.divider.VDivider), joined to the library's
// divider line (com.torviria.widget.dividerline.VDivider), which draws it.
package com.torviria.widget.components.divider;

import android.content.Context;
import android.util.AttributeSet;

public class VDivider extends com.torviria.widget.dividerline.VDivider {
    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
