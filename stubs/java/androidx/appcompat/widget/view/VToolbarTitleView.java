// Stands in for androidx.appcompat.widget.view.VToolbarTitleView (the widget library's toolbar title view): a text view with its collapsing-layout description.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import collapsing.ToolbarLayoutHelper;

public class VToolbarTitleView extends VFontLimitedTextView {
    /** Describes this view to the collapsing toolbar layout. */
    private final ToolbarLayoutHelper collapsingItem = new ToolbarLayoutHelper();

    public VToolbarTitleView(Context context) {
        super(context);
    }

    public VToolbarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VToolbarTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToolbarLayoutHelper getCollapsingItem() {
        return collapsingItem;
    }
}
