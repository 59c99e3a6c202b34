// Stands in for androidx.recyclerview.widget.GridLayoutManager (androidx recyclerview, not served here): lays the
// items out in rows of spanCount spans, each item taking the spans its SpanSizeLookup gives.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup == null ? new DefaultSpanSizeLookup() : spanSizeLookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    private int spanSize(int position) {
        // Clamped to 1..spanCount here; androidx throws IllegalArgumentException when an item
        // needs more spans than spanCount.
        return Math.max(1, Math.min(spanCount, spanSizeLookup.getSpanSize(position)));
    }

    @Override
    int rowFirst(int position) {
        int p = position;
        while (p > 0 && spanSizeLookup.getSpanIndex(p, spanCount) != 0) {
            p--;
        }
        return p;
    }

    @Override
    int rowLast(int position) {
        int count = getItemCount();
        int p = position;
        while (p + 1 < count && spanSizeLookup.getSpanIndex(p + 1, spanCount) != 0) {
            p++;
        }
        return p;
    }

    private int crossSpace() {
        return orientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int spanStart(int spanIndex) {
        return Math.round((float) crossSpace() * spanIndex / spanCount);
    }

    @Override
    int measureItem(View child, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int index = spanSizeLookup.getSpanIndex(position, spanCount);
        int cross = spanStart(index + spanSize(position)) - spanStart(index);
        Rect insets = recyclerView.getItemDecorInsetsForChild(child);
        int crossSpec;
        int mainSpec;
        if (orientation == VERTICAL) {
            crossSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cross - insets.left - insets.right - lp.leftMargin - lp.rightMargin),
                    View.MeasureSpec.EXACTLY);
            mainSpec = lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(crossSpec, mainSpec);
            return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        }
        crossSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cross - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin),
                View.MeasureSpec.EXACTLY);
        mainSpec = lp.width >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(mainSpec, crossSpec);
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    @Override
    void placeItem(View child, int position, int rowStart, int rowSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int index = spanSizeLookup.getSpanIndex(position, spanCount);
        int crossFrom = spanStart(index);
        int crossTo = spanStart(index + spanSize(position));
        if (orientation == VERTICAL) {
            // rowSize is not used, so each item keeps its own height. androidx remeasures the
            // shorter items in a row to the row's size.
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            int left;
            int right;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                right = getWidth() - getPaddingRight() - crossFrom;
                left = getWidth() - getPaddingRight() - crossTo;
            } else {
                left = getPaddingLeft() + crossFrom;
                right = getPaddingLeft() + crossTo;
            }
            layoutDecoratedWithMargins(child, left, rowStart, right, rowStart + h);
        } else {
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            layoutDecoratedWithMargins(child, rowStart, getPaddingTop() + crossFrom, rowStart + w, getPaddingTop() + crossTo);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return orientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Tells how many spans each item takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        /** The span an item starts at: items fill each row from span 0 and wrap when one does not fit. */
        public int getSpanIndex(int position, int spanCount) {
            int spanSize = getSpanSize(position);
            if (spanSize >= spanCount) {
                return 0;
            }
            int span = 0;
            for (int i = 0; i < position; i++) {
                int size = getSpanSize(i);
                span += size;
                if (span == spanCount) {
                    span = 0;
                } else if (span > spanCount) {
                    span = size;
                }
            }
            if (span + spanSize <= spanCount) {
                return span;
            }
            return 0;
        }

    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }
}
