// Stands in for androidx.recyclerview.widget.StaggeredGridLayoutManager (androidx recyclerview, not served here):
// vertical columns of equal width; each item goes into the column that is shortest so far, and the whole
// arrangement scrolls.
package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int spanCount;
    private int scrollOffset;
    private int contentHeight;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // The library's StaggeredGridLayoutManager also lays out horizontal grids; this stub
        // throws for any orientation but VERTICAL.
        if (orientation != VERTICAL) {
            throw new UnsupportedOperationException("only vertical staggered grids are supported by this stand-in");
        }
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
            requestLayout();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getOrientation() {
        return VERTICAL;
    }

    /**
     * Always false here; the library honours setReverseLayout.
     */
    public boolean getReverseLayout() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is bound and laid out on each pass, while the library lays out only the
        // visible ones.
        detachAndScrapAttachedViews(recycler);
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        int[] columnBottoms = new int[spanCount];
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int p = 0; p < state.getItemCount(); p++) {
            int column = 0;
            for (int c = 1; c < spanCount; c++) {
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            View child = recycler.getViewForPosition(p);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int from = space * column / spanCount;
            int to = space * (column + 1) / spanCount;
            android.graphics.Rect insets = recyclerView.getItemDecorInsetsForChild(child);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, to - from - insets.left - insets.right - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
            int heightSpec = lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            int left = rtl ? getWidth() - getPaddingRight() - to : getPaddingLeft() + from;
            int right = rtl ? getWidth() - getPaddingRight() - from : getPaddingLeft() + to;
            int top = getPaddingTop() + columnBottoms[column];
            layoutDecoratedWithMargins(child, left, top, right, top + h);
            columnBottoms[column] += h;
        }
        contentHeight = 0;
        for (int bottom : columnBottoms) {
            contentHeight = Math.max(contentHeight, bottom);
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        offsetChildrenVertical(-scrollOffset);
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int actual = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-actual);
        return actual;
    }

    @Override
    public void scrollToPosition(int position) {
        View child = findViewByPosition(position);
        if (child != null) {
            scrollOffset += getDecoratedTop(child) - getPaddingTop();
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }
}
