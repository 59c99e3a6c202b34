// Stand-in for the widget library's grid span listener of the recycler view (callback.GridSpanListener): told the span count that
// the grid takes.
package callback;

public interface GridSpanListener {
    void onSpanChanged(int spanCount);
}
