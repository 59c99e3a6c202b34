package app.fastscroll;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;

import fastscroll.ScrollState;

/**
 * A draggable scroll thumb drawn over a scrolling view.
 */
public interface FastScroller {
    /** Scroll metrics of the view and the means to scroll it. */
    interface ScrollCallback {
        int getHorizontalRange();

        int getHorizontalOffset();

        int getHorizontalExtent();

        int getVerticalRange();

        int getVerticalOffset();

        /**
         * The vertical extent, meaning the visible part of getVerticalRange, in the same units.
         */
        int getScrollExtent();

        /** Offset to use when the view reports none; -1 for none. */
        int getDefaultOffset();

        /**
         * An absolute vertical offset to scroll to, not a delta.
         */
        void setVerticalOffset(int offset);

        void scrollBy(int x, int y);

        /**
         * Runs r later on the UI thread of the view.
         */
        void runOnUi(Runnable r);

        /**
         * Null when there is no section title to show.
         */
        CharSequence getSectionTitle();

        void onScrollStateChanged(ScrollState state);

        ViewGroupOverlay getOverlay();
    }

    void attach();

    void detach();

    void release();

    void refresh();

    void updateScrollPosition();

    /**
     * The over-scroll distance in pixels.
     */
    void updateOverScroll(int overScroll);

    void applyScrollOffset(int offset);

    void applyScrollOffset(float offset);

    /**
     * Note the argument order: y comes before x.
     */
    void setScrollOffset(int y, int x);

    void setProgress(float progress);

    /**
     * Track limits in view pixels.
     */
    void setBounds(int top, int bottom);

    void setVerticalPadding(int top, int bottom);

    /**
     * The system window insets that the thumb track keeps clear of.
     */
    void setSystemInsets(int left, int top, int right, int bottom);

    int getTopPadding();

    int getBottomPadding();

    int getTopIndent();

    boolean isTopIndentEnabled();

    int getExtraTopOffset();

    boolean hasExtraTopOffset();

    boolean onTouchEvent(MotionEvent event);

    boolean onTouch(MotionEvent event);

    boolean handleTouchEvent(MotionEvent event);

    void onConfigurationChanged();

    void onDetachedFromWindow();

    void onTranslationYChanged(float translationY);

    void setEnabled(boolean enabled);

    void setScrollerEnabled(boolean enabled);

    void setScrollBarEnabled(boolean enabled);

    void setScrollBarShow(boolean show);

    void setFastScrollBarEnabled(boolean enabled);

    void setFastScrollBarShow(boolean show);

    void setAlwaysVisible(boolean alwaysVisible);

    void setAutoHideEnabled(boolean autoHide);

    void setEditingMode(boolean editing);

    void setScrollBarColor(int color);

    void setTextPopupViewEnabled(boolean enabled);

    void setPopupViewAnimationDelta(int delta);

    void setPopupViewPosition(int x, int y);
}
