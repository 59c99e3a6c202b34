// Stand-in for the widget library's break point listener (breakpoint.BreakPointListener): told the grid operation of the width class
// that the window entered; a grid view asks for it again with filterBreakPoint.
package breakpoint;

import android.content.res.Configuration;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.ResponsiveState;

public interface BreakPointListener {
    void onBreakPointChange(GridOp gridOp);

    /** Dispatches the grid operation for the width (dp; negative for the current width) to this listener again. */
    default boolean filterBreakPoint(int widthDp, Configuration config, ResponsiveState state, Object target) {
        if (!(this instanceof GridRecyclerView)) {
            return false;
        }
        GridContainer container = ((GridRecyclerView) this).getGridContainer();
        if (container == null) {
            return false;
        }
        ResponsiveState s = state != null ? state : container.getResponsiveState();
        return container.dispatchLayout(widthDp, config, s, target != null ? target : this);
    }
}
