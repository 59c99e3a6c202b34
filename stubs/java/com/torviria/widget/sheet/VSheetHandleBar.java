// Stand-in for the widget library's sheet handle bar (com.torviria.widget.sheet.VSheetHandleBar): the grip at the top of a sheet;
// a tap expands a collapsed sheet or collapses an expanded one through its behavior, and it shows the sheet's state.
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VSheetHandleBar extends ImageView {
    private VBottomSheetBehavior<?> behavior;
    private int state = VBottomSheetBehavior.STATE_EXPANDED;

    public VSheetHandleBar(Context context) {
        this(context, null);
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setBehavior(VBottomSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    /** Shows the state: the bar is fully opaque while the sheet is expanded. */
    public void setState(int state) {
        this.state = state;
        setAlpha(state == VBottomSheetBehavior.STATE_EXPANDED ? 1f : 0.6f);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (behavior != null) {
            behavior.setState(behavior.getState() == VBottomSheetBehavior.STATE_EXPANDED
                    ? VBottomSheetBehavior.STATE_COLLAPSED : VBottomSheetBehavior.STATE_EXPANDED);
            return true;
        }
        return handled;
    }
}
