// Stand-in for the widget library's scroll view helper (scroll.ScrollViewUtils): sets the over-scroll effect and the scroll bar
// and fill of a ScrollView.
package scroll;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewUtils {
    /** Turns the over-scroll (edge) effect on or off. */
    public static void setScrollEffect(Context context, ScrollView scrollView, boolean enabled) {
        if (scrollView != null) {
            scrollView.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    /** Readies a content scroll view: its content fills the viewport, and the edge effect is on or off. */
    public static void setupScrollView(Context context, ScrollView scrollView, boolean effect) {
        if (scrollView == null) {
            return;
        }
        scrollView.setFillViewport(true);
        setScrollEffect(context, scrollView, effect);
    }
}
