// Stands in for androidx.core.widget.NestedScrollView (androidx core, not served here): a vertical scroll view; the
// platform ScrollView does the scrolling (it takes part in nested scrolling itself).
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;

/**
 * Unlike androidx, where this class is a FrameLayout, this stub is a ScrollView.
 */
public class NestedScrollView extends ScrollView implements NestedScrollingChild {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
