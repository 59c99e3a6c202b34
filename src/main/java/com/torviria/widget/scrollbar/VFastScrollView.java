/*
 * A ScrollView that turns off the standard vertical bar and forwards layout, scroll, touch,
 * configuration and detach events to an optional FastScroller, which the two enable setters build
 * on first use. The scroll range is cached in scrollRange after each layout and whenever scrolling
 * sits at the top, and getVerticalScrollRange chooses between that cache and the live range.
 * onScrollChanged uses these values to report either over-scroll or a plain position update to the
 * scroller. Touches reach the fast scroller before normal scrolling. During construction the view
 * registers its grid rule with the GridRuleManager singleton, which later returns the rule by
 * view.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import gridmanager.GridRuleManager;

import gridrule.GridRule;
import gridrule.GridRuleHost;

import app.fastscroll.FastScroller;
import app.fastscroll.FastScrollerBuilder;
import app.fastscroll.IndentHelper;

public class VFastScrollView extends ScrollView implements IndentHelper, GridRuleHost {
    /**
     * Null until setFastScrollBarEnabled or setScrollBarEnabled builds one; every other setter and
     * callback checks for null and then does nothing, so styling calls made before enabling have
     * no effect.
     */
    public FastScroller fastScroll = null;
    /**
     * Cached vertical range, refreshed after every layout and whenever computeScroll runs with the
     * view at the top; getVerticalScrollRange and onScrollChanged compare against it.
     */
    public int scrollRange = 0;
    /**
     * Set by onConfigurationChanged and cleared by the next onScrollChanged that finds a fast
     * scroller, which then repeats the scroller's configuration update.
     */
    public boolean configChanged = false;

    public IndentHelper indentHelper;


    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initScrollBar();
        initGridRule(attrs, defStyleAttr, defStyleRes);
    }

    private FastScroller createFastScroll() {
        // Built with zero padding; the bar's vertical insets are applied afterwards through i.
        return new FastScrollerBuilder(this).setPadding(0, 0, 0, 0).setDefaults().build();
    }

    private void initScrollBar() {
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    @Override
    public IndentHelper getIndentHelper() {
        return indentHelper;
    }

    public View getView() {
        return this;
    }


    public void initGridRule(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Registers this view with the GridRuleManager singleton; getGridRule later looks the rule
        // up by the same view.
        GridRuleManager.getInstance().init(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // 确保scrollview滑动到顶部时,计算的范围是准确的
        if (getScrollY() == 0) {
            scrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the framework dispatch is swallowed and the event
            // is reported as consumed.
            return true;
        }
    }

    // Posts the fling so it runs on the next frame
    public void flingDelayed(final int velocityY) {
        post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread once the view's message queue reaches it, so the caller's
                // current work finishes first.
                VFastScrollView.this.fling(velocityY);
            }
        });
    }

    public FastScroller getFastScroll() {
        return fastScroll;
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        // A cached range larger than the visible extent selects the live range; otherwise the
        // cached value is returned. With extent 800, cached 1200 gives
        // computeVerticalScrollRange() and cached 600 gives 600.
        if (scrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        } else {
            return scrollRange;
        }
    }

    public void setFastScrollOffset(int y, int x) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setScrollOffset(y, x);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.indentHelper != null) {
            indentHelper.updateConfiguration(newConfig);
        }
        configChanged = true;
        if (fastScroll != null) {
            fastScroll.onConfigurationChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastScroll != null) {
            fastScroll.onDetachedFromWindow();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed after each layout so the cache follows content size changes before the fast
        // scroller repositions.
        scrollRange = computeVerticalScrollRange();
        if (fastScroll != null) {
            fastScroll.updateScrollPosition();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroll != null) {
            // Over-scrolled past the top
            if (getScrollY() < 0) {
                // Negative scrollY is over-scroll above the top; its magnitude is passed as a
                // positive amount, e.g. 40 for scrollY -40.
                fastScroll.updateOverScroll(-getScrollY());
            } else {
                int verticalScrollRange = getVerticalScrollRange();
                // The range exceeds the cached value when it grew since the last refresh; the
                // difference is passed negated, e.g. cached 1000 and range 1100 give -100.
                if (verticalScrollRange > scrollRange) {
                    fastScroll.updateOverScroll(scrollRange - getVerticalScrollRange());
                } else {
                    fastScroll.updateScrollPosition();
                }
            }
            // Apply a pending configuration change once scrolling resumes
            if (configChanged) {
                fastScroll.onConfigurationChanged();
            }
            // Cleared even when nothing was pending, so a configuration change is replayed at most
            // once.
            configChanged = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fastScroll != null) {
            // Only events the fast scroller does not consume reach normal ScrollView scrolling.
            boolean consumed = fastScroll.onTouchEvent(event);
            if (consumed) return true;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /** Keeps the fast scroll bar between a top and a bottom bar of these heights (px). */
    public void i(int topHeight, int bottomHeight) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setVerticalPadding(topHeight, bottomHeight);
    }

    public void setEditingMode(boolean enabled) {
        if (fastScroll != null) {
            fastScroll.setEditingMode(enabled);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        if (fastScroll == null) {
            fastScroll = createFastScroll();
        }
        fastScroll.setFastScrollBarEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean show) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setFastScrollBarShow(show);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setPopupViewAnimationDelta(delta);
    }

    public void setScrollBarColor(int color) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setScrollBarColor(color);
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (fastScroll == null) {
            fastScroll = createFastScroll();
        }
        fastScroll.setScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setScrollBarShow(show);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setTextPopupViewEnabled(enabled);
    }
}
