/*
 * A ListView that turns off the built-in vertical scrollbar and registers its grid rule with
 * GridRuleManager during construction. The FastScroller is created lazily by setScrollBarEnabled
 * or setFastScrollBarEnabled, so the other scroller setters do nothing until one of those two has
 * run. When the scroller exists, layout, scroll, touch, configuration and detach callbacks are
 * forwarded to it. The public getters expose the protected scroll metrics, and
 * updateSelectionFromScroll turns a coordinate along the track into a list position and selects
 * it.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import rulemanager.GridRuleManager;

import gridrule.GridRule;
import gridrule.GridRuleHost;

import com.torviria.core.utils.VRomVersionUtils;

import app.fastscroll.FastScroller;
import app.fastscroll.FastScrollerBuilder;
import app.fastscroll.IndentHelper;

public class VFastListView extends ListView implements IndentHelper, GridRuleHost {
    /**
     * Null until setScrollBarEnabled or setFastScrollBarEnabled creates it.
     */
    public FastScroller fastScroll = null;
    /**
     * Vertical scroll range captured at the end of each layout; getVerticalScrollRange compares it
     * with the current extent.
     */
    public int lastScrollRange = 0;
    /**
     * Set by a configuration change; the next scroll change refreshes the scroller once more and
     * clears it.
     */
    public boolean needsRefresh = false;
    public IndentHelper indentHelper;
    /**
     * Chooses between the two position formulas in updateSelectionFromScroll; true selects the
     * rounded one.
     */
    public boolean useNewCalculationAlgo = true;
    /**
     * Last position passed to setSelection; starting at -1 means a first result of 0 still counts
     * as new.
     */
    public int lastSelection = -1;

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScrollBar();
        // Runs after initScrollBar and registers this view's grid rule from the same attributes
        // and style arguments the list was built with.
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initScrollBar() {
        // Turns off the platform vertical scrollbar; the FastScroller takes its place.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Set alongside the immediate refresh below, so a second refresh also happens at the next
        // scroll change.
        needsRefresh = true;
        if (indentHelper != null) {
            indentHelper.updateIndent(newConfig);
        }
        if (fastScroll != null) {
            fastScroll.refresh();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastScroll != null) {
            fastScroll.release();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroll != null) {
            fastScroll.updateScrollPosition();

            // The position is updated before any pending refresh, and the flag is cleared even
            // when no refresh was pending.
            if (needsRefresh) {
                fastScroll.refresh();
            }
            needsRefresh = false;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A nonzero scrollY, for example -30, shifts the scroller by the opposite amount, 30.
        if (getScrollY() != 0) {
            if (fastScroll != null) {
                fastScroll.applyScrollOffset(-getScrollY());
            }
        }
    }

    public void setScrollBarEnabled(final boolean enabled) {
        if (fastScroll == null) {
            // Both enable setters share this lazy creation, so whichever runs first builds the
            // scroller for this list.
            fastScroll = createFastScroll(this);
        }
        fastScroll.setScrollBarEnabled(enabled);
    }

    public void setFastScrollBarEnabled(final boolean enabled) {
        if (fastScroll == null) {
            fastScroll = createFastScroll(this);
        }
        fastScroll.setFastScrollBarEnabled(enabled);
    }

    public final FastScroller createFastScroll(ListView listView) {
        // Zero padding and the default style; the callers store the result in fastScroll.
        return new FastScrollerBuilder(listView)
                .setPadding(0, 0, 0, 0)
                .useDefaultStyle()
                .build();

    }

    public void setScrollBarColor(final int fastThumbNormal) {
        // Like the setters below, this does nothing before the scroller exists, so an enable
        // setter has to be called first.
        if (fastScroll == null) {
            return;
        }
        fastScroll.setScrollBarColor(fastThumbNormal);
    }

    public void setPopupViewAnimationDelta(final int xDelta) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setPopupViewAnimationDelta(xDelta);
    }

    public void setScrollBarShow(final boolean show) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setScrollBarShow(show);
    }

    public void setFastScrollBarShow(final boolean show) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setFastScrollBarShow(show);
    }

    public void setTextPopupViewEnabled(final boolean enabled) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setTextPopupViewEnabled(enabled);
    }

    public FastScroller getFastScroll() {
        return fastScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scroller sees each event first; when it consumes one, the list's own touch handling
        // never gets it.
        if (fastScroll != null && fastScroll.handleTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    public void setEditingMode(boolean editingMode) {
        if (fastScroll != null) {
            fastScroll.setEditingMode(editingMode);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Records the range after every layout, before the scroller reads the new position.
        lastScrollRange = computeVerticalScrollRange();
        if (fastScroll != null) {
            fastScroll.updateScrollPosition();
        }
    }

    @Override
    public IndentHelper getIndentHelper() {
        return indentHelper;
    }

    public View getView() {
        return this;
    }

    public void setUseNewCalculationAlgo(boolean isEnable) {
        useNewCalculationAlgo = isEnable;
    }


    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    public void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridRuleManager.getInstance().initGridRule(getView(), attrs, defStyleAttr, defStyleRes);
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getVerticalScrollRange() {
        // The range is recomputed only when the recorded range exceeds the visible extent;
        // recorded 500 with extent 800 returns 500 as it is.
        if (lastScrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        }
        return lastScrollRange;
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public void flingIfNonZero(int velocityY) {
        // Zero velocity is ignored; otherwise the fling starts and invalidate requests a redraw.
        if (velocityY != 0) {
            fling(velocityY);
            invalidate();
        }
    }

    // Maps the thumb position on the track to a list position and selects it.
    public void updateSelectionFromScroll(int firstVisibleItem, int visibleItemCount) {
        // visibleItemCount is used as a vertical coordinate measured below the scroller's top
        // padding; 0 or less means the top.
        int scrollY = visibleItemCount - fastScroll.getTopPadding();
        int indent = 0;
        float systemVersion = VRomVersionUtils.getMergedRomVersion(getContext());
        // Below merged version 15 and not above Vos6_0, the top indent applies; otherwise the
        // extra top offset applies when present, and the top indent replaces it when enabled. For
        // example, an extra offset of 20 with the top indent disabled gives an indent of 20.
        if (!(systemVersion >= 15.0f) && !VRomVersionUtils.isGreaterThanVos6_0(getContext())) {
            indent = fastScroll.getTopIndent();
        } else {
            if (fastScroll.hasExtraTopOffset()) {
                indent = fastScroll.getExtraTopOffset();
            }
            if (fastScroll.isTopIndentEnabled()) {
                indent = fastScroll.getTopIndent();
            }
        }
        int position = 0;
        if (useNewCalculationAlgo) {
            // Rounded share of the items not on screen: count 100, first 0, last 9, a track of
            // 1000 after indent and paddings, and scrollY 500 give round(500 * 91 / 1000) =
            // round(45.5) = 46.
            position = Math.round(1F * scrollY * (getCount() - (getLastVisiblePosition() - getFirstVisiblePosition()))
                    / (getHeight() - indent - fastScroll.getTopPadding() - fastScroll.getBottomPadding())
            );
        } else {
            // The older formula scales the last index: 500 on a 1000 track is 0.5, and 0.5 times
            // 99 is 49.5, which truncates to 49.
            float proportion = 1F * scrollY / (getHeight() - indent - fastScroll.getTopPadding() - fastScroll.getBottomPadding());
            position = (int) ((getCount() - 1) * proportion);
        }

        // Overrides either formula, so any coordinate at or above the track top selects position
        // 0.
        if (scrollY <= 0) {
            position = 0;
        }
        // Skips setSelection when the position repeats, so movement within one item does not
        // reselect it.
        if (lastSelection != position) {
            setSelection(position);
            lastSelection = position;
        }
    }

}
