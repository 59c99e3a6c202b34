// Stand-in for the widget library's break point listener (breakpoint.BreakPointListener): told the grid operation of the width class that the window entered.
package breakpoint;

public interface BreakPointListener {
    void onBreakPointChange(GridOp gridOp);
}
