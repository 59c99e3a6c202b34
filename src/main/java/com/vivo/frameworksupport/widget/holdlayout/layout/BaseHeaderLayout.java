/*
 * Defines the contract for a header view inside a HoldingLayout. It receives offsets, frame
 * progress and its holding layout, reports its image's bottom edge and sub views, and gets and
 * sets a State. There is no context-only constructor, so subclasses must pass attributes, possibly
 * null, to super.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Base class of the header layout.
 */
public abstract class BaseHeaderLayout extends FrameLayout {
    public BaseHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setHeaderOffset(int offsetY);

    public abstract void setHoldingLayout(HoldingLayout layout);

    public abstract void setFrameProgress(int frames, int y, boolean needsScroll);

    public abstract int getImageViewBottom();

    public abstract State getState();

    public abstract void setState(State state);

    public abstract Map<String, Object> getSubViews();

    public abstract void setZoomEffect(boolean effect);

    /**
     * Defines the current state of headerView.
     */
    enum State {
        SCROLL,
        RESET,
        HOLD,
    }
}
