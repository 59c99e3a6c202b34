// Stand-in for the widget library's grid rule dispatcher (gridrule.GridRuleHelper): picks the grid operation of the current window width
// from the view's grid rule and hands it to the view's break point listener.
package gridrule;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import breakpoint.BreakPointListener;
import breakpoint.GridOp;
import gridcontainer.ResponsiveState;

public class GridRuleHelper {
    private final View view;
    private GridRule gridRule;
    private GridOp lastOp;

    public GridRuleHelper(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
    }

    public GridRule getGridRule() {
        return gridRule;
    }

    public void setCustomGridRule(GridRule gridRule) {
        this.gridRule = gridRule;
        this.lastOp = null;
    }

    public boolean dispatchLayout(int widthDp, Configuration config, ResponsiveState state, Object target) {
        return dispatchLayoutFull(widthDp, config, state, target, false);
    }

    /** widthDp below 0 takes the configuration's width. Returns whether an operation was handed on. */
    public boolean dispatchLayoutFull(int widthDp, Configuration config, ResponsiveState state, Object target, boolean force) {
        if (gridRule == null) {
            return false;
        }
        int width = widthDp >= 0 ? widthDp : (config != null ? config.screenWidthDp : 0);
        if (width < gridRule.getMinWidth() || width > gridRule.getMaxWidth()) {
            return false;
        }
        GridOp match = null;
        for (Object obj : gridRule.getGridOps()) {
            if (obj instanceof GridOp) {
                GridOp op = (GridOp) obj;
                if (op.getBreakPoint() != null && width >= op.getBreakPoint().getThreshold()
                        && (match == null || op.getBreakPoint().getThreshold() > match.getBreakPoint().getThreshold())) {
                    match = op;
                }
            }
        }
        if (match == null || (match == lastOp && !force)) {
            return false;
        }
        lastOp = match;
        Object listener = target != null ? target : view;
        if (listener instanceof BreakPointListener) {
            ((BreakPointListener) listener).onBreakPointChange(match);
            return true;
        }
        return false;
    }
}
