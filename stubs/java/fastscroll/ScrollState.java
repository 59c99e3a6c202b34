// Stand-in for the widget library's scroll state (fastscroll.ScrollState) that a fast scroller reports to its callback.
package fastscroll;

public enum ScrollState {
    IDLE,
    DRAGGING,
    SETTLING
}
