// Stands in for androidx.viewpager.widget.ViewPager (androidx viewpager, not served here): shows the current page of
// its PagerAdapter, filling the pager; setCurrentItem changes page (no swipe paging in this stand-in).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentObject;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeCurrent();
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (target != currentItem || currentObject == null) {
            removeCurrent();
            currentItem = target;
            populate();
        }
    }

    private void removeCurrent() {
        if (adapter != null && currentObject != null) {
            adapter.destroyItem(this, currentItem, currentObject);
            currentObject = null;
        }
    }

    /**
     * Only the current page is instantiated; the library also keeps one page on each side by
     * default.
     */
    private void populate() {
        if (adapter != null && adapter.getCount() > 0) {
            currentObject = adapter.instantiateItem(this, currentItem);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean current = adapter != null && currentObject != null && adapter.isViewFromObject(child, currentObject);
            child.setVisibility(current ? VISIBLE : INVISIBLE);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
