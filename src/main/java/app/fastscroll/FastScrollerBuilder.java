package app.fastscroll;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.torviria.core.utils.VReflectionUtils;

import fastscroll.ScrollState;

/**
 * Builds the FastScroller of a scrolling view. Without a callback the scroller reads the view's
 * own scroll range, offset and extent and scrolls it with scrollBy.
 */
public class FastScrollerBuilder {
    private final ViewGroup view;
    private final Rect padding = new Rect();
    private FastScroller.ScrollCallback callback;
    private boolean defaultStyle;

    public FastScrollerBuilder(ViewGroup view) {
        this.view = view;
    }

    public FastScrollerBuilder setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    public FastScrollerBuilder setPadding(Rect padding) {
        if (padding != null) {
            this.padding.set(padding);
        }
        return this;
    }

    public FastScrollerBuilder setCallback(FastScroller.ScrollCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The library's default look: a thin theme-colored thumb that hides when idle. */
    public FastScrollerBuilder setDefaults() {
        defaultStyle = true;
        return this;
    }

    public FastScrollerBuilder withDefaultStyle() {
        return setDefaults();
    }

    public FastScrollerBuilder useDefaultStyle() {
        return setDefaults();
    }

    public FastScroller build() {
        FastScroller.ScrollCallback cb = callback != null ? callback : new ViewScrollCallback(view);
        ThumbFastScroller scroller = new ThumbFastScroller(view, cb, padding);
        scroller.setAutoHideEnabled(defaultStyle);
        scroller.attach();
        return scroller;
    }

    /** Reads the view's protected compute*Scroll* methods. */
    static class ViewScrollCallback implements FastScroller.ScrollCallback {
        private final ViewGroup view;

        ViewScrollCallback(ViewGroup view) {
            this.view = view;
        }

        private int compute(String name) {
            Object value = VReflectionUtils.invokeMethod(view, name, new Class[0], new Object[0]);
            return value instanceof Integer ? (Integer) value : 0;
        }

        @Override
        public int getHorizontalRange() {
            return compute("computeHorizontalScrollRange");
        }

        @Override
        public int getHorizontalOffset() {
            return compute("computeHorizontalScrollOffset");
        }

        @Override
        public int getHorizontalExtent() {
            return compute("computeHorizontalScrollExtent");
        }

        @Override
        public int getVerticalRange() {
            return compute("computeVerticalScrollRange");
        }

        @Override
        public int getVerticalOffset() {
            return compute("computeVerticalScrollOffset");
        }

        @Override
        public int getScrollExtent() {
            return compute("computeVerticalScrollExtent");
        }

        @Override
        public int getDefaultOffset() {
            return -1;
        }

        @Override
        public void setVerticalOffset(int offset) {
            scrollBy(0, offset - getVerticalOffset());
        }

        @Override
        public void scrollBy(int x, int y) {
            if (view instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) view).scrollListBy(y);
            } else {
                view.scrollBy(x, y);
            }
        }

        @Override
        public void runOnUi(Runnable r) {
            view.post(r);
        }

        @Override
        public CharSequence getSectionTitle() {
            return null;
        }

        @Override
        public void onScrollStateChanged(ScrollState state) {
        }

        @Override
        public ViewGroupOverlay getOverlay() {
            return view.getOverlay();
        }
    }
}
