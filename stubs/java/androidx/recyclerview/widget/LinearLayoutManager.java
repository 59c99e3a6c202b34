// Stands in for androidx.recyclerview.widget.LinearLayoutManager (androidx recyclerview, not served here): lays the
// items out one after another in a vertical or horizontal line, fills and recycles them while scrolling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int orientation = VERTICAL;
    /** Position and start offset (from the start edge) of the first item shown. */
    private int anchorPosition = 0;
    private int anchorOffset = 0;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int pendingScrollOffset = INVALID_OFFSET;
    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        // A reverseLayout of true throws here, and getReverseLayout() is always false. androidx
        // supports reverse layout by laying the items out from the end.
        if (reverseLayout) {
            throw new UnsupportedOperationException("reverse layout is not supported by this stand-in");
        }
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attributes are ignored, so this is always vertical. androidx reads orientation,
        // reverseLayout and stackFromEnd from them.
        this(context);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != this.orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean getReverseLayout() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    // ---- geometry along the scroll axis ----

    int startEdge() {
        return orientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
    }

    int endEdge() {
        return orientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    int start(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return orientation == VERTICAL ? getDecoratedTop(child) - lp.topMargin : getDecoratedLeft(child) - lp.leftMargin;
    }

    int end(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return orientation == VERTICAL ? getDecoratedBottom(child) + lp.bottomMargin : getDecoratedRight(child) + lp.rightMargin;
    }

    private void offsetChildren(int delta) {
        if (orientation == VERTICAL) {
            offsetChildrenVertical(delta);
        } else {
            offsetChildrenHorizontal(delta);
        }
    }

    // ---- rows: a row is one item here; GridLayoutManager puts several items in one row ----

    int rowFirst(int position) {
        return position;
    }

    int rowLast(int position) {
        return position;
    }

    /** Measures the child and returns its size along the scroll axis, margins included. */
    int measureItem(View child, int position) {
        measureChildWithMargins(child, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return orientation == VERTICAL ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    /** Lays out a child whose row starts at rowStart and is rowSize long. */
    void placeItem(View child, int position, int rowStart, int rowSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        if (orientation == VERTICAL) {
            int left;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - getPaddingRight() - w;
            } else {
                left = getPaddingLeft();
            }
            layoutDecoratedWithMargins(child, left, rowStart, left + w, rowStart + h);
        } else {
            // Horizontal lists always run left to right here. androidx starts from the right edge
            // when the layout direction is RTL.
            int top = getPaddingTop();
            layoutDecoratedWithMargins(child, rowStart, top, rowStart + w, top + h);
        }
    }

    /** Adds the row holding position, at coordinate from (forward) or ending at from (backward); returns its size. */
    private int layoutRow(int position, int from, boolean forward) {
        int first = rowFirst(position);
        int last = rowLast(position);
        View[] views = new View[last - first + 1];
        int size = 0;
        int insertAt = 0;
        for (int p = first; p <= last; p++) {
            View child = recycler.getViewForPosition(p);
            if (forward) {
                addView(child);
            } else {
                addView(child, insertAt++);
            }
            views[p - first] = child;
            size = Math.max(size, measureItem(child, p));
        }
        int rowStart = forward ? from : from - size;
        for (int p = first; p <= last; p++) {
            placeItem(views[p - first], p, rowStart, size);
        }
        return size;
    }

    private int firstPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    private int lastPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    private int firstStart() {
        int min = Integer.MAX_VALUE;
        int first = firstPosition();
        for (int i = 0; i < getChildCount() && getPosition(getChildAt(i)) <= rowLast(first); i++) {
            min = Math.min(min, start(getChildAt(i)));
        }
        return min;
    }

    private int lastEnd() {
        int max = Integer.MIN_VALUE;
        int last = lastPosition();
        for (int i = getChildCount() - 1; i >= 0 && getPosition(getChildAt(i)) >= rowFirst(last); i--) {
            max = Math.max(max, end(getChildAt(i)));
        }
        return max;
    }

    /** Adds rows after the last one until the end edge plus extra is covered. */
    private void fillForward(int extra) {
        int count = state.getItemCount();
        while (getChildCount() > 0 && lastPosition() < count - 1 && lastEnd() < endEdge() + extra) {
            int from = lastEnd();
            layoutRow(lastPosition() + 1, from, true);
        }
    }

    /** Adds rows before the first one until the start edge minus extra is covered. */
    private void fillBackward(int extra) {
        while (getChildCount() > 0 && firstPosition() > 0 && firstStart() > startEdge() - extra) {
            int from = firstStart();
            layoutRow(firstPosition() - 1, from, false);
        }
    }

    /** Recycles the children that lie wholly outside the visible range. */
    private void recycleOutside() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (end(child) <= startEdge() || start(child) >= endEdge()) {
                if (getChildCount() > 1) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    private void updateAnchor() {
        if (getChildCount() == 0) {
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        anchorPosition = rowFirst(firstPosition());
        anchorOffset = firstStart() - startEdge();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        this.state = state;
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            anchorPosition = pendingScrollPosition;
            // Without an offset, the item is put at the start edge here. androidx scrolls only as
            // far as needed to show it, which can leave it at the end edge or where it already is.
            anchorOffset = pendingScrollOffset == INVALID_OFFSET ? 0 : pendingScrollOffset;
            pendingScrollPosition = RecyclerView.NO_POSITION;
            pendingScrollOffset = INVALID_OFFSET;
        }
        // A pending position past either end is clamped to the first or last item here. androidx
        // drops an out-of-range pending scroll position and keeps its current anchor.
        anchorPosition = rowFirst(Math.max(0, Math.min(anchorPosition, count - 1)));
        detachAndScrapAttachedViews(recycler);
        layoutRow(anchorPosition, startEdge() + anchorOffset, true);
        fillForward(0);
        fillBackward(0);
        // Close a gap at the end by moving the items towards it, then a gap at the start.
        if (lastPosition() == count - 1 && lastEnd() < endEdge()) {
            offsetChildren(endEdge() - lastEnd());
            fillBackward(0);
        }
        if (firstPosition() == 0 && firstStart() > startEdge()) {
            offsetChildren(startEdge() - firstStart());
            fillForward(0);
        }
        recycleOutside();
        updateAnchor();
    }

    /** Scrolls in steps of a quarter of the visible length, so views scrolled out are recycled before more are made. */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        this.recycler = recycler;
        this.state = state;
        int page = Math.max(1, (endEdge() - startEdge()) / 4);
        int total = 0;
        int remaining = delta;
        while (remaining != 0) {
            int step = remaining > 0 ? Math.min(remaining, page) : Math.max(remaining, -page);
            int done = scrollStep(step);
            total += done;
            if (done != step) {
                break;
            }
            remaining -= done;
        }
        return total;
    }

    private int scrollStep(int delta) {
        int actual;
        if (delta > 0) {
            fillForward(delta);
            int available = lastPosition() == state.getItemCount() - 1 ? Math.max(0, lastEnd() - endEdge()) : delta;
            actual = Math.min(delta, available);
        } else {
            fillBackward(-delta);
            int available = firstPosition() == 0 ? Math.max(0, startEdge() - firstStart()) : -delta;
            actual = -Math.min(-delta, available);
        }
        offsetChildren(-actual);
        recycleOutside();
        updateAnchor();
        return actual;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        pendingScrollOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        pendingScrollPosition = position;
        pendingScrollOffset = offset;
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    // ---- visible positions ----

    private int findVisible(boolean first, boolean completely) {
        int start = startEdge();
        int end = endEdge();
        int count = getChildCount();
        for (int k = 0; k < count; k++) {
            View child = getChildAt(first ? k : count - 1 - k);
            int s = start(child);
            int e = end(child);
            boolean visible = completely ? (s >= start && e <= end) : (s < end && e > start);
            if (visible) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    // ---- scroll bar estimates, from the average size of the items shown ----

    private float averageRowSize() {
        if (getChildCount() == 0) {
            return 0;
        }
        int rows = 0;
        int p = firstPosition();
        int last = lastPosition();
        while (p <= last) {
            rows++;
            p = rowLast(p) + 1;
        }
        return (float) (lastEnd() - firstStart()) / Math.max(1, rows);
    }

    private int rowCount(int itemCount) {
        int rows = 0;
        int p = 0;
        while (p < itemCount) {
            rows++;
            p = rowLast(p) + 1;
        }
        return rows;
    }

    private int rowIndex(int position) {
        int rows = 0;
        int p = 0;
        while (p < position) {
            rows++;
            p = rowLast(p) + 1;
        }
        return rows;
    }

    private int scrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.round(rowIndex(rowFirst(firstPosition())) * averageRowSize() + (startEdge() - firstStart()));
    }

    private int scrollExtent() {
        return getChildCount() == 0 ? 0 : Math.min(endEdge() - startEdge(), lastEnd() - firstStart());
    }

    private int scrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : Math.round(rowCount(state.getItemCount()) * averageRowSize());
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return orientation == VERTICAL ? scrollOffset(state) : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return orientation == VERTICAL ? scrollExtent() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation == VERTICAL ? scrollRange(state) : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollOffset(state) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollExtent() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollRange(state) : 0;
    }
}
