// Stands in for androidx.recyclerview.widget.RecyclerView (androidx recyclerview, not served here): a view group that
// binds its adapter's items into views, hands layout to its LayoutManager, recycles views by type, applies item
// decorations and scrolls by touch, fling and smooth scrollers (vertical and horizontal).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup implements NestedScrollingChild {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layout;
    final Recycler recycler = new Recycler();
    final State state = new State();
    final ArrayList<ItemDecoration> itemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            recycler.markAllInvalid();
            requestLayout();
        }
    };
    private int scrollState = SCROLL_STATE_IDLE;
    private final ViewFlinger viewFlinger = new ViewFlinger();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int scrollPointerId = -1;
    private int initialTouchX, initialTouchY, lastTouchX, lastTouchY;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setNestedScrollingEnabled(true);
        setClipToPadding(true);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        if (layout != null) {
            layout.removeAndRecycleAllViews(recycler);
        }
        recycler.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == this.layout) {
            return;
        }
        stopScroll();
        if (this.layout != null) {
            this.layout.removeAndRecycleAllViews(recycler);
            this.layout.setRecyclerView(null);
        }
        removeAllViews();
        this.layout = layout;
        if (layout != null) {
            if (layout.recyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.setRecyclerView(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    // ---- decorations ----

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        // No check for a layout or scroll in progress here; the library throws
        // IllegalStateException when a decoration is added or removed while it is computing a
        // layout or scrolling.
        setWillNotDraw(false);
        if (index < 0) {
            itemDecorations.add(decor);
        } else {
            itemDecorations.add(index, decor);
        }
        invalidateItemDecorations();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        itemDecorations.remove(decor);
        invalidateItemDecorations();
    }

    public void removeItemDecorationAt(int index) {
        removeItemDecoration(getItemDecorationAt(index));
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return itemDecorations.get(index);
    }

    public int getItemDecorationCount() {
        return itemDecorations.size();
    }

    public void invalidateItemDecorations() {
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).insetsDirty = true;
        }
        requestLayout();
        invalidate();
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.insetsDirty) {
            return lp.decorInsets;
        }
        Rect insets = lp.decorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decoration : itemDecorations) {
            tmp.set(0, 0, 0, 0);
            decoration.getItemOffsets(tmp, child, this, state);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        lp.insetsDirty = false;
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDraw(c, this, state);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDrawOver(c, this, state);
        }
    }

    // ---- scroll listeners ----

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void onScrolled(int dx, int dy) {
    }

    public void onScrollStateChanged(int state) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX() - dx, getScrollY() - dy);
        onScrolled(dx, dy);
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            scrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        // Leaving the settling state stops only the flinger here; the library also stops a running
        // smooth scroller on every change to a state other than settling.
        if (newState != SCROLL_STATE_SETTLING) {
            viewFlinger.stop();
        }
        if (layout != null) {
            layout.onScrollStateChanged(newState);
        }
        onScrollStateChanged(newState);
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            scrollListeners.get(i).onScrollStateChanged(this, newState);
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                    LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
            return;
        }
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            return;
        }
        // Lay the items out in the space offered, then take the size of what they fill.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(widthSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(heightSpec);
        layout.setMeasureSpecs(widthSpec, heightSpec, width, height);
        dispatchLayoutStep();
        int maxRight = 0;
        int maxBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxRight = Math.max(maxRight, layout.getDecoratedRight(child) + lp.rightMargin);
            maxBottom = Math.max(maxBottom, layout.getDecoratedBottom(child) + lp.bottomMargin);
        }
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec)
                : LayoutManager.chooseSize(widthSpec, maxRight + getPaddingRight(), getSuggestedMinimumWidth());
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec)
                : LayoutManager.chooseSize(heightSpec, maxBottom + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        layout.setMeasureSpecs(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY), r - l, b - t);
        dispatchLayoutStep();
    }

    /**
     * This runs one pass with no pre-layout and no item animations; the library lays out in
     * several steps and animates adapter changes through a default item animator.
     */
    private void dispatchLayoutStep() {
        state.itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (adapter == null) {
            layout.removeAndRecycleAllViews(recycler);
            return;
        }
        state.inLayout = true;
        layout.onLayoutChildren(recycler, state);
        recycler.recycleScrap();
        state.inLayout = false;
        layout.onLayoutCompleted(state);
        if (state.pendingSmoothScroller != null) {
            SmoothScroller scroller = state.pendingSmoothScroller;
            state.pendingSmoothScroller = null;
            scroller.begin();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (layout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return layout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- positions and holders ----

    public ViewHolder getChildViewHolder(View child) {
        // A view whose parent is another view is not checked here, so its layout params are cast
        // as they are; the library throws IllegalArgumentException for a view that is not a direct
        // child.
        return child == null ? null : ((LayoutParams) child.getLayoutParams()).viewHolder;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getLayoutPosition();
    }

    // ---- scrolling ----

    @Override
    public void scrollTo(int x, int y) {
        // The content is moved by its layout manager, not by the view's own scroll position.
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null) {
            return;
        }
        scrollByInternal(layout.canScrollHorizontally() ? x : 0, layout.canScrollVertically() ? y : 0);
    }

    /** Scrolls the content and returns the distances actually consumed. */
    int[] scrollStep(int dx, int dy) {
        int[] consumed = new int[2];
        if (layout == null || adapter == null) {
            return consumed;
        }
        if (dx != 0) {
            consumed[0] = layout.scrollHorizontallyBy(dx, recycler, state);
        }
        if (dy != 0) {
            consumed[1] = layout.scrollVerticallyBy(dy, recycler, state);
        }
        recycler.recycleScrap();
        return consumed;
    }

    boolean scrollByInternal(int x, int y) {
        int[] consumed = scrollStep(x, y);
        if (consumed[0] != 0 || consumed[1] != 0) {
            dispatchOnScrolled(consumed[0], consumed[1]);
            invalidate();
        }
        int unconsumedX = x - consumed[0];
        int unconsumedY = y - consumed[1];
        if (unconsumedX != 0 || unconsumedY != 0) {
            dispatchNestedScroll(consumed[0], consumed[1], unconsumedX, unconsumedY, scrollOffset);
        }
        if (!awakenScrollBars()) {
            invalidate();
        }
        return consumed[0] != 0 || consumed[1] != 0;
    }

    private int computeScrollDuration(int dx, int dy) {
        int distance = Math.max(Math.abs(dx), Math.abs(dy));
        int size = Math.max(1, Math.abs(dx) > Math.abs(dy) ? getWidth() : getHeight());
        return Math.min((int) (((float) distance / size + 1) * 300), 2000);
    }

    public boolean fling(int velocityX, int velocityY) {
        if (layout == null) {
            return false;
        }
        if (!layout.canScrollHorizontally() || Math.abs(velocityX) < minFlingVelocity) {
            velocityX = 0;
        }
        if (!layout.canScrollVertically() || Math.abs(velocityY) < minFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        if (dispatchNestedPreFling(velocityX, velocityY)) {
            return false;
        }
        dispatchNestedFling(velocityX, velocityY, true);
        velocityX = Math.max(-maxFlingVelocity, Math.min(velocityX, maxFlingVelocity));
        velocityY = Math.max(-maxFlingVelocity, Math.min(velocityY, maxFlingVelocity));
        viewFlinger.fling(velocityX, velocityY);
        return true;
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
        viewFlinger.stop();
        if (layout != null && layout.smoothScroller != null) {
            layout.smoothScroller.stop();
        }
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return layout != null && layout.canScrollHorizontally() ? layout.computeHorizontalScrollOffset(state) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return layout != null && layout.canScrollHorizontally() ? layout.computeHorizontalScrollExtent(state) : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return layout != null && layout.canScrollHorizontally() ? layout.computeHorizontalScrollRange(state) : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layout != null && layout.canScrollVertically() ? layout.computeVerticalScrollOffset(state) : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return layout != null && layout.canScrollVertically() ? layout.computeVerticalScrollExtent(state) : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return layout != null && layout.canScrollVertically() ? layout.computeVerticalScrollRange(state) : 0;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrollPointerId = e.getPointerId(0);
                initialTouchX = lastTouchX = (int) (e.getX() + 0.5f);
                initialTouchY = lastTouchY = (int) (e.getY() + 0.5f);
                if (scrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                startNestedScroll(nestedAxes());
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(scrollPointerId);
                if (index < 0) {
                    return false;
                }
                int x = (int) (e.getX(index) + 0.5f);
                int y = (int) (e.getY(index) + 0.5f);
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    boolean start = false;
                    if (layout.canScrollHorizontally() && Math.abs(x - initialTouchX) > touchSlop) {
                        lastTouchX = x;
                        start = true;
                    }
                    if (layout.canScrollVertically() && Math.abs(y - initialTouchY) > touchSlop) {
                        lastTouchY = y;
                        start = true;
                    }
                    if (start) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                velocityTracker.clear();
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
            // Extra pointers going down or up fall through and are ignored, so scrolling keeps
            // following the first pointer; the library switches scrollPointerId to the new pointer
            // and to a remaining pointer when the tracked one lifts.
            default:
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    private int nestedAxes() {
        int axes = View.SCROLL_AXIS_NONE;
        if (layout.canScrollHorizontally()) {
            axes |= View.SCROLL_AXIS_HORIZONTAL;
        }
        if (layout.canScrollVertically()) {
            axes |= View.SCROLL_AXIS_VERTICAL;
        }
        return axes;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollPointerId = e.getPointerId(0);
                initialTouchX = lastTouchX = (int) (e.getX() + 0.5f);
                initialTouchY = lastTouchY = (int) (e.getY() + 0.5f);
                startNestedScroll(nestedAxes());
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(scrollPointerId);
                if (index < 0) {
                    return false;
                }
                int x = (int) (e.getX(index) + 0.5f);
                int y = (int) (e.getY(index) + 0.5f);
                int dx = lastTouchX - x;
                int dy = lastTouchY - y;
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    boolean start = false;
                    if (layout.canScrollHorizontally() && Math.abs(dx) > touchSlop) {
                        dx = dx > 0 ? dx - touchSlop : dx + touchSlop;
                        start = true;
                    }
                    if (layout.canScrollVertically() && Math.abs(dy) > touchSlop) {
                        dy = dy > 0 ? dy - touchSlop : dy + touchSlop;
                        start = true;
                    }
                    if (start) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    lastTouchX = x;
                    lastTouchY = y;
                    if (dispatchNestedPreScroll(dx, dy, scrollConsumed, scrollOffset)) {
                        dx -= scrollConsumed[0];
                        dy -= scrollConsumed[1];
                    }
                    scrollByInternal(layout.canScrollHorizontally() ? dx : 0, layout.canScrollVertically() ? dy : 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float xvel = layout.canScrollHorizontally() ? -velocityTracker.getXVelocity(scrollPointerId) : 0;
                float yvel = layout.canScrollVertically() ? -velocityTracker.getYVelocity(scrollPointerId) : 0;
                if (!((xvel != 0 || yvel != 0) && fling((int) xvel, (int) yvel))) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                velocityTracker.clear();
                stopNestedScroll();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void cancelTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        stopNestedScroll();
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /** Runs flings and timed scrolls frame by frame. */
    private class ViewFlinger implements Runnable {
        private final OverScroller scroller = new OverScroller(getContext());
        private OverScroller activeScroller = scroller;
        private int lastX;
        private int lastY;
        private boolean running;

        void fling(int velocityX, int velocityY) {
            setScrollState(SCROLL_STATE_SETTLING);
            lastX = lastY = 0;
            activeScroller = scroller;
            activeScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            post();
        }

        void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
            setScrollState(SCROLL_STATE_SETTLING);
            lastX = lastY = 0;
            activeScroller = interpolator == null ? scroller : new OverScroller(getContext(), interpolator);
            activeScroller.startScroll(0, 0, dx, dy, duration);
            post();
        }

        private void post() {
            if (!running) {
                running = true;
                postOnAnimation(this);
            }
        }

        void stop() {
            removeCallbacks(this);
            running = false;
            scroller.abortAnimation();
            if (activeScroller != scroller) {
                activeScroller.abortAnimation();
            }
        }

        boolean isActive() {
            return running || !activeScroller.isFinished();
        }

        @Override
        public void run() {
            running = false;
            if (layout == null) {
                stop();
                return;
            }
            OverScroller s = activeScroller;
            int consumedX = 0;
            int consumedY = 0;
            if (s.computeScrollOffset()) {
                int x = s.getCurrX();
                int y = s.getCurrY();
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                int[] consumed = scrollStep(dx, dy);
                consumedX = consumed[0];
                consumedY = consumed[1];
                if (consumedX != 0 || consumedY != 0) {
                    dispatchOnScrolled(consumedX, consumedY);
                }
                boolean blocked = (dx != 0 && consumedX == 0 && layout.canScrollHorizontally())
                        || (dy != 0 && consumedY == 0 && layout.canScrollVertically());
                if (blocked) {
                    s.abortAnimation();
                }
            }
            SmoothScroller smooth = layout.smoothScroller;
            if (smooth != null && smooth.isRunning()) {
                smooth.onAnimation(consumedX, consumedY);
            }
            if (running) {
                return;
            }
            if (!activeScroller.isFinished()) {
                post();
                return;
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---- nested types ----

    public static class State {
        int itemCount;
        boolean inLayout;
        SmoothScroller pendingSmoothScroller;

        public int getItemCount() {
            return itemCount;
        }

    }

    /** Hands out views for adapter positions: reuses scrapped and pooled holders and binds them. */
    public final class Recycler {
        final ArrayList<ViewHolder> attachedScrap = new ArrayList<>();
        final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
        /**
         * Up to 8 holders per view type are pooled here; the library's recycled view pool keeps 5
         * per type by default.
         */
        private static final int MAX_POOL_PER_TYPE = 8;

        public View getViewForPosition(int position) {
            return getViewHolderForPosition(position).itemView;
        }

        ViewHolder getViewHolderForPosition(int position) {
            if (position < 0 || position >= state.itemCount) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + ". Item count:" + state.itemCount);
            }
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < attachedScrap.size(); i++) {
                ViewHolder h = attachedScrap.get(i);
                if (h.position == position && h.itemViewType == type && !h.invalid) {
                    holder = attachedScrap.remove(i);
                    break;
                }
            }
            // Here a holder not found in the attached scrap always comes from the pool and is
            // rebound; the library first looks in a small cache of detached views that keep their
            // binding and are reused without rebinding.
            if (holder == null) {
                ArrayList<ViewHolder> scrap = pool.get(type);
                if (scrap != null && !scrap.isEmpty()) {
                    holder = scrap.remove(scrap.size() - 1);
                    holder.invalid = true;
                }
            }
            if (holder == null) {
                holder = adapter.createViewHolder(RecyclerView.this, type);
                holder.invalid = true;
            }
            if (holder.invalid || holder.position != position) {
                adapter.bindViewHolder(holder, position);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!checkLayoutParams(lp)) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.viewHolder = holder;
            rvLp.insetsDirty = true;
            return holder;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolder(view);
            if (holder == null) {
                return;
            }
            removeFromParent(view);
            attachedScrap.remove(holder);
            addToPool(holder);
        }

        /** Takes the view off this RecyclerView, whether it is shown or only detached as scrap. */
        private void removeFromParent(View view) {
            if (view.getParent() != RecyclerView.this) {
                return;
            }
            if (indexOfChild(view) >= 0) {
                removeViewInLayout(view);
            } else {
                removeDetachedView(view, false);
            }
        }

        void scrapView(View view) {
            ViewHolder holder = getChildViewHolder(view);
            if (holder != null) {
                attachedScrap.add(holder);
            }
        }

        void addToPool(ViewHolder holder) {
            ArrayList<ViewHolder> scrap = pool.get(holder.itemViewType);
            if (scrap == null) {
                scrap = new ArrayList<>();
                pool.put(holder.itemViewType, scrap);
            }
            if (scrap.size() < MAX_POOL_PER_TYPE && !scrap.contains(holder)) {
                if (adapter != null) {
                    adapter.onViewRecycled(holder);
                }
                scrap.add(holder);
            }
        }

        void recycleScrap() {
            for (ViewHolder holder : attachedScrap) {
                removeFromParent(holder.itemView);
                addToPool(holder);
            }
            attachedScrap.clear();
        }

        void markAllInvalid() {
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder != null) {
                    holder.invalid = true;
                }
            }
            for (ViewHolder holder : attachedScrap) {
                holder.invalid = true;
            }
        }

        public void clear() {
            attachedScrap.clear();
            pool.clear();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType = INVALID_TYPE;
        boolean invalid = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Both positions return the last bound position here; in the library the adapter position
         * reflects pending adapter updates and can be NO_POSITION while the layout position does
         * not.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + position + "}";
        }
    }

    /**
     * Only a whole-set change reaches observers here; the library's observer also receives range
     * changes, inserts, removes and moves, each with its own notify method on the adapter.
     */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            holder.itemViewType = getItemViewType(position);
            holder.invalid = false;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }

    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder viewHolder;
        final Rect decorInsets = new Rect();
        boolean insetsDirty = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }

        public int getViewLayoutPosition() {
            return viewHolder == null ? NO_POSITION : viewHolder.getLayoutPosition();
        }
    }

    /** Places the views of a RecyclerView; subclasses decide where each item goes. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        SmoothScroller smoothScroller;
        private int width;
        private int height;
        private int widthMode;
        private int heightMode;

        void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            if (recyclerView == null) {
                width = height = 0;
            } else {
                width = recyclerView.getWidth();
                height = recyclerView.getHeight();
            }
        }

        void setMeasureSpecs(int widthSpec, int heightSpec, int width, int height) {
            this.widthMode = MeasureSpec.getMode(widthSpec);
            this.heightMode = MeasureSpec.getMode(heightSpec);
            this.width = width;
            this.height = height;
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    return size;
                case MeasureSpec.AT_MOST:
                    return Math.min(size, Math.max(desired, min));
                default:
                    return Math.max(desired, min);
            }
        }

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onLayoutCompleted(State state) {
        }

        public void onScrollStateChanged(int state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (this.smoothScroller != null && smoothScroller != this.smoothScroller && this.smoothScroller.isRunning()) {
                this.smoothScroller.stop();
            }
            this.smoothScroller = smoothScroller;
            smoothScroller.start(recyclerView, this);
        }

        /** Items are always measured for a wrap_content RecyclerView here, so there is nothing to switch. */
        public void setAutoMeasureEnabled(boolean enabled) {
        }

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getWidthMode() {
            return widthMode;
        }

        public int getHeightMode() {
            return heightMode;
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        public int getLayoutDirection() {
            return recyclerView == null ? View.LAYOUT_DIRECTION_LTR : recyclerView.getLayoutDirection();
        }

        public int getItemCount() {
            Adapter a = recyclerView == null ? null : recyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public void addView(View child) {
            addView(child, -1);
        }

        public void addView(View child, int index) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            recyclerView.recycler.attachedScrap.remove(lp.viewHolder);
            if (child.getParent() == recyclerView) {
                int current = recyclerView.indexOfChild(child);
                if (current < 0) {
                    // Scrap from this pass: it was only detached, so it goes back without leaving the window.
                    recyclerView.attachViewToParent(child, index, lp);
                } else {
                    int target = index < 0 ? recyclerView.getChildCount() - 1 : index;
                    if (current != target) {
                        recyclerView.detachViewFromParent(current);
                        recyclerView.attachViewToParent(child, target, lp);
                    }
                }
            } else {
                recyclerView.addViewInLayout(child, index, lp, true);
            }
        }

        public void removeView(View child) {
            recyclerView.removeViewInLayout(child);
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            recycler.recycleView(child);
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycler.recycleView(getChildAt(i));
            }
        }

        /** Detaches every child (they stay attached to the window); the recycler hands them back for the same positions. */
        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                recycler.scrapView(child);
                recyclerView.detachViewFromParent(i);
            }
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getPosition(child) == position) {
                    return child;
                }
            }
            return null;
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = recyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int widthSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width, canScrollHorizontally());
            int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height, canScrollVertically());
            child.measure(widthSpec, heightSpec);
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            if (canScroll) {
                // Along the scroll direction an item takes the size it wants.
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                    return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                // Under an AT_MOST parent a match_parent item is measured EXACTLY here; the
                // library passes the parent's mode on unchanged, so the item gets AT_MOST there.
                return MeasureSpec.makeMeasureSpec(size, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(size, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).decorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).decorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).decorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).decorInsets.left;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).decorInsets.top;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).decorInsets.right;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).decorInsets.bottom;
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public int computeHorizontalScrollOffset(State state) {
            return 0;
        }

        public int computeHorizontalScrollExtent(State state) {
            return 0;
        }

        public int computeHorizontalScrollRange(State state) {
            return 0;
        }

        public int computeVerticalScrollOffset(State state) {
            return 0;
        }

        public int computeVerticalScrollExtent(State state) {
            return 0;
        }

        public int computeVerticalScrollRange(State state) {
            return 0;
        }
    }

    /** Scrolls towards a target position, then lets a subclass place the target once it is laid out. */
    public abstract static class SmoothScroller {
        private int targetPosition = NO_POSITION;
        private RecyclerView recyclerView;
        private LayoutManager layoutManager;
        private boolean running;
        private View targetView;
        private final Action recyclingAction = new Action(0, 0);

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }

        public LayoutManager getLayoutManager() {
            return layoutManager;
        }

        public boolean isRunning() {
            return running;
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public int getChildPosition(View view) {
            return recyclerView.getChildLayoutPosition(view);
        }

        public View findViewByPosition(int position) {
            return recyclerView.layout.findViewByPosition(position);
        }

        public PointF computeScrollVectorForPosition(int targetPosition) {
            LayoutManager lm = getLayoutManager();
            if (lm instanceof ScrollVectorProvider) {
                return ((ScrollVectorProvider) lm).computeScrollVectorForPosition(targetPosition);
            }
            return null;
        }

        void start(RecyclerView recyclerView, LayoutManager layoutManager) {
            recyclerView.viewFlinger.stop();
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            if (targetPosition == NO_POSITION) {
                throw new IllegalArgumentException("Invalid target position");
            }
            running = true;
            targetView = findViewByPosition(targetPosition);
            onStart();
            recyclerView.state.pendingSmoothScroller = null;
            begin();
        }

        void begin() {
            if (running) {
                recyclerView.setScrollState(SCROLL_STATE_SETTLING);
                recyclerView.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        onAnimation(0, 0);
                    }
                });
            }
        }

        protected final void stop() {
            if (!running) {
                return;
            }
            running = false;
            onStop();
            targetView = null;
            targetPosition = NO_POSITION;
            if (layoutManager != null && layoutManager.smoothScroller == this) {
                layoutManager.smoothScroller = null;
            }
        }

        void onAnimation(int dx, int dy) {
            if (!running || recyclerView == null) {
                return;
            }
            if (targetView == null) {
                targetView = findViewByPosition(targetPosition);
            }
            if (targetView != null) {
                if (getChildPosition(targetView) == targetPosition) {
                    onTargetFound(targetView, recyclerView.state, recyclingAction);
                    stop();
                    if (!recyclingAction.runIfNecessary(recyclerView)) {
                        recyclerView.setScrollState(SCROLL_STATE_IDLE);
                    }
                    return;
                }
                targetView = null;
            }
            onSeekTargetStep(dx, dy, recyclerView.state, recyclingAction);
            boolean scheduled = recyclingAction.runIfNecessary(recyclerView);
            if (running && !scheduled && !recyclerView.viewFlinger.isActive()) {
                // Nothing moves any more and the target is not in view: give up.
                stop();
                recyclerView.setScrollState(SCROLL_STATE_IDLE);
            }
        }

        protected abstract void onStart();

        protected abstract void onStop();

        protected abstract void onSeekTargetStep(int dx, int dy, State state, Action action);

        protected abstract void onTargetFound(View targetView, State state, Action action);

        public interface ScrollVectorProvider {
            PointF computeScrollVectorForPosition(int targetPosition);
        }

        /** A scroll that the smooth scroller asks the RecyclerView to run next. */
        public static class Action {
            public static final int UNDEFINED_DURATION = Integer.MIN_VALUE;
            private int dx;
            private int dy;
            private int duration;
            private int jumpToPosition = NO_POSITION;
            private Interpolator interpolator;
            private boolean changed;

            public Action(int dx, int dy) {
                this(dx, dy, UNDEFINED_DURATION, null);
            }

            public Action(int dx, int dy, int duration, Interpolator interpolator) {
                this.dx = dx;
                this.dy = dy;
                this.duration = duration;
                this.interpolator = interpolator;
            }

            public void jumpTo(int targetPosition) {
                jumpToPosition = targetPosition;
            }

            boolean runIfNecessary(RecyclerView recyclerView) {
                if (jumpToPosition >= 0) {
                    int position = jumpToPosition;
                    jumpToPosition = NO_POSITION;
                    recyclerView.layout.scrollToPosition(position);
                    changed = false;
                    return true;
                }
                if (!changed) {
                    return false;
                }
                changed = false;
                if (dx == 0 && dy == 0) {
                    return false;
                }
                int d = duration == UNDEFINED_DURATION ? recyclerView.computeScrollDuration(dx, dy) : duration;
                recyclerView.viewFlinger.smoothScrollBy(dx, dy, Math.max(d, 1), interpolator);
                return true;
            }

            public void update(int dx, int dy, int duration, Interpolator interpolator) {
                this.dx = dx;
                this.dy = dy;
                this.duration = duration;
                this.interpolator = interpolator;
                changed = true;
            }

        }
    }
}
