// Stands in for the spring-scroll library's (com.vivo.springkit) nested scroll container: a
// FrameLayout that takes part in nested scrolling and tells its listener about scrolls and flings.
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nestedscroll.NestedScrollListener;

public class NestedScrollLayout extends FrameLayout {
    private NestedScrollListener nestedListener;

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(NestedScrollListener listener) {
        this.nestedListener = listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (nestedListener != null) {
            nestedListener.onScrollStart();
        }
        return true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (nestedListener != null) {
            nestedListener.onScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (nestedListener != null) {
            nestedListener.onFling(velocityY);
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (nestedListener != null) {
            nestedListener.onScrollEnd();
        }
    }
}
