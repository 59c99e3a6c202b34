// Stand-in for the widget library's view break point listener (breakpoint.ViewBreakPointListener): lays a view out to the span of the grid operation.
package breakpoint;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VPixelUtils;

public class ViewBreakPointListener implements BreakPointListener {
    private final View view;

    public ViewBreakPointListener(View view) {
        this.view = view;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        if (gridOp == null || gridOp.getGridInfo() == null || gridOp.getSelfConfig() == null) {
            return;
        }
        int span = (int) gridOp.getSelfConfig().getSpan();
        int itemWidth = gridOp.getGridInfo().getItemWidth(gridOp.getGridInfo().getContentWidth());
        int space = VPixelUtils.dp2Px(gridOp.getGridInfo().getGridSpace());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && span > 0) {
            lp.width = itemWidth * span + space * (span - 1);
            view.setLayoutParams(lp);
        }
    }
}
