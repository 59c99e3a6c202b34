// Stand-in for the widget library's dialog scroll view (com.torviria.widget.dialog.VCustomScrollView): a ScrollView that tells its
// scroll range, offset and extent to the dialog's fast scroller and scrolls to an offset.
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VCustomScrollView extends ScrollView {
    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    /** Scrolls to the vertical offset. */
    public void b(int offset) {
        scrollTo(getScrollX(), offset);
    }
}
