/*
 * Adapts a FastScroller to the ViewGroupDelegate contract for a scrolling dialog container.
 * createContent builds the scroller with a ScrollViewCallback over the parent view, and the
 * constructor keeps the content as scrollController. Every attach, detach, progress, touch, bounds
 * and enable call is forwarded to it. Each becomes a no-op when the scroller is null. The callback
 * reads scroll metrics from a VCustomScrollView and reports zeros for any other ViewGroup.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import app.fastscroll.FastScroller;
import app.fastscroll.FastScrollerBuilder;
import fastscroll.ScrollState;

import com.torviria.widget.dialog.VCustomScrollView;

public class ScrollDialogController extends ViewGroupDelegate {
    /**
     * Stays null when content is null or the cast throws; every forwarding method checks for that.
     */
    public FastScroller scrollController = null;
    public ScrollDialogController(ViewGroup parentView) {
        super(parentView);
        // A failed cast is swallowed and leaves scrollController null.
        try {
            scrollController = (FastScroller) content;
        } catch (Throwable e) {
            // do nothing
        }
    }


    /**
     * Returns the typed scroller, or null if setup failed.
     */
    @Override
    public Object getContent() {
        return scrollController;
    }

    /**
     * Any Throwable while building returns null instead of propagating. The scroller gets zero
     * padding, auto-hide off, enabled on, and always-visible off.
     */
    @Override
    public Object createContent(ViewGroup parentView) {
        try {
            final FastScroller fastScroller = new FastScrollerBuilder(parentView)
                    .setPadding(0, 0, 0, 0)
                    .setCallback(new ScrollViewCallback(parentView))
                    .build();

            fastScroller.setAutoHideEnabled(false);
            fastScroller.setEnabled(true);
            fastScroller.setAlwaysVisible(false);

            return fastScroller;
        } catch (Throwable e) {
            // do nothing
        }
        return null;
    }

    @Override
    public void onAttach() {
        if (scrollController != null) {
            scrollController.attach();
        }
    }

    @Override
    public void setProgress(float progress) {
        if (scrollController != null) {
            scrollController.setProgress(progress);
        }
    }

    /**
     * Without a scroller, returns false, so the event is not reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollController != null) {
            return scrollController.onTouch( event );
        }

        return false;
    }

    @Override
    public void onDetach() {
        if (scrollController != null) {
            scrollController.detach();
        }
    }

    /**
     * Only top and bottom reach the scroller; l and r are ignored.
     */
    @Override
    public void setBounds(int l, int t, int r, int b) {
        if (scrollController != null) {
            scrollController.setBounds(t, b);
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        if (scrollController != null) {
            scrollController.setEnabled(enabled);
        }
    }

    /**
     * Feeds the scroller the metrics of one ViewGroup. Range, offset and extent come from a
     * VCustomScrollView, and any other ViewGroup reports 0 for all of them. scrollBy and
     * getOverlay work on any ViewGroup.
     */
    public static class ScrollViewCallback implements FastScroller.ScrollCallback {
        public final ViewGroup scrollView;

        public ScrollViewCallback(ViewGroup mScrollView) {
            this.scrollView = mScrollView;
        }

        @Override
        public int getHorizontalRange() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getHorizontalScrollRange();
            }
            return 0;
        }

        @Override
        public int getHorizontalOffset() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getHorizontalScrollOffset();
            }
            return 0;
        }

        @Override
        public int getHorizontalExtent() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getHorizontalScrollOExtent();
            }
            return 0;
        }

        @Override
        public int getVerticalRange() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getVerticalScrollRange();
            }
            return 0;
        }

        @Override
        public int getVerticalOffset() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getVerticalScrollOffset();
            }
            return 0;
        }

        @Override
        public int getScrollExtent() {
            if (scrollView instanceof VCustomScrollView) {
                return ((VCustomScrollView)scrollView).getVerticalScrollExtent();
            }
            return 0;
        }

        /**
         * Always -1, whatever the view.
         */
        @Override
        public int getDefaultOffset() {
            return -1;
        }

        /**
         * Only a VCustomScrollView is moved, by passing the offset to its b method; other views
         * ignore the call.
         */
        @Override
        public void setVerticalOffset(int offset) {
            if (scrollView instanceof VCustomScrollView) {
                ((VCustomScrollView)scrollView).b(offset);
            }
        }

        @Override
        public void scrollBy(int x, int y) {
            scrollView.scrollBy(x, y);
        }

        @Override
        public void runOnUi(Runnable r) { // do nothing.
        }

        /**
         * No section label is supplied, and scroll state changes below are ignored.
         */
        @Override
        public CharSequence getSectionTitle() {
            return null;
        }

        @Override
        public void onScrollStateChanged(ScrollState state) {
        }

        /**
         * Hands the scroller the scroll view's own overlay.
         */
        @Override
        public ViewGroupOverlay getOverlay() {
            return scrollView.getOverlay();
        }
    }
}
