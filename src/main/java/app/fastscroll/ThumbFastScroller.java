package app.fastscroll;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;

import fastscroll.ScrollState;

/**
 * The FastScroller that FastScrollerBuilder makes: a rounded thumb in the view's overlay at the end
 * edge, placed by the scroll offset; dragging it scrolls the view in proportion.
 */
class ThumbFastScroller implements FastScroller {
    /**
     * Time the thumb stays shown after the last activity before auto-hide.
     */
    private static final long HIDE_DELAY_MS = 1500;

    private final ViewGroup view;
    private final ScrollCallback callback;
    private final Rect padding = new Rect();
    private final GradientDrawable thumb = new GradientDrawable();
    private final int thumbWidth;
    private final int minThumbHeight;
    private final int touchSlop;
    /**
     * A single instance, so removeCallbacks can find the pending hide.
     */
    private final Runnable hideRunnable = this::hideNow;
    private boolean attached;
    private boolean enabled = true;
    private boolean barShow = true;
    private boolean alwaysVisible;
    private boolean autoHide = true;
    private boolean editing;
    private boolean textPopupEnabled;
    private boolean dragging;
    private boolean visible;
    /**
     * -1 means unset: top falls back to 0 and bottom to the view height.
     */
    private int boundsTop = -1;
    private int boundsBottom = -1;
    private int overScroll;
    private int scrollOffsetY;
    private int popupDelta;
    private float translationY;
    private float lastTouchY;
    private final Rect systemInsets = new Rect();

    ThumbFastScroller(ViewGroup view, ScrollCallback callback, Rect padding) {
        this.view = view;
        this.callback = callback;
        this.padding.set(padding);
        thumbWidth = VPixelUtils.dp2Px(view.getContext(), 4);
        minThumbHeight = VPixelUtils.dp2Px(view.getContext(), 40);
        touchSlop = VPixelUtils.dp2Px(view.getContext(), 16);
        thumb.setCornerRadius(thumbWidth / 2f);
        // Keeps the theme color's RGB and replaces its alpha with 0x66, about 40 percent.
        thumb.setColor(ColorStateList.valueOf((VThemeIconUtils.getThemeMainColor(view.getContext()) & 0xFFFFFF) | 0x66000000));
    }

    @Override
    public void attach() {
        // Adding the thumb happens once. Repeated calls only place the thumb again.
        if (!attached) {
            callback.getOverlay().add(thumb);
            attached = true;
        }
        updateScrollPosition();
    }

    @Override
    public void detach() {
        if (attached) {
            callback.getOverlay().remove(thumb);
            attached = false;
        }
        // A pending hide is dropped so that it does not run after detaching.
        view.removeCallbacks(hideRunnable);
    }

    @Override
    public void release() {
        detach();
    }

    @Override
    public void refresh() {
        updateScrollPosition();
    }

    private int top() {
        // scrollOffsetY moves only the top of the track, which shortens it.
        return (boundsTop >= 0 ? boundsTop : 0) + padding.top + systemInsets.top + scrollOffsetY;
    }

    private int bottom() {
        return (boundsBottom >= 0 ? boundsBottom : view.getHeight()) - padding.bottom - systemInsets.bottom;
    }

    private boolean scrollable() {
        // Scrollable only when the content is longer than the visible extent and the extent is
        // positive.
        return callback.getVerticalRange() > callback.getScrollExtent() && callback.getScrollExtent() > 0;
    }

    @Override
    public void updateScrollPosition() {
        if (!attached) {
            return;
        }
        // With auto-hide on, the thumb shows only after showForAWhile or during a drag.
        boolean show = enabled && barShow && !editing && scrollable() && (alwaysVisible || visible || dragging || !autoHide);
        if (!show) {
            // Empty bounds hide the thumb and also make ACTION_DOWN miss it.
            thumb.setBounds(0, 0, 0, 0);
            view.invalidate();
            return;
        }
        int range = callback.getVerticalRange();
        int extent = callback.getScrollExtent();
        int offset = callback.getVerticalOffset();
        if (offset < 0) {
            // A negative offset falls back to the default offset, or to 0 when that is -1.
            offset = Math.max(0, callback.getDefaultOffset());
        }
        int track = Math.max(0, bottom() - top());
        // Height follows the visible share, at least 40 dp and at most the whole track. The long
        // math keeps track * extent from overflowing. For example, track 1000, extent 500 and
        // range 2000 give 250.
        int thumbHeight = Math.max(minThumbHeight, (int) ((long) track * extent / range));
        thumbHeight = Math.min(thumbHeight, track);
        // The share already scrolled, clamped to 0..1. For example, offset 750, range 2000 and
        // extent 500 give 0.5.
        float fraction = range - extent <= 0 ? 0f : Math.min(1f, Math.max(0f, offset / (float) (range - extent)));
        // Adding getScrollY, as with getScrollX below, puts the bounds in the same scrolled
        // coordinates that handleTouchEvent tests.
        int thumbTop = top() + Math.round((track - thumbHeight) * fraction) - overScroll + view.getScrollY() + Math.round(translationY);
        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int edge = VPixelUtils.dp2Px(view.getContext(), 2);
        // In RTL the thumb sits at the left edge, otherwise at the right. Either way it is 2 dp in
        // from the padding and insets.
        int left = rtl ? padding.left + systemInsets.left + edge : view.getWidth() - padding.right - systemInsets.right - edge - thumbWidth;
        thumb.setBounds(left + view.getScrollX(), thumbTop, left + view.getScrollX() + thumbWidth, thumbTop + thumbHeight);
        view.invalidate();
    }

    private void showForAWhile() {
        visible = true;
        view.removeCallbacks(hideRunnable);
        // No hide is scheduled without auto-hide or when the thumb is always visible.
        if (autoHide && !alwaysVisible) {
            view.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
        updateScrollPosition();
    }

    private void hideNow() {
        // A hide that arrives during a drag is ignored. ACTION_UP schedules a new one.
        if (!dragging) {
            visible = false;
            updateScrollPosition();
        }
    }

    @Override
    public void updateOverScroll(int overScroll) {
        this.overScroll = overScroll;
        // Every over-scroll update shows the thumb again.
        showForAWhile();
    }

    @Override
    public void applyScrollOffset(int offset) {
        updateOverScroll(offset);
    }

    @Override
    public void applyScrollOffset(float offset) {
        updateOverScroll(Math.round(offset));
    }

    @Override
    public void setScrollOffset(int y, int x) {
        scrollOffsetY = y;
        updateScrollPosition();
    }

    /** Scrolls the view to a fraction (0..1) of its range. */
    @Override
    public void setProgress(float progress) {
        int range = callback.getVerticalRange() - callback.getScrollExtent();
        if (range > 0) {
            int target = Math.round(Math.max(0f, Math.min(1f, progress)) * range);
            // Scrolls by the difference from the current offset, with progress clamped. For
            // example, progress 0.5 with range 1500 targets 750.
            callback.scrollBy(0, target - Math.max(0, callback.getVerticalOffset()));
        }
        showForAWhile();
    }

    @Override
    public void setBounds(int top, int bottom) {
        boundsTop = top;
        boundsBottom = bottom;
        updateScrollPosition();
    }

    @Override
    public void setVerticalPadding(int top, int bottom) {
        padding.top = top;
        padding.bottom = bottom;
        updateScrollPosition();
    }

    @Override
    public void setSystemInsets(int left, int top, int right, int bottom) {
        systemInsets.set(left, top, right, bottom);
        updateScrollPosition();
    }

    @Override
    public int getTopPadding() {
        return padding.top;
    }

    @Override
    public int getBottomPadding() {
        return padding.bottom;
    }

    @Override
    public int getTopIndent() {
        return systemInsets.top;
    }

    @Override
    public boolean isTopIndentEnabled() {
        return systemInsets.top > 0;
    }

    @Override
    public int getExtraTopOffset() {
        return scrollOffsetY;
    }

    @Override
    public boolean hasExtraTopOffset() {
        return scrollOffsetY != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return handleTouchEvent(event);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled || !attached || editing) {
            return false;
        }
        Rect bounds = thumb.getBounds();
        float x = event.getX() + view.getScrollX();
        float y = event.getY() + view.getScrollY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is widened by touchSlop, 16 dp, on each side horizontally.
                // Vertically the touch must land on the thumb itself.
                if (!bounds.isEmpty() && x >= bounds.left - touchSlop && x <= bounds.right + touchSlop
                        && y >= bounds.top && y <= bounds.bottom) {
                    dragging = true;
                    // Raw event Y is enough here, because only differences between moves are used.
                    lastTouchY = event.getY();
                    callback.onScrollStateChanged(ScrollState.DRAGGING);
                    showForAWhile();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Finger travel over the free track maps onto the scroll range. For example, track
                // 800 and range 1600 turn a 10 px drag into a 20 px scroll. The floor of 1 keeps
                // the divisor from reaching zero when the thumb fills the track.
                int track = Math.max(1, bottom() - top() - bounds.height());
                int range = callback.getVerticalRange() - callback.getScrollExtent();
                callback.scrollBy(0, Math.round(dy * range / track));
                updateScrollPosition();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                callback.onScrollStateChanged(ScrollState.IDLE);
                showForAWhile();
                return true;
            default:
                // Other actions are consumed only while a drag is in progress.
                return dragging;
        }
    }

    @Override
    public void onConfigurationChanged() {
        updateScrollPosition();
    }

    @Override
    public void onDetachedFromWindow() {
        view.removeCallbacks(hideRunnable);
    }

    @Override
    public void onTranslationYChanged(float translationY) {
        this.translationY = translationY;
        updateScrollPosition();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateScrollPosition();
    }

    @Override
    public void setScrollerEnabled(boolean enabled) {
        setEnabled(enabled);
        // Disabling also removes the thumb from the overlay. Enabling again does not add it back;
        // that needs attach.
        if (!enabled) {
            detach();
        }
    }

    @Override
    public void setScrollBarEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setScrollBarShow(boolean show) {
        barShow = show;
        // Showing the bar restarts the auto-hide timer.
        if (show) {
            showForAWhile();
        } else {
            updateScrollPosition();
        }
    }

    @Override
    public void setFastScrollBarEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setFastScrollBarShow(boolean show) {
        setScrollBarShow(show);
    }

    @Override
    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
        updateScrollPosition();
    }

    @Override
    public void setAutoHideEnabled(boolean autoHide) {
        this.autoHide = autoHide;
        updateScrollPosition();
    }

    @Override
    public void setEditingMode(boolean editing) {
        this.editing = editing;
        updateScrollPosition();
    }

    @Override
    public void setScrollBarColor(int color) {
        // The color is used as given, alpha included, in place of the theme color.
        thumb.setColor(color);
        view.invalidate();
    }

    @Override
    public void setTextPopupViewEnabled(boolean enabled) {
        this.textPopupEnabled = enabled;
    }

    @Override
    public void setPopupViewAnimationDelta(int delta) {
        this.popupDelta = delta;
    }

    @Override
    public void setPopupViewPosition(int x, int y) {
        popupDelta = x;
    }
}
