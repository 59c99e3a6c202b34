// Stand-in for the widget library's bottom sheet behavior (com.torviria.widget.sheet.VBottomSheetBehavior): keeps the state of a
// sheet view (1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden), moves the view to it (translationY, animated or not),
// and tells its callbacks of slides and state changes. The sheet is dragged by its owner; no coordinator layout is required.
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.List;

import gridcontainer.ResponsiveState;

public class VBottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** Told of slides and state changes of the sheet. */
    public abstract static class BottomSheetCallback {
        public void onStateChanged(View bottomSheet, int newState) {
        }

        public void onSlide(View bottomSheet, float slideOffset, int top, int bottom) {
        }

        public void onHandleBarVisibilityChanged(View bottomSheet, boolean hidable) {
        }

        public void onHandleVisibilityChanged(View bottomSheet, boolean hidable) {
        }

        public void onDividerVisibilityChanged(boolean visible) {
        }

        public void onHideRequested() {
        }
    }

    public int state = STATE_EXPANDED;
    public int collapsedOffset;
    private final V view;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private boolean hideable = true;
    private boolean peekEnabled = true;
    private int peekHeight = -1;
    private int maxHeight = -1;
    private int saveFlags;
    private int bottomInset;
    private boolean immersive;
    private boolean dragging;
    private ResponsiveState responsiveState;
    private ValueAnimator animator;

    public VBottomSheetBehavior(V view) {
        this.view = view;
    }

    /** The behavior of the sheet view (made on first use). */
    @SuppressWarnings("unchecked")
    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        Object tag = view.getTag(R$id.design_bottom_sheet);
        if (tag instanceof VBottomSheetBehavior) {
            return (VBottomSheetBehavior<V>) tag;
        }
        VBottomSheetBehavior<V> behavior = new VBottomSheetBehavior<>(view);
        view.setTag(R$id.design_bottom_sheet, behavior);
        return behavior;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
            c.onHandleBarVisibilityChanged(view, hideable);
            c.onHandleVisibilityChanged(view, hideable);
        }
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setPeekEnabled(boolean peekEnabled) {
        this.peekEnabled = peekEnabled;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (maxHeight > 0 && view.getLayoutParams() != null && view.getHeight() > maxHeight) {
            view.getLayoutParams().height = maxHeight;
            view.requestLayout();
        }
    }

    /** Space (px) that the sheet keeps free at its bottom, above the navigation bar. */
    public void I(int bottomInset) {
        this.bottomInset = bottomInset;
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottomInset);
    }

    public void setSaveFlags(int saveFlags) {
        this.saveFlags = saveFlags;
    }

    public void setResponsiveState(ResponsiveState state) {
        this.responsiveState = state;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void enableEdgeToEdge() {
        immersive = true;
    }

    private boolean draggable = true;
    private int dragMode;
    private boolean fitToContents = true;
    private boolean followSystemRadius = true;

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Drag mode: 0 full sheet, 1 with a peek, 2 with a peek and free height. */
    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    public void setFitToContents(boolean fitToContents) {
        this.fitToContents = fitToContents;
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
    }

    public void setBottomSheetVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isBlurClipToOutline() {
        return true;
    }

    public int getExpandedOffset() {
        return 0;
    }

    /** Shows or hides the sheet's content (during enter and exit animations). */
    public void setContentVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /** The sheet was opened: it takes the expanded state. */
    public void notifyOpened() {
        setStateWithoutAnimation(STATE_EXPANDED);
    }

    private float offsetOf(int state) {
        switch (state) {
            case STATE_HIDDEN:
                return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
            case STATE_COLLAPSED:
                collapsedOffset = peekEnabled && peekHeight > 0 ? Math.max(0, view.getHeight() - peekHeight) : 0;
                return collapsedOffset;
            default:
                return 0;
        }
    }

    /** Tells the callbacks of a slide to the given top. */
    public void dispatchOnSlide(int top) {
        int height = Math.max(1, view.getHeight());
        float offset = 1f - (float) top / height;
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
            c.onSlide(view, offset, top, top + view.getHeight());
        }
    }

    public void setState(int newState) {
        setStateAnimated(newState);
    }

    public void setStateWithoutAnimation(int newState) {
        if (animator != null) {
            animator.cancel();
        }
        view.setTranslationY(offsetOf(newState));
        dispatchState(newState);
    }

    public void setStateAnimated(int newState) {
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (newState == STATE_HIDDEN) {
            for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
                c.onHideRequested();
            }
        }
        if (animator != null) {
            animator.cancel();
        }
        float from = view.getTranslationY();
        float to = offsetOf(newState);
        dispatchState(STATE_SETTLING);
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.addUpdateListener(a -> {
            float y = (float) a.getAnimatedValue();
            view.setTranslationY(y);
            dispatchOnSlide(Math.round(y));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    dispatchState(newState);
                }
            }
        });
        animator.start();
    }

    private void dispatchState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        dragging = newState == STATE_DRAGGING;
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
            c.onStateChanged(view, newState);
        }
    }
}
