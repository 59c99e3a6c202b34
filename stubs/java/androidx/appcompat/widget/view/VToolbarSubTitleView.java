// Stands in for androidx.appcompat.widget.view.VToolbarSubTitleView (the widget library's toolbar subtitle view): a text view with its collapsing-layout description.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import collapsing.ToolbarLayoutHelper;

public class VToolbarSubTitleView extends VFontLimitedTextView {
    /** Describes this view to the collapsing toolbar layout. */
    private final ToolbarLayoutHelper collapsingItem = new ToolbarLayoutHelper();

    public VToolbarSubTitleView(Context context) {
        super(context);
    }

    public VToolbarSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VToolbarSubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToolbarLayoutHelper getCollapsingItem() {
        return collapsingItem;
    }
}
