// Stands in for androidx.coordinatorlayout.widget.CoordinatorLayout (androidx coordinatorlayout, not served here):
// a frame-like layout whose children's Behaviors may measure and lay them out, take part in the nested scrolling
// of any descendant, intercept touches, follow the views they depend on and save their state.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoordinatorLayout extends ViewGroup {
    private static final int TYPE_TOUCH = 0;

    private View behaviorTouchView;
    private final Map<View, Rect> lastChildRects = new HashMap<>();
    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            onChildViewsChanged();
            return true;
        }
    };

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A view that brings its own default Behavior. */
    public interface AttachedBehavior {
        Behavior getBehavior();
    }

    /**
     * Only AttachedBehavior supplies a default Behavior here; CoordinatorLayout also takes one
     * from a DefaultBehavior annotation on the child's class.
     */
    LayoutParams getResolvedLayoutParams(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.behaviorResolved) {
            if (lp.behavior == null && child instanceof AttachedBehavior) {
                Behavior attached = ((AttachedBehavior) child).getBehavior();
                if (attached != null) {
                    lp.setBehavior(attached);
                }
            }
            lp.behaviorResolved = true;
        }
        return lp;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        // Children are measured and laid out in child order, whereas CoordinatorLayout works in
        // dependency order, so a view comes after those it depends on.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(child);
            Behavior b = lp.getBehavior();
            if (b == null || !b.onMeasureChild(this, child, widthMeasureSpec, 0, heightMeasureSpec, 0)) {
                onMeasureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    public void onMeasureChild(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutDirection = getLayoutDirection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Behavior behavior = getResolvedLayoutParams(child).getBehavior();
            if (behavior == null || !behavior.onLayoutChild(this, child, layoutDirection)) {
                onLayoutChild(child, layoutDirection);
            }
        }
    }

    /** Places the child inside the padding by its layout gravity (top-start when none is set). */
    public void onLayoutChild(View child, int layoutDirection) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect parent = new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                getWidth() - getPaddingRight() - lp.rightMargin, getHeight() - getPaddingBottom() - lp.bottomMargin);
        Rect out = new Rect();
        int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), parent, out, layoutDirection);
        child.layout(out.left, out.top, out.right, out.bottom);
    }

    // ---- dependencies ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
        lastChildRects.clear();
    }

    /** Tells each Behavior whose dependency moved or resized since the last pass. */
    final void onChildViewsChanged() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View dependency = getChildAt(i);
            Rect now = new Rect(dependency.getLeft(), dependency.getTop(), dependency.getRight(), dependency.getBottom());
            Rect last = lastChildRects.get(dependency);
            if (now.equals(last)) {
                continue;
            }
            lastChildRects.put(dependency, now);
            dispatchDependentViewsChanged(dependency);
        }
    }

    public void dispatchDependentViewsChanged(View dependency) {
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            if (child == dependency) {
                continue;
            }
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            if (b != null && b.layoutDependsOn(this, child, dependency)) {
                b.onDependentViewChanged(this, child, dependency);
            }
        }
    }

    /** The children whose Behaviors depend on the given child. */
    public List<View> getDependents(View child) {
        List<View> dependents = new ArrayList<>();
        for (int j = 0; j < getChildCount(); j++) {
            View other = getChildAt(j);
            if (other == child) {
                continue;
            }
            Behavior b = getResolvedLayoutParams(other).getBehavior();
            if (b != null && b.layoutDependsOn(this, other, child)) {
                dependents.add(other);
            }
        }
        return dependents;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        lastChildRects.remove(child);
        for (int j = 0; j < getChildCount(); j++) {
            View other = getChildAt(j);
            Behavior b = getResolvedLayoutParams(other).getBehavior();
            if (b != null && b.layoutDependsOn(this, other, child)) {
                b.onDependentViewRemoved(this, other, child);
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            behaviorTouchView = null;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            // Once a Behavior intercepts, CoordinatorLayout sends ACTION_CANCEL to the other
            // children's Behaviors; this stub does not.
            if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                behaviorTouchView = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (behaviorTouchView != null) {
            Behavior b = getResolvedLayoutParams(behaviorTouchView).getBehavior();
            if (b != null) {
                handled = b.onTouchEvent(this, behaviorTouchView, ev);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = getChildCount() - 1; i >= 0 && !handled; i--) {
                View child = getChildAt(i);
                Behavior b = getResolvedLayoutParams(child).getBehavior();
                if (b != null && b.onTouchEvent(this, child, ev)) {
                    behaviorTouchView = child;
                    handled = true;
                }
            }
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            behaviorTouchView = null;
        }
        return handled || super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // The touch view is dropped without sending its Behavior an ACTION_CANCEL, unlike
        // CoordinatorLayout, which cancels it.
        if (disallowIntercept && behaviorTouchView != null) {
            behaviorTouchView = null;
        }
    }

    // ---- nested scrolling (as the platform's nested scrolling parent) ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only touch scrolls arriving through the platform parent API reach Behaviors, whereas
        // CoordinatorLayout also passes on non-touch scrolls as TYPE_NON_TOUCH.
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(view);
            Behavior b = lp.getBehavior();
            boolean accepted = b != null && b.onStartNestedScroll(this, view, child, target, axes, TYPE_TOUCH);
            lp.nestedScrollAccepted = accepted;
            handled |= accepted;
        }
        return handled;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.nestedScrollAccepted && lp.getBehavior() != null) {
                lp.getBehavior().onNestedScrollAccepted(this, view, child, target, axes, TYPE_TOUCH);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.nestedScrollAccepted && lp.getBehavior() != null) {
                lp.getBehavior().onStopNestedScroll(this, view, target, TYPE_TOUCH);
            }
            lp.nestedScrollAccepted = false;
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int xConsumed = 0;
        int yConsumed = 0;
        boolean accepted = false;
        int[] tmp = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (view.getVisibility() == GONE || !lp.nestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            tmp[0] = tmp[1] = 0;
            lp.getBehavior().onNestedPreScroll(this, view, target, dx, dy, tmp, TYPE_TOUCH);
            xConsumed = dx > 0 ? Math.max(xConsumed, tmp[0]) : Math.min(xConsumed, tmp[0]);
            yConsumed = dy > 0 ? Math.max(yConsumed, tmp[1]) : Math.min(yConsumed, tmp[1]);
            accepted = true;
        }
        consumed[0] = xConsumed;
        consumed[1] = yConsumed;
        if (accepted) {
            onChildViewsChanged();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean accepted = false;
        int[] consumed = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (view.getVisibility() == GONE || !lp.nestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            consumed[0] = consumed[1] = 0;
            lp.getBehavior().onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, TYPE_TOUCH, consumed);
            accepted = true;
        }
        if (accepted) {
            onChildViewsChanged();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (view.getVisibility() == GONE || !lp.nestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            handled |= lp.getBehavior().onNestedFling(this, view, target, velocityX, velocityY, consumed);
        }
        if (handled) {
            onChildViewsChanged();
        }
        return handled;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (view.getVisibility() == GONE || !lp.nestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            handled |= lp.getBehavior().onNestedPreFling(this, view, target, velocityX, velocityY);
        }
        return handled;
    }

    // ---- saved state: each Behavior's state, keyed by its view's id ----

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        SparseArray<Parcelable> behaviorStates = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            if (id != NO_ID && b != null) {
                Parcelable state = b.onSaveInstanceState(this, child);
                if (state != null) {
                    behaviorStates.append(id, state);
                }
            }
        }
        ss.behaviorStates = behaviorStates;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (ss.behaviorStates == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            Parcelable saved = ss.behaviorStates.get(child.getId());
            if (b != null && saved != null) {
                b.onRestoreInstanceState(this, child, saved);
            }
        }
    }

    protected static class SavedState extends View.BaseSavedState {
        SparseArray<Parcelable> behaviorStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            int size = source.readInt();
            behaviorStates = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                int key = source.readInt();
                behaviorStates.append(key, source.readParcelable(loader == null ? CoordinatorLayout.class.getClassLoader() : loader));
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            int size = behaviorStates == null ? 0 : behaviorStates.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeInt(behaviorStates.keyAt(i));
                dest.writeParcelable(behaviorStates.valueAt(i), flags);
            }
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    // ---- layout params ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        Behavior behavior;
        boolean behaviorResolved;
        boolean nestedScrollAccepted;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only layout_gravity is read; layout_behavior, layout_anchor and keylines are ignored
         * here, while CoordinatorLayout creates that Behavior and honours the anchor and keylines.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInteger(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(LayoutParams p) {
            super((MarginLayoutParams) p);
            gravity = p.gravity;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior newBehavior) {
            if (behavior != newBehavior) {
                if (behavior != null) {
                    behavior.onDetachedFromLayoutParams();
                }
                behavior = newBehavior;
                behaviorResolved = true;
                if (newBehavior != null) {
                    newBehavior.onAttachedToLayoutParams(this);
                }
            }
        }
    }

    /** Interaction behaviour plugged into a child of a CoordinatorLayout; every hook does nothing by default. */
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        public void onDetachedFromLayoutParams() {
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        }

        public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            return false;
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                int axes, int type) {
            return type == TYPE_TOUCH && onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes) {
        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                int axes, int type) {
            if (type == TYPE_TOUCH) {
                onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
            }
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
            if (type == TYPE_TOUCH) {
                onStopNestedScroll(coordinatorLayout, child, target);
            }
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                int dxUnconsumed, int dyUnconsumed) {
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                int dxUnconsumed, int dyUnconsumed, int type) {
            if (type == TYPE_TOUCH) {
                onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
            if (type == TYPE_TOUCH) {
                onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
            }
        }

        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY,
                boolean consumed) {
            return false;
        }

        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
            return false;
        }

        public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
            return View.BaseSavedState.EMPTY_STATE;
        }

        public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        }
    }
}
