/*
 * Implements a vertical app bar that sits in a CoordinatorLayout and scrolls or collapses its
 * children in response to nested scrolling from a sibling scrolling view. The view computes scroll
 * ranges from each child's scroll flags and caches them until the next measure or layout. Expand
 * and collapse requests are stored as a bit mask that the nested Behavior consumes on its next
 * layout pass. The Behavior moves the bar through setHeaderTopBottomOffset, which clamps the
 * offset, optionally interpolates it, applies child scroll effects and notifies listeners; stops
 * and flings end in snapToChildIfNeeded, which animates toward a child edge. Responsive device
 * state can force the bar collapsed and turn on a keep-state lock, and while that lock is on the
 * Behavior ignores nested scrolls and flings.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.behavior.VAppBarLayoutBehavior;
import com.torviria.widget.vcoordinatorlayout.behavior.VScrollingViewBehavior;
import com.torviria.widget.vcoordinatorlayout.info.VAppbarLayoutSavedState;
import com.torviria.widget.vcoordinatorlayout.resources.AttachedBehaviorSource;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior;
import com.torviria.widget.vcoordinatorlayout.resources.StateListAnimatorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.cache.AnimationCache;
import debug.DebugConfig;
import gridcontainer.ResponsiveState;
import gridcontainer.ResponsiveUtils;
import spring.DynamicAnimationBase;
import spring.SpringAnimator;
import spring.SpringValue;

/**
 * Implements AttachedBehavior so that CoordinatorLayout asks getBehavior for a Behavior when the
 * layout params carry none. The LinearLayout base is locked to vertical orientation by the
 * setOrientation override.
 */
public class VAppBarLayout extends VBlurLinearLayout implements CoordinatorLayout.AttachedBehavior {
    private static final String TAG = "VAppBarLayout";
    public static final int defStyleRes = R.style.Torviria_VCoordinatorLayout_VAppBarLayout;
    /**
     * Recomputed on every layout pass: true when at least one child's layout params carry a scroll
     * interpolator. setHeaderTopBottomOffset reads it to decide whether offsets go through
     * getInterpolatedOffset and whether dependents must be notified by hand.
     */
    public boolean childHasScrollEffect;
    /**
     * Created lazily by addOnOffsetChangedListener, which skips null and duplicate listeners, so
     * each listener is notified at most once per dispatch.
     */
    public List<OnOffsetChangedListener> offsetChangedListeners;
    /**
     * When set, the lifted state follows whether the scrolling target has content scrolled under
     * the bar, instead of the offset-based rule in Behavior.updateAppBarDrawables.
     */
    public boolean liftOnScroll;
    /**
     * Looked up first under the scrolling view and then under the parent. The view it resolves to
     * is cached weakly in liftOnScrollTargetRef, which is dropped on detach and whenever the id
     * changes.
     */
    public int liftOnScrollTargetViewId;
    public WeakReference<View> liftOnScrollTargetRef;
    /**
     * While true, onLayout stops recomputing liftable and setLiftedIfAllowed passes force false,
     * so the lifted state can no longer change through scrolling.
     */
    public boolean liftableOverrideEnabled;
    /**
     * liftable and lifted only feed onCreateDrawableState, so state-list backgrounds and animators
     * can react to them.
     */
    public boolean liftable;
    public boolean lifted;
    /**
     * Reused buffer for the four custom drawable states, allocated on the first
     * onCreateDrawableState call.
     */
    public int[] drawableStateArray;
    /**
     * Mutated drawable painted over the status bar inset area. onLayout sets its bounds to the
     * full width and the top inset height.
     */
    public Drawable statusBarForeground;
    /**
     * searchViewId and dividerViewId name children of the collapsing layout that
     * setContentLayoutTranslationAlpha leaves untouched. searchViewId also sizes
     * getCollaspedDistanceForVSearchView.
     */
    public int searchViewId;
    public int dividerViewId;
    /**
     * Filled by ensureCollapsingToolbarLayout and never reset once found, so a collapsing layout
     * added later or swapped out is not picked up.
     */
    public VCollapsingToolbarLayout collapsingToolbarLayout;
    public AttachedBehaviorProvider attachedBehaviorProvider;
    /**
     * Cached by getVAppbarBehavior the first time the coordinator params hold a
     * VAppBarLayoutBehavior.
     */
    public VAppBarLayoutBehavior appBarLayoutBehavior;
    /**
     * Updated at every nested scroll stop to whether the target scroll view sits at its top.
     * refreshLandCollapsingState uses it to choose between expanding and collapsing when it leaves
     * the forced-collapse mode.
     */
    public boolean canSwitchExpandedByStopNestScroll = true;

    // -1 unknown, 0 false, 1 true
    public int mustKeepAppBarStateByDeviceState = -1;

    /**
     * Last offset dispatched to listeners. It is 0 when fully expanded and negative while
     * collapsing. MIN_VALUE means nothing has been dispatched yet, which sends the first
     * invokeOnOffsetChanged down the full listener path.
     */
    public int currentOffset = Integer.MIN_VALUE;

    /**
     * -1 marks a cache as stale. resetScrollRanges writes -1 to all three on every measure and
     * layout, and each getter recomputes and stores its value on the next call.
     */
    public int cachedTotalScrollRange = -1;
    public int cachedDownNestedPreScrollRange = -1;
    public int cachedDownNestedScrollRange = -1;

    /**
     * Written by requestExpandedState, then read and cleared by Behavior.onLayoutChild. 0 means no
     * request is pending.
     */
    public int pendingAction = 0;

    /**
     * Status bar insets taken from the last window insets. They stay empty while the view does not
     * fit system windows, which makes every inset-dependent computation see zero.
     */
    public Rect statusBarInsets = new Rect();

    public final List<LiftOnScrollListener> liftOnScrollListeners = new ArrayList<>();

    /**
     * -1 equals View.NO_ID, so by default ensureCollapsingToolbarLayout falls back to scanning the
     * direct children.
     */
    public int collapsingToolbarViewId = -1;

    public boolean useLandCollapsingWhenOrientationLand = true;

    /**
     * Keep-state lock. While true, Behavior.isScrollableAndFits returns true, so nested
     * pre-scroll, scroll, flings and stop-time snapping all leave the offset alone.
     */
    public boolean keepStateAppbarExpandedCollapsed = false;
    /**
     * True while refreshLandCollapsingState holds the bar forced collapsed. It lets the first
     * later refresh that no longer requires the collapse restore the bar exactly once.
     */
    public boolean landCollapsingActive = false;
    /**
     * MAX_VALUE sentinels make sure the first refresh never matches the previous state and always
     * evaluates.
     */
    public int lastScreenType = Integer.MAX_VALUE;
    public int lastDeviceType = Integer.MAX_VALUE;
    public int lastWindowStatus = Integer.MAX_VALUE;
    /**
     * When 1, a device of type 8 also stays collapsed whenever the toolbar reports a
     * keep-collapsed state.
     */
    public int uiKeepCollapsed = 0;

    public float mergedRomVersion;
    public ResponsiveState responsiveState;

    /**
     * Enables the two-step behaviour: after the bar collapses, a downward pull leaves it collapsed
     * until a nested scroll stop sets Behavior.dragExpanded.
     */
    public boolean scrollTwiceExpandedTitle;

    public VAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The ROM version and responsive state are read before the attributes are parsed, and the
     * vertical orientation is set before any child is added.
     */
    public VAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogUtils.i(TAG, "VAppBarLayout: vtoolbar_6.0.0.24-Fri PM 2025-08-29 17:28:07.401 CST +0800");

        Context context2 = getContext();
        mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context2);

        responsiveState = ResponsiveUtils.getResponsiveState(getContext());

        scrollTwiceExpandedTitle = VCoordinatorLayoutUtils.isScrollTwiceExpandedTitleEnabled(getContext(), mergedRomVersion);

        setOrientation(VERTICAL);

        // The outline provider is replaced only while it is still the default background provider,
        // so any other provider already installed is kept.
        if (getOutlineProvider() == ViewOutlineProvider.BACKGROUND) {
            StateListAnimatorHelper.setBoundsViewOutlineProvider(this);
        }
        // Installs the state list animator from attributes. A velevation attribute parsed in
        // initAttributes then replaces it with the default animator for that elevation.
        StateListAnimatorHelper.setStateListAnimatorFromAttrs(this, attrs, defStyleAttr, defStyleRes);

        initAttributes(context2, attrs, defStyleAttr);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.28");
    }

    /**
     * Reads the child's followAppbarLayoutBg flag. The result is false for null views and for
     * children whose params are not this class's LayoutParams, even though such params default the
     * flag to true once converted.
     */
    public static boolean isFollowAppbarLayoutBg(View view) {
        if (view != null && view.getLayoutParams() instanceof VAppBarLayout.LayoutParams) {
            return ((VAppBarLayout.LayoutParams) view.getLayoutParams()).followAppbarLayoutBg;
        }
        return false;
    }

    /**
     * Re-evaluates forced collapsing on attach. The call does nothing when the device type, screen
     * type and window status are unchanged since the last evaluation.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLandCollapsing();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The responsive state is refreshed before the check, so the comparison in
        // refreshLandCollapsingState runs against the new configuration.
        responsiveState = ResponsiveUtils.getResponsiveState(getContext());
        refreshLandCollapsing();
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the weak target lets a later attach resolve the lift target again, possibly to
        // a different view.
        super.onDetachedFromWindow();
        clearLiftOnScrollTargetRef();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The shift runs only when this view fits system windows and its first visible child does
        // not. It matches the extra inset height that onMeasure added, so children sit below the
        // status bar area.
        if (getFitsSystemWindows() && hasVisibleNonInsetChild()) {
            // The first child is offset down by the status bar inset, so all children follow it
            final int insetTopMargin = getStatusBarInsetTop();
            for (int z = getChildCount() - 1; z >= 0; z--) {
                ViewCompat.offsetTopAndBottom(getChildAt(z), insetTopMargin);
            }
        }
        // Layout may have changed child heights and positions, so the cached ranges are dropped
        // before anything below, or the Behavior, reads them.
        resetScrollRanges();

        // Reset before the scan so that removing the last interpolated child clears the flag.
        childHasScrollEffect = false;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            final Interpolator interpolator = childLp.getScrollInterpolator();

            if (interpolator != null) {
                childHasScrollEffect = true;
                break;
            }
        }

        // The foreground covers only the status bar strip. draw() keeps the strip in place while
        // the bar moves.
        if (statusBarForeground != null) {
            statusBarForeground.setBounds(0, 0, getWidth(), getStatusBarInsetTop());
        }

        // Unless overridden, the bar counts as liftable when lift-on-scroll is on or any child is
        // collapsible. setLiftableState refreshes the drawable state only when the value actually
        // changes.
        if (!liftableOverrideEnabled) {
            setLiftableState(liftOnScroll || hasScrollingChildFlags());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode != MeasureSpec.EXACTLY && getFitsSystemWindows() && hasVisibleNonInsetChild()) {
            int desiredHeight = getMeasuredHeight();
            switch (heightSpecMode) {
                // AT_MOST adds the inset but stays within the limit: measured 200, inset 60 and
                // limit 240 give 240, not 260. UNSPECIFIED adds the inset without any limit.
                case MeasureSpec.AT_MOST:
                    desiredHeight = MathUtils.clamp(
                        getMeasuredHeight() + getStatusBarInsetTop(), 0, MeasureSpec.getSize(heightMeasureSpec));
                    break;
                case MeasureSpec.UNSPECIFIED:
                    desiredHeight += getStatusBarInsetTop();
                    break;
            }
            setMeasuredDimension(getMeasuredWidth(), desiredHeight);
        }

        // Measured heights feed every range computation, so the caches are reset after each
        // measure.
        resetScrollRanges();
    }

    public final int getStatusBarInsetTop() {
        return statusBarInsets.top;
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    @Deprecated
    public void setTargetElevation(float elevation) {
        StateListAnimatorHelper.setDefaultAppBarLayoutStateListAnimator(this, elevation);
    }

    @Deprecated
    public float getTargetElevation() {
        return 0.0F;
    }

    /** @deprecated Use {@link #setKeepStateAppbarExpandedCollapsed(boolean)}. */
    @Deprecated
    public void setForceNoScroll(boolean keepStateExpandCollapse) {
        postKeepStateAppbarExpandedCollapsed(keepStateExpandCollapse, false);
    }

    /**
     * Turning the lock on is posted without delay, while turning it off applies at once, as
     * postKeepStateAppbarExpandedCollapsed shows.
     */
    public void setKeepStateAppbarExpandedCollapsed(boolean keepStateExpandCollapse) {
        postKeepStateAppbarExpandedCollapsed(keepStateExpandCollapse, false);
    }

    /**
     * Clearing the lock applies synchronously. Setting it is posted to the view's message queue,
     * 400 ms later when delayed is true and otherwise on the next loop pass, so a set that is
     * already posted still lands after any synchronous clear issued before it runs.
     */
    public void postKeepStateAppbarExpandedCollapsed(final boolean keepStateExpandCollapse, boolean delayed) {
        if (!keepStateExpandCollapse) {
            setKeepStateAppbarExpandedCollapsedInternal(keepStateExpandCollapse);
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeepStateAppbarExpandedCollapsedInternal(keepStateExpandCollapse);
            }
        }, delayed ? 400L : 0L);
    }

    /**
     * Logs only real changes, adding one caller frame taken from a fresh stack trace, then stores
     * the value.
     */
    private void setKeepStateAppbarExpandedCollapsedInternal(boolean keepStateExpandCollapse) {
        if (keepStateAppbarExpandedCollapsed != keepStateExpandCollapse) {
            VLogUtils.i(TAG, "setKeepStateAppbarExpandedCollapsed : " + keepStateAppbarExpandedCollapsed + " , to : " + keepStateExpandCollapse + " , " + new Exception().getStackTrace()[3]);
        }
        this.keepStateAppbarExpandedCollapsed = keepStateExpandCollapse;
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.VAppBarLayout, defStyleAttr, defStyleRes);
        // The background comes from the styleable android:background with this view's style as
        // default, replacing whatever the base constructor set.
        ViewCompat.setBackground(this, a.getDrawable(R.styleable.VAppBarLayout_android_background));

        boolean isBgSolid = getBackground() instanceof ColorDrawable;

        // The request is made without animation and without the force bit (8), so a saved state
        // restored before the first layout wins in Behavior.onLayoutChild.
        if (a.hasValue(R.styleable.VAppBarLayout_vexpanded)) {
            requestExpandedState(a.getBoolean(R.styleable.VAppBarLayout_vexpanded, false), false, false, -1);
        }

        if (a.hasValue(R.styleable.VAppBarLayout_velevation)) {
            StateListAnimatorHelper.setDefaultAppBarLayoutStateListAnimator(
                this, a.getDimensionPixelSize(R.styleable.VAppBarLayout_velevation, 0));
        }
        // Keyboard navigation clusters and touchscreenBlocksFocus exist only from API 26, so these
        // attributes are ignored on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (a.hasValue(R.styleable.VAppBarLayout_android_keyboardNavigationCluster)) {
                setKeyboardNavigationCluster(
                    a.getBoolean(R.styleable.VAppBarLayout_android_keyboardNavigationCluster, false));
            }
            if (a.hasValue(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus)) {
                setTouchscreenBlocksFocus(
                    a.getBoolean(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus, false));
            }
        }

        liftOnScroll = a.getBoolean(R.styleable.VAppBarLayout_vliftOnScroll, false);
        liftOnScrollTargetViewId =
            a.getResourceId(R.styleable.VAppBarLayout_vliftOnScrollTargetViewId, View.NO_ID);
        collapsingToolbarViewId =
            a.getResourceId(R.styleable.VAppBarLayout_vcollapsingToolbarLayoutId, View.NO_ID);
        useLandCollapsingWhenOrientationLand = a.getBoolean(R.styleable.VAppBarLayout_isUseLandCollapsingWhenOrientationLand, true);
        searchViewId = a.getResourceId(R.styleable.VAppBarLayout_vVSearchViewId, View.NO_ID);
        dividerViewId = a.getResourceId(R.styleable.VAppBarLayout_vVDividerId, View.NO_ID);

        setStatusBarForeground(a.getDrawable(R.styleable.VAppBarLayout_vstatusBarForeground));

        a.recycle();
        // The listener returns the insets unchanged and empties statusBarInsets when this view
        // does not fit system windows. Otherwise it records the status bar insets and passes on
        // insets whose top status bar inset is zeroed, so children do not pad for it again.
        ViewCompat.setOnApplyWindowInsetsListener(
            this,
            new androidx.core.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(
                    View view, WindowInsetsCompat windowInsets) {
                    if (!ViewCompat.getFitsSystemWindows(VAppBarLayout.this)) {
                        statusBarInsets.setEmpty();
                        return windowInsets;
                    }

                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                    Rect newInsets = new Rect(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom);
                    WindowInsetsCompat newWindowInsets = new WindowInsetsCompat.Builder(windowInsets)
                        // Consume only the top status bar inset
                        .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(insets.left, 0, insets.right, insets.bottom))
                        .build();

                    // Measure, layout and drawing all read statusBarInsets, so a change refreshes
                    // willNotDraw and requests a layout; an unchanged dispatch costs nothing.
                    if (!statusBarInsets.equals(newInsets)) {
                        statusBarInsets.set(newInsets.left, newInsets.top, newInsets.right, newInsets.bottom);
                        updateWillNotDraw();
                        requestLayout();
                    }

                    return newWindowInsets;
                }
            });
    }

    /**
     * Called by Behavior.onLayoutChild once the request has been applied, so each request acts
     * only once.
     */
    public void resetPendingAction() {
        pendingAction = 0;
    }

    /**
     * Animates only once the view has been laid out; before the first layout the bar jumps
     * straight to the requested state.
     */
    public void setExpanded(boolean expanded) {
        setExpandedInternal(expanded, ViewCompat.isLaidOut(this));
    }

    public void setExpandedInternal(boolean expanded, boolean animate) {
        requestExpandedState(expanded, animate, true, -1);
    }

    /**
     * showBtn picks the expand mode handed to settleExpandedState after the move: 1 turns the
     * keep-state lock on, 0 turns it off, and any other value leaves it.
     */
    public void setExpandedWithPendingAction(boolean expanded, boolean animate, int showBtn) {
        requestExpandedState(expanded, animate, true, showBtn);
    }

    /**
     * An expand request while the device state requires a kept state does not move the bar; it
     * only turns the keep-state lock on. Example: setExpandedWithPendingAction(false, false, 1)
     * stores 2 | 8 | 0x10 = 26, a forced collapse without animation with expand mode 1.
     */
    public final void requestExpandedState(boolean expanded, boolean animate, boolean force, int showBtn) {
        if (expanded && isMustKeepAppBarStateByDeviceState()) {
            setKeepStateAppbarExpandedCollapsed(true);
            return;
        }

        // 1 expanded, 2 collapsed, 4 animate, 8 force
        pendingAction = (expanded ? 1 : 2);
        pendingAction |= (animate ? 4 : 0);
        pendingAction |= (force ? 8 : 0);
        // showBtn 1 maps to bit 0x10, 0 to 0x20 and anything else to 0x40. Behavior.onLayoutChild
        // decodes 0x10 back to mode 1, 0x20 to mode 0 and everything else to -1.
        if (showBtn == 0) {
            pendingAction |= 0x20;
        } else if (showBtn == 1) {
            pendingAction |= 0x10;
        } else {
            pendingAction |= 0x40;
        }
        // Nothing moves here. The request takes effect in Behavior.onLayoutChild during the layout
        // pass this call schedules.
        requestLayout();
    }

    public void refreshLandCollapsing() {
        refreshLandCollapsingState(false);
    }

    /**
     * Decides from the responsive state whether the bar must stay collapsed, then enforces it. It
     * returns early when the feature is off, when there is no responsive state, for device type 2,
     * for window status 256, and when device type, screen type and window status match the last
     * evaluation and forceRefresh is false.
     */
    public void refreshLandCollapsingState(boolean forceRefresh) {
        VLogUtils.i(TAG, "refreshLandCollapsing: forceRefresh = " + forceRefresh);
        if (!useLandCollapsingWhenOrientationLand) {
            return;
        }

        if (getResponsiveState() == null) {
            return;
        }

        if (getResponsiveState().deviceType == 2) {
            return;
        }

        if (getResponsiveState().getWindowStatus() == 256) {
            return;
        }

        int screenType = ResponsiveUtils.getScreenType(getResponsiveState().screenState);
        if (!forceRefresh && lastDeviceType == getResponsiveState().deviceType && lastScreenType == screenType
            && lastWindowStatus == getResponsiveState().getWindowStatus()) {
            return;
        }

        // The new state is recorded before the evaluation, so a repeated call with the same
        // configuration returns early even if the outcome below would differ.
        lastDeviceType = getResponsiveState().deviceType;
        lastScreenType = screenType;
        lastWindowStatus = getResponsiveState().getWindowStatus();

        VLogUtils.d(TAG, "getResponsiveState.mDeviceType == " + getResponsiveState().deviceType + "，getWindowStatus == " + getResponsiveState().getWindowStatus());
        // Types 8 and 4 share one rule. Type 4 stays collapsed for screen type 2 or a
        // keep-collapsed window status. Type 8 stays collapsed for window statuses 8, 4 or 2, and,
        // when uiKeepCollapsed is 1, also when the toolbar reports keep-collapsed. All other types
        // use the type-4 condition alone.
        if (getResponsiveState().deviceType == 8 || getResponsiveState().deviceType == 4) {
            boolean b = getResponsiveState().deviceType == 4
                && (screenType == 2 || ResponsiveUtils.isKeepCollapsedWindowStatus(getResponsiveState().getWindowStatus()));
            boolean largeWindowStatus = lastWindowStatus == 8 || lastWindowStatus == 4 || lastWindowStatus == 2;

            if (uiKeepCollapsed == 1) {
                VToolbar vToolbar = getVToolbar();
                setMustKeepAppBarStateByDeviceState(b || (getResponsiveState().deviceType == 8
                    && (largeWindowStatus || (vToolbar != null && vToolbar.isKeepCollapsedState()))));
            } else {
                setMustKeepAppBarStateByDeviceState(b || (getResponsiveState().deviceType == 8 && largeWindowStatus));
            }

        } else {
            setMustKeepAppBarStateByDeviceState(screenType == 2 || ResponsiveUtils.isKeepCollapsedWindowStatus(getResponsiveState().getWindowStatus()));
        }
        // When a keep is required, the lock is released and an unanimated forced collapse is
        // requested with expand mode 1, so settleExpandedState turns the lock back on once the
        // next layout applies it.
        if (isMustKeepAppBarStateByDeviceState() || isMustKeepAppBarStateByVToolbar()) {
            setKeepStateAppbarExpandedCollapsed(false);
            setExpandedWithPendingAction(false, false, 1);
            landCollapsingActive = true;
        } else if (landCollapsingActive) {
            setKeepStateAppbarExpandedCollapsed(false);
            setExpandedWithPendingAction(isCanSwitchExpandedByStopNestScroll(), false, 0);
            landCollapsingActive = false;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        } else {
            return new LayoutParams(p);
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Drawing is enabled only while the status bar foreground would actually be painted, which
     * also controls whether offset changes post an invalidation.
     */
    public final void updateWillNotDraw() {
        setWillNotDraw(!shouldDrawStatusBar());
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who == statusBarForeground;
    }

    /** Finds and caches the inner VCollapsingToolbarLayout; stays null when none is found. */
    public final void ensureCollapsingToolbarLayout() {
        if (collapsingToolbarLayout != null) {
            return;
        }

        View child2Scroll = null;

        // The id lookup searches all descendants. A null result falls back to the first direct
        // child that is a VCollapsingToolbarLayout.
        if (collapsingToolbarViewId != View.NO_ID) {
            child2Scroll = findViewById(collapsingToolbarViewId);
        }

        if (child2Scroll == null) {
            ViewGroup found = null;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof VCollapsingToolbarLayout) {
                    found = (ViewGroup) child;
                    break;
                }
            }
            child2Scroll = found;
        }

        // A view found by id that is not a VCollapsingToolbarLayout leaves the field null, and in
        // that case the child scan is not tried.
        if (child2Scroll instanceof VCollapsingToolbarLayout) {
            collapsingToolbarLayout = (VCollapsingToolbarLayout) child2Scroll;
        }
    }

    /**
     * The id is searched only while no reference is cached. Once a reference exists, even one
     * whose view has been collected, the cached value is returned, which may be null.
     */
    public final View findLiftOnScrollTargetView(View defaultScrollingView) {
        if (liftOnScrollTargetRef == null && liftOnScrollTargetViewId != View.NO_ID) {
            View targetView = null;
            if (defaultScrollingView != null) {
                targetView = defaultScrollingView.findViewById(liftOnScrollTargetViewId);
            }
            if (targetView == null && getParent() instanceof ViewGroup) {
                targetView = ((ViewGroup) getParent()).findViewById(liftOnScrollTargetViewId);
            }
            if (targetView != null) {
                liftOnScrollTargetRef = new WeakReference<>(targetView);
            }
        }
        return liftOnScrollTargetRef != null ? liftOnScrollTargetRef.get() : null;
    }

    /**
     * Uses the lift target when it resolves, else the given view. The result is true when that
     * view can still scroll toward its top or has a positive scrollY, meaning content sits
     * scrolled under the bar; a null view gives false.
     */
    public boolean isCollapsible(View defaultScrollingView) {
        View targetView = findLiftOnScrollTargetView(defaultScrollingView);
        if (targetView != null) {
            defaultScrollingView = targetView;
        }
        return defaultScrollingView != null
            && (defaultScrollingView.canScrollVertically(-1) || defaultScrollingView.getScrollY() > 0);
    }

    public final void clearLiftOnScrollTargetRef() {
        if (liftOnScrollTargetRef != null) {
            liftOnScrollTargetRef.clear();
        }
        liftOnScrollTargetRef = null;
    }

    /**
     * True only when the first child is not GONE and does not fit system windows itself, i.e. when
     * this view must reserve the inset space for it.
     */
    public final boolean hasVisibleNonInsetChild() {
        if (getChildCount() <= 0) {
            return false;
        }
        final View firstChild = getChildAt(0);
        return firstChild.getVisibility() != GONE && !firstChild.getFitsSystemWindows();
    }

    /**
     * Returns a new Behavior on every call. CoordinatorLayout calls this only when the child's
     * params hold no behavior.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public CoordinatorLayout.Behavior<VAppBarLayout> getBehavior() {
        return new Behavior<>();
    }

    /**
     * Upward pre-scroll can collapse the whole total range, so both values are the same.
     */
    public int getUpNestedPreScrollRange() {
        return getTotalScrollRange();
    }

    public boolean isKeepStateAppbarExpandedCollapsed() {
        return isKeepStateAppbarExpanded();
    }

    public boolean isKeepStateAppbarExpanded() {
        return keepStateAppbarExpandedCollapsed;
    }

    public boolean isScrollTwiceExpandedTitle() {
        return scrollTwiceExpandedTitle;
    }

    public void setScrollTwiceExpandedTitle(boolean scrollTwiceExpandedTitle) {
        this.scrollTwiceExpandedTitle = scrollTwiceExpandedTitle;
    }

    public boolean isCanSwitchExpandedByStopNestScroll() {
        return canSwitchExpandedByStopNestScroll;
    }

    public void setCanSwitchExpandedByStopNestScroll(boolean canSwitchExpandedByStopNestScroll) {
        if (this.canSwitchExpandedByStopNestScroll == canSwitchExpandedByStopNestScroll) {
            return;
        }
        this.canSwitchExpandedByStopNestScroll = canSwitchExpandedByStopNestScroll;
    }

    /** @deprecated Use {@link #setCanSwitchExpandedByStopNestScroll(boolean)}. */
    @Deprecated
    public void setOpenDed(boolean openDed) {
        setCanSwitchExpandedByStopNestScroll(openDed);
    }

    /** Whether any child has a scroll interpolator. */
    public boolean hasChildScrollEffect() {
        return childHasScrollEffect;
    }

    /**
     * False when no leading child scrolls, which makes Behavior.isCollapsibleAndFits refuse nested
     * scrolls.
     */
    public boolean hasTotalScrollRange() {
        return getTotalScrollRange() != 0;
    }

    /**
     * Null when no collapsing layout was found; otherwise the collapsing layout's pinned child.
     */
    public View getCollapsingPinChildView() {
        VCollapsingToolbarLayout collapsingToolbarLayout = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout == null) {
            return null;
        }
        return collapsingToolbarLayout.getPinChildView();
    }

    /**
     * True as soon as one child's params are collapsible, i.e. flag 1 together with flag 2 or 8.
     */
    public final boolean hasScrollingChildFlags() {
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            if (childLp.isCollapsible()) {
                return true;
            }
        }
        return false;
    }

    public final void updateBackgroundLift(Drawable background, boolean toLift) {
    }

    /**
     * Sets transition alpha on every direct child of the collapsing layout except the search view
     * and the divider when their ids are valid. The collapsing layout must have been found first.
     */
    public void setContentLayoutTranslationAlpha(@FloatRange(from = 0.0, to = 1.0) final float alpha) {
        ensureCollapsingToolbarLayout();
        for (int i = 0; i < collapsingToolbarLayout.getChildCount(); i++) {
            final View child = VViewUtils.getChildAt(collapsingToolbarLayout, i);
            // The search view and the divider keep their own alpha
            if ((VResUtils.isAvailableResId(searchViewId) && child.getId() == searchViewId) || ((VResUtils.isAvailableResId(dividerViewId) && child.getId() == dividerViewId))) {
                continue;
            }
            VViewUtils.setTransitionAlpha(child, alpha);
        }
    }

    /**
     * Measured height minus the top inset and the second value from VViewUtils.getViewWidthHeight
     * for the search view, shifted by the current offset: height 300, inset 60, 80 for the search
     * view and offset -40 give 120.
     */
    public int getCollaspedDistanceForVSearchView() {
        return getMeasuredHeight() - statusBarInsets.top - VViewUtils.getViewWidthHeight(VViewUtils.findViewById(this, searchViewId))[1] + currentOffset;
    }

    /**
     * Returns 0 when there is no collapsing layout, and the setter below does nothing in that
     * case.
     */
    public int getScrollFlagsByVCollaspingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout targetCollapsingToolbarLayout = collapsingToolbarLayout;
        if (targetCollapsingToolbarLayout == null) {
            return 0;
        }
        return targetCollapsingToolbarLayout.getScrollFlags();
    }

    public void setScrollFlagsToVCollaspingToolbarLayout(int scrollFlags) {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout targetCollapsingToolbarLayout = collapsingToolbarLayout;
        if (targetCollapsingToolbarLayout == null) {
            return;
        }
        targetCollapsingToolbarLayout.setScrollFlags(scrollFlags);
    }

    /**
     * The invalidation is posted even when no collapsing layout exists.
     */
    public void setTextCollapseMode(int textCollapseMode) {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout targetCollapsingToolbarLayout = collapsingToolbarLayout;
        if (targetCollapsingToolbarLayout != null) {
            targetCollapsingToolbarLayout.setTextCollapseMode(textCollapseMode);
        }
        postInvalidate();
    }

    public VCollapsingToolbarLayout getCollapsingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        return collapsingToolbarLayout;
    }

    /**
     * Null when there is no collapsing layout or it holds no toolbar.
     */
    public VToolbar getVToolbar() {
        VCollapsingToolbarLayout targetCollapsingToolbarLayout = getCollapsingToolbarLayout();
        if (targetCollapsingToolbarLayout == null) {
            return null;
        }
        return targetCollapsingToolbarLayout.getVToolbar();
    }

    public void setUIKeepCollapsed(int UIKeepCollapsed) {
        this.uiKeepCollapsed = UIKeepCollapsed;
    }

    public int getUIKeepCollapsed() {
        return uiKeepCollapsed;
    }

    public void setUseLandCollapsingWhenOrientationLand(boolean useLandCollapsingWhenOrientationLand) {
        this.useLandCollapsingWhenOrientationLand = useLandCollapsingWhenOrientationLand;
    }

    /**
     * The toolbar's keep request counts only while the collapsing layout has collapsing disabled.
     * A non-null toolbar implies the collapsing layout exists, so the second call cannot return
     * null.
     */
    public boolean isMustKeepAppBarStateByVToolbar() {
        if (getVToolbar() == null) {
            return false;
        }

        if (getCollapsingToolbarLayout().isCollapseEnabled()) {
            return false;
        }

        return getVToolbar().isMustKeepAppBarState();
    }

    /**
     * Maps the tri-state field to a boolean: 1 is true, while 0 and -1 are false.
     */
    public boolean isMustKeepAppBarStateByDeviceState() {
        return mustKeepAppBarStateByDeviceState >= 0 && mustKeepAppBarStateByDeviceState != 0;
    }

    /**
     * Turns the unknown state into a definite 0 or 1.
     */
    public void setMustKeepAppBarStateByDeviceState(boolean mustKeepAppBarState) {
        if (mustKeepAppBarState) {
            mustKeepAppBarStateByDeviceState = 1;
        } else {
            mustKeepAppBarStateByDeviceState = 0;
        }
    }

    @Deprecated
    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    /**
     * Returns 0 when the collapsing layout holds no toolbar; the menu layout getter below returns
     * null in that case.
     */
    public int getVToolBarSearchIconSize() {
        ensureCollapsingToolbarLayout();
        if (collapsingToolbarLayout.getVToolbar() != null) {
            return collapsingToolbarLayout.getVToolbar().getVToolBarSearchIconSize();
        }
        return 0;
    }

    public View getVToolbarMenuLayout() {
        ensureCollapsingToolbarLayout();
        if (collapsingToolbarLayout.getVToolbar() != null) {
            return collapsingToolbarLayout.getVToolbar().getMenuLayout();
        }
        return null;
    }

    /**
     * Returns 0 unless the coordinator carries a non-zero integer tag under the compat id.
     * Otherwise it returns the negated distance between the cached total range and the current
     * offset: range 200 and offset -50 give -150. It reads cachedTotalScrollRange as last computed
     * instead of recomputing it.
     */
    public int getIncreaseHeightCompatOffset(VCoordinatorLayout coordinatorLayout) {
        Object isInternalVTitleMoreMenuBehavior = VViewUtils.getTag(coordinatorLayout, R.id.torviria_vcoordinatorlayout_increase_height_compat_id);
        if (VStringUtils.safeUnboxInteger(isInternalVTitleMoreMenuBehavior, 0) == 0) {
            return 0;
        }
        int appBarLayoutwillLayOutBottomHeight = cachedTotalScrollRange + currentOffset;
        return -appBarLayoutwillLayOutBottomHeight;
    }

    /**
     * The provider is built once with the first coordinator passed in; later calls return it and
     * ignore their argument.
     */
    public AttachedBehaviorSource getBehaviorProvider(VCoordinatorLayout coordinatorLayout) {
        if (this.attachedBehaviorProvider == null) {
            this.attachedBehaviorProvider = new AttachedBehaviorProvider(coordinatorLayout, this);
        }
        return this.attachedBehaviorProvider;
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public int getLiftOnScrollTargetViewId() {
        return liftOnScrollTargetViewId;
    }

    /**
     * Falls back to 1 when no app bar behavior is attached; the touch variant below does the same.
     */
    public int getLastStartedNestedScrolltype() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return 1;
        }
        return behavior.getStartedNestedScrolltype();
    }

    public int getLastTouchScrolltype() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return 1;
        }
        return behavior.getTouchScrolltype();
    }

    /**
     * Caches the behavior only when the params are CoordinatorLayout params holding a
     * VAppBarLayoutBehavior. In every other case it returns null and searches again on the next
     * call.
     */
    public VAppBarLayoutBehavior getVAppbarBehavior() {
        if (appBarLayoutBehavior != null) {
            return appBarLayoutBehavior;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof VAppBarLayoutBehavior)) {
            return null;
        }
        return appBarLayoutBehavior = (VAppBarLayoutBehavior) behavior;
    }

    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    public boolean isLiftOnScroll() {
        return liftOnScroll;
    }

    public boolean isVToolbarInterceptingScroll() {
        if (getVToolbar() == null) {
            return false;
        }
        return getVToolbar().isInterceptingScroll();
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Passes a tolerance of 10 to VCoordinatorLayoutUtils.isWithinThreshold, around 0 here and
     * around minus the total range in isFullyCollapsed.
     */
    public boolean isFullyExpanded() {
        return VCoordinatorLayoutUtils.isWithinThreshold(currentOffset, 0.0F, 10.0F);
    }

    public boolean isFullyCollapsed() {
        return VCoordinatorLayoutUtils.isWithinThreshold(currentOffset, -getTotalScrollRange(), 10.0F);
    }

    public void addLiftOnScrollListener(LiftOnScrollListener listener) {
        liftOnScrollListeners.add(listener);
    }

    /**
     * Duplicate and null listeners are ignored, so adding the same listener twice still gives one
     * callback per change.
     */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (offsetChangedListeners == null) {
            offsetChangedListeners = new ArrayList<>();
        }
        if (listener != null && !offsetChangedListeners.contains(listener)) {
            offsetChangedListeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (offsetChangedListeners != null && listener != null) {
            offsetChangedListeners.remove(listener);
        }
    }

    /**
     * An offset equal to the last one goes to onOffsetChangedForced instead, without an
     * invalidation; the MIN_VALUE start makes the first call take the full path. A new offset is
     * stored, an invalidation is posted only while drawing is enabled, because draw shifts the
     * foreground by the offset, and onOffsetChanged goes to each listener.
     */
    public void invokeOnOffsetChanged(int verticalOffset) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "invokeOnOffsetChanged: currentOffset = " + currentOffset + " , offset : " + verticalOffset);
        }
        if (currentOffset != Integer.MIN_VALUE && currentOffset == verticalOffset) {
            dispatchOffsetChangedForced(verticalOffset);
            return;
        }
        currentOffset = verticalOffset;

        if (!willNotDraw()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        for (int i = 0, z = VCollectionUtils.size(offsetChangedListeners); i < z; i++) {
            final OnOffsetChangedListener listener = (OnOffsetChangedListener) VCollectionUtils.getItem(offsetChangedListeners, i);
            if (listener != null) {
                listener.onOffsetChanged(this, verticalOffset);
            }
        }
    }

    // Notifies listeners even when the offset equals the current offset
    public void dispatchOffsetChangedForced(int verticalOffset) {
        currentOffset = verticalOffset;
        for (int i = 0, z = VCollectionUtils.size(offsetChangedListeners); i < z; i++) {
            final OnOffsetChangedListener listener = (OnOffsetChangedListener) VCollectionUtils.getItem(offsetChangedListeners, i);
            if (listener != null) {
                listener.onOffsetChangedForced(this, verticalOffset);
            }
        }
    }

    /**
     * Sent from Behavior.onStartNestedScroll with whether the scroll was accepted, so rejected
     * starts are reported too.
     */
    public void invokeOnOffsetChangedStart(boolean start) {
        VLogUtils.d(TAG, "invokeOnOffsetChangedStart:");
        for (int i = 0, z = VCollectionUtils.size(offsetChangedListeners); i < z; i++) {
            final OnOffsetChangedListener listener = (OnOffsetChangedListener) VCollectionUtils.getItem(offsetChangedListeners, i);
            if (listener != null) {
                listener.onOffsetChangedStart(this, start);
            }
        }
    }

    /**
     * Sent at each nested scroll stop that is not cut short and from every settleExpandedState, so
     * a single gesture may produce more than one end callback.
     */
    public void invokeOnOffsetChangedEnd() {
        VLogUtils.d(TAG, "invokeOnOffsetChangedEnd:");
        for (int i = 0, z = VCollectionUtils.size(offsetChangedListeners); i < z; i++) {
            final OnOffsetChangedListener listener = (OnOffsetChangedListener) VCollectionUtils.getItem(offsetChangedListeners, i);
            if (listener != null) {
                listener.onOffsetChangedEnd(this);
            }
        }
    }

    /**
     * Only marks the caches stale. The values are rebuilt lazily, so calling this often is cheap.
     */
    public final void resetScrollRanges() {
        cachedTotalScrollRange = -1;
        cachedDownNestedPreScrollRange = -1;
        cachedDownNestedScrollRange = -1;
    }

    public final int getTotalScrollRange() {
        if (cachedTotalScrollRange != -1) {
            return cachedTotalScrollRange;
        }

        // Sums from the top the heights and margins of consecutive children with flag 1. It stops
        // after a child with flag 2, subtracting its minimum height. Example: a child of 100 with
        // flags 1 followed by a child of 200 with flags 3 and minimum height 56 gives 100 + 200 -
        // 56 = 244.
        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            if ((flags & 1) != 0) {
                range += childHeight + lp.topMargin + lp.bottomMargin;

                if (i == 0 && child.getFitsSystemWindows()) {
                    // The first child fitting system windows does not scroll under the top inset
                    range -= getStatusBarInsetTop();
                }

                if ((flags & 2) != 0) {
                    // Exit-until-collapsed: keep the collapsed height, later views can't scroll beneath
                    range -= ViewCompat.getMinimumHeight(child);
                    break;
                }
            } else {
                // Views below a non-scrolling view can not scroll
                break;
            }
        }
        // The result is clamped at 0, so subtracting the inset or a minimum height never yields a
        // negative range.
        return cachedTotalScrollRange = Math.max(0, range);
    }

    /**
     * Range available when scrolling down before the target reaches its top, which is how
     * enter-always children reappear. The walk runs from the bottom child upward.
     */
    public int getDownNestedPreScrollRange() {
        if (cachedDownNestedPreScrollRange != -1) {
            return cachedDownNestedPreScrollRange;
        }

        int range = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            // For a qualifying child: with flag 8 it adds only its minimum height plus margins,
            // without flag 2 its full height, and with flag 2 its height minus the minimum height.
            if (VStringUtils.hasFlag(flags, 5)) {
                int childScrollableDistance = lp.topMargin + lp.bottomMargin;
                if ((flags & 8) != 0) {
                    childScrollableDistance += ViewCompat.getMinimumHeight(child);
                } else if ((flags & 2) == 0) {
                    childScrollableDistance += childHeight;
                } else {
                    childScrollableDistance += childHeight - ViewCompat.getMinimumHeight(child);
                }

                // A first child that fits system windows cannot offer more than its height minus
                // the inset: a height of 200 with inset 60 caps it at 140.
                if (i == 0 && child.getFitsSystemWindows()) {
                    childScrollableDistance = Math.min(childScrollableDistance, childHeight - getStatusBarInsetTop());
                }

                // Children that fail the flag test before any range has accumulated are skipped,
                // so the walk can pass over a non-scrolling bottom child.
                range += childScrollableDistance;
            } else if (range > 0) {
                // Stop at the first non-scrollable view after a scrollable one
                break;
            }
        }

        return cachedDownNestedPreScrollRange = Math.max(0, range);
    }

    /**
     * Same top-down walk as getTotalScrollRange, but without subtracting the inset for a first
     * child that fits system windows, so the value can exceed the total range by the inset.
     */
    public int getDownNestedScrollRange() {
        if (cachedDownNestedScrollRange != -1) {
            return cachedDownNestedScrollRange;
        }

        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            childHeight += lp.topMargin + lp.bottomMargin;

            final int flags = lp.scrollFlags;

            if ((flags & 1) == 0) {
                break;
            }
            range += childHeight;

            if ((flags & 2) != 0) {
                range -= ViewCompat.getMinimumHeight(child);
                break;
            }
        }

        return cachedDownNestedScrollRange = Math.max(0, range);
    }

    /**
     * Uses this view's minimum height, else the last child's, and returns twice that plus the top
     * inset: minimum 56 with inset 60 gives 172. When neither sets a minimum it returns a third of
     * the current height, without the inset.
     */
    public final int getMinimumHeightForVisibleOverlappingContent() {
        final int topInset = getStatusBarInsetTop();
        int minHeight = ViewCompat.getMinimumHeight(this);
        if (minHeight == 0) {
            final int childCount = getChildCount();
            minHeight = childCount >= 1 ? ViewCompat.getMinimumHeight(getChildAt(childCount - 1)) : 0;
            if (minHeight == 0) {
                return getHeight() / 3;
            }
        }
        return minHeight * 2 + topInset;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (shouldDrawStatusBar()) {
            int saveCount = canvas.save();
            canvas.translate(0.0F, -currentOffset);
            statusBarForeground.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();

        Drawable d = statusBarForeground;
        if (d != null && d.isStateful() && d.setState(state)) {
            invalidateDrawable(d);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (drawableStateArray == null) {
            drawableStateArray = new int[4];
        }
        final int[] extraStates = drawableStateArray;
        final int[] states = super.onCreateDrawableState(extraSpace + extraStates.length);

        extraStates[0] = liftable ? R.attr.vstate_liftable : -R.attr.vstate_liftable;
        extraStates[1] = liftable && lifted ? R.attr.vstate_lifted : -R.attr.vstate_lifted;
        extraStates[2] = liftable ? R.attr.vstate_collapsible : -R.attr.vstate_collapsible;
        extraStates[3] = liftable && lifted ? R.attr.vstate_collapsed : -R.attr.vstate_collapsed;

        return mergeDrawableStates(states, extraStates);
    }

    public final boolean shouldDrawStatusBar() {
        return statusBarForeground != null && getStatusBarInsetTop() > 0;
    }

    /**
     * Returns whether the lifted state changed. It can only change while the liftable override is
     * off.
     */
    public boolean setLiftedIfAllowed(boolean lifted) {
        return setLiftedState(lifted, !liftableOverrideEnabled);
    }

    /**
     * Refreshes the drawable state only on a real change and returns whether one happened.
     */
    public final boolean setLiftableState(boolean liftable) {
        if (this.liftable != liftable) {
            this.liftable = liftable;
            refreshDrawableState();
            return true;
        }
        return false;
    }

    /**
     * The state changes only when force is true and the value differs. The boolean result lets
     * Behavior.updateAppBarDrawables decide whether to jump drawables.
     */
    public boolean setLiftedState(boolean lifted, boolean force) {
        if (force && this.lifted != lifted) {
            this.lifted = lifted;
            refreshDrawableState();
            if (liftOnScroll) {
                updateBackgroundLift(getBackground(), this.lifted);
            }
            return true;
        }
        return false;
    }

    /**
     * Clearing the cached reference makes the next lookup resolve the new id.
     */
    public void setLiftOnScrollTargetViewId(int liftOnScrollTargetViewId) {
        this.liftOnScrollTargetViewId = liftOnScrollTargetViewId;
        clearLiftOnScrollTargetRef();
    }

    public void setLiftOnScroll(boolean liftOnScroll) {
        this.liftOnScroll = liftOnScroll;
    }

    public void setLiftableOverrideEnabled(boolean liftableOverrideEnabled) {
        this.liftableOverrideEnabled = liftableOverrideEnabled;
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            throw new IllegalArgumentException("AppBarLayout is always vertical and does not support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        final boolean visible = visibility == VISIBLE;
        if (statusBarForeground != null) {
            statusBarForeground.setVisible(visible, false);
        }
    }

    /** Set a drawable to be used within this AppBarLayout's status bar scrim area. */
    public void setStatusBarForeground(@Nullable Drawable drawable) {
        if (statusBarForeground != drawable) {
            if (statusBarForeground != null) {
                statusBarForeground.setCallback(null);
            }
            statusBarForeground = drawable != null ? drawable.mutate() : null;
            if (statusBarForeground != null) {
                if (statusBarForeground.isStateful()) {
                    statusBarForeground.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarForeground, ViewCompat.getLayoutDirection(this));
                statusBarForeground.setVisible(getVisibility() == VISIBLE, false);
                statusBarForeground.setCallback(this);
            }
            updateWillNotDraw();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Set a drawable to be used within this AppBarLayout's status bar scrim area.
     *
     * @param resId Resource ID of a {@link Drawable}.
     */
    public void setStatusBarForegroundResource(int resId) {
        setStatusBarForeground(VResUtils.getDrawable(getContext(), resId));
    }

    public void setStatusBarForegroundColor(int color) {
        // Each call wraps the color in a new ColorDrawable, so the identity check in
        // setStatusBarForeground never short-circuits it.
        setStatusBarForeground(new ColorDrawable(color));
    }

    public Drawable getStatusBarForeground() {
        return statusBarForeground;
    }

    /**
     * Drives the bar's offset inside the coordinator. It holds the offset spring, a saved state
     * waiting to be applied, the sibling offset left by interpolation, the two-step title flags
     * and the pending snap direction.
     */
    public static class Behavior<T extends VAppBarLayout> extends HeaderBehavior<T> {

        /**
         * Difference between the uninterpolated and the applied offset. Resolved -100 with
         * interpolated -70 stores -30, so getTopBottomOffsetForScrollingSibling reports -70 + -30
         * = -100.
         */
        public int scrollingSiblingOffset;

        /**
         * Set by onRestoreInstanceState and applied, then cleared, by the next onLayoutChild.
         */
        public VAppbarLayoutSavedState savedState;

        /**
         * Progress value animated from 0 to 1. startSpringAnimation maps it linearly between the
         * start offset and the target offset.
         */
        public SpringValue offsetAnimator;

        public SpringAnimator springAnimation;

        public WeakReference<View> lastNestedScrollTargetRef;

        /**
         * Type passed to the last onStartNestedScroll; in ViewCompat 0 is touch and 1 is
         * non-touch, and 1 is also the default.
         */
        public int lastStartedScrollType = 1;

        /**
         * Set in onNestedScroll when a scroll leaves a downward remainder and two-step titles are
         * enabled. The next stop then arms dragExpanded after a short delay.
         */
        public boolean upDragByTwiceExpanded = false;
        /**
         * While false and two-step titles are enabled, a downward remainder does not expand the
         * bar. updateTwiceExpandedState clears it once the bar is fully collapsed and scrolling
         * continues upward.
         */
        public boolean dragExpanded = false;
        /**
         * Set by flings with two-step titles. The next stop that follows a downward pull clears it
         * and returns before snapping.
         */
        public boolean isActiveFlingByTwiceExpanded = false;
        /**
         * Makes updateTwiceExpandedState evaluate at most once per pre-scroll and scroll pair;
         * onNestedPreScroll resets it first.
         */
        public boolean twiceExpandedScrollHandled = false;

        /**
         * MIN_VALUE when unset. The first touch scroll records 1 for upward or zero dy and -1 for
         * downward dy, which biases the collapse threshold in snapToChildIfNeeded; each snap and
         * settle clears it.
         */
        public int pendingSnapDirection = Integer.MIN_VALUE;

        /**
         * Accumulators for the debug scroll-ratio path in setHeaderTopBottomOffset, reset whenever
         * the offset falls outside the allowed range.
         */
        public int totalConsumedScroll = 0;
        public int totalCanConsumedScroll = 0;

        public Behavior() {}

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returns the first child whose top-to-bottom span contains the absolute offset, inclusive
         * at both ends, so an offset on a shared edge picks the upper child. It returns null past
         * the last child.
         */
        public static View getAppBarChildOnOffset(VAppBarLayout layout, int offset) {
            final int absOffset = Math.abs(offset);
            for (int i = 0, z = layout.getChildCount(); i < z; i++) {
                final View child = layout.getChildAt(i);
                if (absOffset >= child.getTop() && absOffset <= child.getBottom()) {
                    return child;
                }
            }
            return null;
        }

        public int getTouchScrolltype() {
            return 1;
        }

        /**
         * Collapses the stored type to 0 for touch and 1 for anything else.
         */
        public int getStartedNestedScrolltype() {
            if (lastStartedScrollType == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public boolean onMeasureChild(
            @NonNull CoordinatorLayout parent,
            @NonNull T child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec,
            int heightUsed) {
            if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height
                == CoordinatorLayout.LayoutParams.WRAP_CONTENT) {
                // Measure with an unspecified height so the scrollable app bar may be taller than its parent
                parent.onMeasureChild(
                    child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    heightUsed);
                return true;
            }

            return super.onMeasureChild(
                parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        @Override
        public boolean onLayoutChild(
            @NonNull CoordinatorLayout parent, @NonNull T abl, int layoutDirection) {
            boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
            final int pendingAction = abl.getPendingAction();

            if (savedState != null && (pendingAction & 8) == 0) {
                if (savedState.fullyScrolled) {
                    setHeaderTopBottomOffset(parent, abl, -abl.getTotalScrollRange(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {
                    // Keep the bottom visible view visible
                    final View child = abl.getChildAt(savedState.firstVisibleChildIndex);
                    // Restores the first visible child's bottom. With bottom 300 and shown
                    // fraction 0.5 of height 200, the offset becomes -300 + 100 = -200. At minimum
                    // height with minimum 56 and inset 60, it becomes -300 + 116 = -184.
                    int offset = -child.getBottom();

                    if (savedState.firstVisibleChildAtMinimumHeight) {
                        offset +=
                            ViewCompat.getMinimumHeight(child) + abl.getStatusBarInsetTop();
                    } else {
                        offset += Math.round(child.getHeight() * savedState.firstVisibleChildPercentageShown);
                    }
                    setHeaderTopBottomOffset(parent, abl, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                // A restored lock is turned back on; otherwise mode 0 turns it off.
                settleExpandedState(savedState.keepStateExpandedCollapsed ? 1 : 0, abl);
            } else if (pendingAction != 0) {
                // Decodes the mask written by requestExpandedState. Collapse bit 2 is checked
                // before expand bit 1, and a mask without either only resets.
                final boolean animate = VStringUtils.hasFlag(pendingAction, 4);
                int showBtn;
                if (VStringUtils.hasFlag(pendingAction, 16)) {
                    showBtn = 1;
                } else {
                    showBtn = VStringUtils.hasFlag(pendingAction, 32) ? 0 : -1;
                }
                if (VStringUtils.hasFlag(pendingAction, 2)) {
                    // Collapsing targets minus the full upward range, e.g. -244 for the children
                    // in the getTotalScrollRange example.
                    final int offset = -abl.getUpNestedPreScrollRange();
                    if (animate) {
                        animateOffsetTo(parent, abl, offset, 0.0F, showBtn);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        settleExpandedState(showBtn, abl);
                    }
                } else if (VStringUtils.hasFlag(pendingAction, 1)) {
                    if (animate) {
                        animateOffsetTo(parent, abl, 0, 0.0F, showBtn);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        settleExpandedState(showBtn, abl);
                    }
                }
            }

            // Finally reset any pending states
            abl.resetPendingAction();
            savedState = null;

            // Constrain the offset in case the size changed
            setTopAndBottomOffset(
                MathUtils.clamp(getTopAndBottomOffset(), -abl.getTotalScrollRange(), getAppbarOverScrollOffsetDown((VCoordinatorLayout) parent)));

            updateAppBarDrawables(parent, abl, getTopAndBottomOffset(), 0, true);
            abl.invokeOnOffsetChanged(getTopAndBottomOffset());
            updateAccessibilityActions(parent, abl);
            return handled;
        }

        @Override
        public boolean onNestedFling(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull T child,
            @NonNull View target,
            float velocityX,
            float velocityY,
            boolean consumed) {

            if (isScrollableAndFits(child)) {
                return false;
            }
            if (DebugConfig.isLogEnabled) {
                VLogUtils.d(TAG,
                    "Behavior-onNestedFling: sb-5- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + ";")
                        .append("consumed  = " + consumed + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "】")
                );
            }
            if (child.isScrollTwiceExpandedTitle()) {
                isActiveFlingByTwiceExpanded = true;
            }
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, T child, View target, float velocityX, float velocityY) {

            if (isScrollableAndFits(child)) {
                return false;
            }
            if (DebugConfig.isLogEnabled) {
                VLogUtils.d(TAG,
                    "Behavior-onNestedPreFling: sb-4- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "】")
                );
            }
            if (child.isScrollTwiceExpandedTitle()) {
                isActiveFlingByTwiceExpanded = true;
            }
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        @Override
        public void onNestedPreScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull T child,
            @NonNull View target,
            int dx,
            int dy,
            @NonNull int[] consumed,
            int type) {

            // While the lock is on, nothing is consumed and the scrolling view receives the whole
            // dy.
            if (isScrollableAndFits(child)) {
                return;
            }

            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;

            View targetScrollView = vCoordinatorLayout.getTargetScrollView();

            StringBuffer sb = new StringBuffer();
            boolean logEnabled = DebugConfig.isLogEnabled;
            if (logEnabled) {
                sb.append("type " + type + ";");
                sb.append("child  = " + VStringUtils.getObjectSimpleName(child) + ";");
                sb.append("target  = " + VStringUtils.getObjectSimpleName(target) + ";");
                sb.append("dragExpanded  = " + dragExpanded + ";");
                sb.append("dy  = " + dy + ";");
                sb.append("dy  = " + dy + ";");
                sb.append(";【isExpanded-pre = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";");
                sb.append("consumed  = " + Arrays.toString(consumed) + ";" + "】");
            }

            // Reset so this pre-scroll's twice-expanded check runs even if an earlier event
            // already ran it.
            twiceExpandedScrollHandled = false;
            updateTwiceExpandedState(child, dy, type);

            if (dy != 0) {
                int min;
                int max;
                int maxOfsetOverScroll;
                // Downward with the target at its top allows minus the total range to 0, plus
                // overscroll. Otherwise only minus the total range plus the down pre-scroll range:
                // total 244 and down range 56 give -244 to -188, revealing enter-always children.
                // Upward allows minus the upward range to 0, with overscroll only while already
                // overscrolled.
                if (dy < 0) {
                    // Scrolling down
                    min = -child.getTotalScrollRange();

                    if (targetScrollView != null && !targetScrollView.canScrollVertically(-1)) {
                        // The target is at its top, so the app bar may overscroll
                        max = 0;
                        maxOfsetOverScroll = getAppbarOverScrollOffsetDown(vCoordinatorLayout);
                    } else {
                        max = min + child.getDownNestedPreScrollRange();
                        maxOfsetOverScroll = 0;
                    }
                } else {
                    // Scrolling up
                    min = -child.getUpNestedPreScrollRange();
                    if (this.getTopAndBottomOffset() > 0) {
                        maxOfsetOverScroll = getAppbarOverScrollOffsetDown(vCoordinatorLayout);
                        max = 0;
                    } else {
                        max = 0;
                        maxOfsetOverScroll = 0;
                    }
                }

                // Equal bounds, as with a zero down pre-scroll range or an empty total range, mean
                // nothing can move, and the call is skipped.
                if (min != max) {
                    // The helper's result goes into the y slot of consumed, so the scrolling view
                    // receives only the rest of dy.
                    consumed[1] = getChildIndexOnOffsetAndConsume(coordinatorLayout, child, dy, min, max, maxOfsetOverScroll);
                }
                if (logEnabled) {
                    sb.append("minOffset-maxOffset  = (" + min + " , " + max + ";");
                }
            }

            // Lift-on-scroll re-evaluates after every pre-scroll, whether or not the bar moved.
            if (child.isLiftOnScroll()) {
                child.setLiftedIfAllowed(child.isCollapsible(target));
            }
            if (logEnabled) {
                sb.append(";【isExpanded-aft = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";");
                sb.append("consumed  = " + Arrays.toString(consumed) + ";" + "】");

                if (consumed[1] != 0) {
                    VLogUtils.w(TAG, "Behavior-consumed-onNestedPreScroll: sb-2- = " + sb);
                } else {
                    VLogUtils.d(TAG, "Behavior-unconsumed-onNestedPreScroll: sb-2- = " + sb);
                }
            }
        }

        @Override
        public void onNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull T child,
            @NonNull View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            @NonNull int[] consumed) {

            // Recorded before the lock check, so the stop after a downward pull can arm
            // dragExpanded even while the bar is locked.
            if (child.isScrollTwiceExpandedTitle()) {
                if (dyUnconsumed < 0) {
                    upDragByTwiceExpanded = true;
                } else {
                    upDragByTwiceExpanded = false;
                }
            }

            if (isScrollableAndFits(child)) {
                return;
            }

            updateTwiceExpandedState(child, dyUnconsumed, type);

            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;
            View targetScrollView = vCoordinatorLayout.getTargetScrollView();

            StringBuffer sb = new StringBuffer();
            boolean logEnabled = DebugConfig.isLogEnabled;
            if (logEnabled) {
                sb.append("type = " + type + ";");
                sb.append("child  = " + VStringUtils.getObjectSimpleName(child) + ";");
                sb.append("target  = " + VStringUtils.getObjectSimpleName(target) + ";");
                sb.append("dragExpanded  = " + dragExpanded + ";");
                sb.append("dyUnconsumed  = " + dyUnconsumed + ";");
                sb.append("dyConsumed  = " + dyConsumed + ";");
                sb.append("upDragByTwiceExpanded  = " + upDragByTwiceExpanded + ";");
                sb.append(";【isExpanded-pre = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";");
                sb.append("consumed  = " + Arrays.toString(consumed) + ";" + "】");
            }

            // Downward remainders expand within minus the down scroll range to 0, with two-step
            // titles only once dragExpanded is set, and overscroll only while the target sits at
            // its top. Upward remainders move the bar only when the coordinator enables
            // overscroll.
            int min = -child.getDownNestedScrollRange();
            if (dyUnconsumed < 0) {
                if (!child.isScrollTwiceExpandedTitle() || dragExpanded) {
                    int maxOfsetOverScroll = 0;
                    if (targetScrollView != null && !targetScrollView.canScrollVertically(-1)) {
                        maxOfsetOverScroll = getAppbarOverScrollOffsetDown(vCoordinatorLayout);
                    }
                    consumed[1] = getChildIndexOnOffsetAndConsume(coordinatorLayout, child, dyUnconsumed, min, 0, maxOfsetOverScroll);
                }
            } else if (vCoordinatorLayout.isAppbarLayoutOvserScrollEnable()) {
                consumed[1] = getChildIndexOnOffsetAndConsume(coordinatorLayout, child, dyUnconsumed, min, 0, getAppbarOverScrollOffsetDown(vCoordinatorLayout));
            }

            // A scroll with no remainder has settled at a boundary, so the accessibility actions
            // are refreshed.
            if (dyUnconsumed == 0) {
                updateAccessibilityActions(coordinatorLayout, child);
            }

            if (logEnabled) {
                sb.append("minOffset-maxOffset  = (" + min + " , 0;");
                sb.append(";【isExpanded-aft = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";");
                sb.append("consumed  = " + Arrays.toString(consumed) + ";" + "】");
                if (consumed[1] != 0) {
                    VLogUtils.d(TAG, "Behavior-consumed-onNestedScroll: sb-3- = " + sb);
                } else {
                    VLogUtils.d(TAG, "Behavior-unconsumed-onNestedScroll: sb-3- = " + sb);
                }
            }
        }

        @Override
        public void onNestedScrollAccepted(
                @NonNull CoordinatorLayout coordinatorLayout,
                @NonNull T child,
                @NonNull View directTargetChild,
                @NonNull View target,
                int axes,
                int type) {
            super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
            if (DebugConfig.isLogEnabled) {
                VLogUtils.v(TAG,
                    "Behavior-onNestedScrollAccepted: sb-1- = " + new StringBuffer()
                        .append("type " + type + ";")
                        .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("directTargetChild  = " + VStringUtils.getObjectSimpleName(directTargetChild) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "currentOffset = " + child.getCurrentOffset() + ";" + "】")
                );
            }
        }

        @Override
        public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout parent,
            @NonNull T child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int nestedScrollAxes, int type) {
            super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
            boolean started =
                VStringUtils.hasFlag(nestedScrollAxes, ViewCompat.SCROLL_AXIS_VERTICAL)
                    && (child.isLiftOnScroll() || isCollapsibleAndFits(parent, child, directTargetChild))
                    && !child.isVToolbarInterceptingScroll();
            if (DebugConfig.isLogEnabled) {
                VLogUtils.v(TAG,
                    "Behavior-onStartNestedScroll: sb-0- = " + new StringBuffer()
                        .append("nestedScrollAxes " + nestedScrollAxes + ";")
                        .append("type " + type + ";")
                        .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("directTargetChild  = " + VStringUtils.getObjectSimpleName(directTargetChild) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + ";")
                        .append("started  = " + started + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "currentOffset = " + child.getCurrentOffset() + ";" + "】")
                );
            }

            // An accepted scroll cancels any running offset animation so the gesture takes over
            // the offset.
            if (started && offsetAnimator != null) {
                // Cancel any offset animation
                cancelOffsetAnimation();
            }

            // A new nested scroll has started so clear out the previous ref
            lastNestedScrollTargetRef = null;

            // Record the last started nested scroll type.
            lastStartedScrollType = type;

            if (child.isScrollTwiceExpandedTitle()) {
                twiceExpandedScrollHandled = false;
            }
            // Listeners learn of every start, receiving whether the scroll was accepted.
            child.invokeOnOffsetChangedStart(started);
            return started;
        }

        @Override
        public void onStopNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull T child, @NonNull View target, int type) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;

            if (DebugConfig.isLogEnabled) {
                VLogUtils.d(TAG,
                    "Behavior-onStopNestedScroll: sb-7- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + ";")
                        .append("type " + type + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + isActiveFlingByTwiceExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "currentOffset = " + child.getCurrentOffset() + ";" + "】"));
            }
            // After a downward pull with two-step titles, dragExpanded becomes true 60 ms later.
            // If a fling happened, the method returns before snapping, the end notification and
            // the target reference.
            if (child.isScrollTwiceExpandedTitle() && upDragByTwiceExpanded) {
                child.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragExpanded = true;
                    }
                }, 60L);
                if (isActiveFlingByTwiceExpanded) {
                    isActiveFlingByTwiceExpanded = false;
                    return;
                }
            }

            View targetScrollView = vCoordinatorLayout.getTargetScrollView();
            if (targetScrollView != null) {
                // Records whether the target is at its top. refreshLandCollapsingState later uses
                // it to pick the state it restores.
                child.setCanSwitchExpandedByStopNestScroll(!targetScrollView.canScrollVertically(-1));
            }

            if (isScrollableAndFits(child)) {
                return;
            }

            // Snaps when the last started scroll was a touch scroll or this stop ends a non-touch
            // scroll.
            if (lastStartedScrollType == 0 || type == 1) {
                snapToChildIfNeeded(coordinatorLayout, child);
                if (child.isLiftOnScroll()) {
                    child.setLiftedIfAllowed(child.isCollapsible(target));
                }
            }

            // Keep a reference to the previous nested scrolling child
            lastNestedScrollTargetRef = new WeakReference<>(target);
            child.invokeOnOffsetChangedEnd();
        }

        @Override
        public int setHeaderTopBottomOffset(
                @NonNull CoordinatorLayout coordinatorLayout,
                @NonNull T child,
                int newOffset,
                int minOffset,
                int maxOffset) {
            final int curOffset = getTopBottomOffsetForScrollingSibling();
            int consumed = 0;
            if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
                final int clampedOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);

                if (curOffset != clampedOffset) {
                    int resolvedOffset;
                    // Debug-only path that scales the move by DebugConfig.scrollRatio through
                    // running totals, so rounding does not drift. It logs at error level whenever
                    // the scaled offset differs from the clamped one.
                    if (DebugConfig.isScrollRatioEnabled) {
                        float ratio = DebugConfig.scrollRatio;
                        final int delta = clampedOffset - curOffset;
                        StringBuffer sb = new StringBuffer();
                        sb.append("[pre]newOffset  = " + clampedOffset + ";");
                        sb.append("scrollDy  = " + delta + ";");
                        sb.append("curOffset  = " + curOffset + ";");
                        sb.append("scrollRatioComsumed  = " + ratio + ";");

                        totalConsumedScroll = Math.round(curOffset / ratio);
                        totalCanConsumedScroll += delta;
                        int consumedScroll = Math.round(totalCanConsumedScroll * ratio) - Math.round(totalConsumedScroll * ratio);
                        resolvedOffset = curOffset + consumedScroll;

                        sb.append("totalConsumed_last  = " + totalConsumedScroll + ";");
                        sb.append("totalCanConsumed_cur  = " + totalCanConsumedScroll + ";");
                        sb.append("scrollDyConsumed  = " + consumedScroll + ";");
                        sb.append("【aft】newOffset  = " + resolvedOffset + ";");
                        if (resolvedOffset == clampedOffset) {
                            VLogUtils.i(TAG, "11112969: setHeaderTopBottomOffset: sb = " + sb);
                        } else {
                            VLogUtils.e(TAG, "11112969: setHeaderTopBottomOffset: sb = " + sb);
                        }
                    } else {
                        resolvedOffset = clampedOffset;
                    }
                    final int interpolatedOffset;
                    // With interpolated children the applied offset can differ from the resolved
                    // one, and the difference is kept as the sibling offset.
                    if (child.hasChildScrollEffect()) {
                        interpolatedOffset = getInterpolatedOffset(child, resolvedOffset);
                    } else {
                        interpolatedOffset = resolvedOffset;
                    }
                    final boolean offsetChanged = setTopAndBottomOffset(interpolatedOffset);

                    // Update how much dy we have consumed
                    final int offsetDelta = curOffset - resolvedOffset;
                    // Update the stored sibling offset
                    setScrollingSiblingOffset(resolvedOffset - interpolatedOffset);

                    // Scroll effects receive the applied offset, and only children with flag 1 get
                    // them.
                    if (offsetChanged) {
                        // Dispatch the new offset to any scroll effects
                        for (int i = 0; i < child.getChildCount(); i++) {
                            final View childAt = child.getChildAt(i);
                            final VAppBarLayout.LayoutParams lp = (VAppBarLayout.LayoutParams) childAt.getLayoutParams();
                            final ScrollEffect vScrollEffect = lp.getScrollEffect();
                            if (vScrollEffect != null
                                    && (lp.getScrollFlags() & 1) != 0) {
                                vScrollEffect.applyScrollEffect(
                                        child, childAt, getTopAndBottomOffset());
                            }
                        }
                    }
                    if (!offsetChanged && child.hasChildScrollEffect()) {
                        // Interpolated offsets need the dependents to be moved as well
                        coordinatorLayout.dispatchDependentViewsChanged(child);
                    }

                    // Finally notify offset change listeners
                    child.invokeOnOffsetChanged(getTopAndBottomOffset());

                    // Direction -1 means collapsing (the offset became more negative) and 1 means
                    // expanding, which selects the lift rule for entering children.
                    updateAppBarDrawables(coordinatorLayout, child, resolvedOffset, resolvedOffset < curOffset ? -1 : 1, false);
                    consumed = offsetDelta;
                }
            } else {
                // Reset the sibling offset
                setScrollingSiblingOffset(0);
                this.totalConsumedScroll = 0;
                this.totalCanConsumedScroll = 0;
            }

            updateAccessibilityActions(coordinatorLayout, child);
            return consumed;
        }

        public final void setPendingSnapDirection(int direction) {
            pendingSnapDirection = direction;
        }

        public int getScrollingSiblingOffset() {
            return scrollingSiblingOffset;
        }

        public void setScrollingSiblingOffset(int value) {
            scrollingSiblingOffset = value;
        }

        @Override
        public int getScrollRangeForDragFling(@NonNull T header) {
            return header.getTotalScrollRange();
        }

        @Override
        public int getMaxDragOffset(@NonNull T view) {
            return -view.getDownNestedScrollRange();
        }

        @Override
        public int getTopBottomOffsetForScrollingSibling() {
            return getTopAndBottomOffset() + getScrollingSiblingOffset();
        }

        @Override
        public boolean isScrollableAndFits(T layout) {
            return layout.isKeepStateAppbarExpandedCollapsed();
        }

        /**
         * Returns true if the app bar can scroll and its height covers the space left by the scrolling view.
         */
        public final boolean isCollapsibleAndFits(CoordinatorLayout parent, T appBarLayout, View scrollingView) {
            return appBarLayout.hasTotalScrollRange()
                && (appBarLayout.getHeight() >= parent.getHeight() - scrollingView.getHeight());
        }

        /**
         * The first dependent using VScrollingViewBehavior decides, through whether its overlay
         * top is non-zero. Without one the result is false.
         */
        public final boolean hasScrollingViewOverlay(CoordinatorLayout parent, T child) {
            List<View> dependencies = parent.getDependents(child);
            for (int i = 0, size = dependencies.size(); i < size; i++) {
                View view = dependencies.get(i);
                CoordinatorLayout.Behavior behavior =
                    ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
                if (behavior instanceof VScrollingViewBehavior) {
                    return ((VScrollingViewBehavior) behavior).getOverlayTop() != 0;
                }
            }
            return false;
        }

        public final void snapToChildIfNeeded(CoordinatorLayout coordinatorLayout, T abl) {

            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;

            // The child under the current offset decides the snap. Without one, mode -1 leaves the
            // lock as it is and only the end callback fires.
            final int offset = getTopBottomOffsetForScrollingSibling();
            final int offsetChildIndex = getChildIndexOnOffset(vCoordinatorLayout, abl, offset);
            if (offsetChildIndex < 0) {
                settleExpandedState(-1, abl);
                return;
            }
            final View offsetChild = abl.getChildAt(offsetChildIndex);
            final VAppBarLayout.LayoutParams lp = (VAppBarLayout.LayoutParams) offsetChild.getLayoutParams();
            final int flags = lp.getScrollFlags();

            // Children whose flags fail hasFlag(flags, 17) do not snap, and no animation starts.
            if (!VStringUtils.hasFlag(flags, 17)) {
                return;
            }

            // Offsets that put the child's top or bottom on the inset line: top 0, bottom 244 and
            // inset 60 give snapTop 60 and snapBottom -184, and the final clamp turns 60 into 0.
            int snapTop = -(offsetChild.getTop() - abl.getStatusBarInsetTop());
            int snapBottom = -(offsetChild.getBottom() - abl.getStatusBarInsetTop());

            if (offsetChildIndex == abl.getChildCount() - 1) {
                // The last child may need to factor in the padding
                snapBottom += abl.getPaddingTop();
            }

            // With the same numbers and a minimum height of 56, exit-until-collapsed moves
            // snapBottom to -128, leaving 56 px visible. Enter-always uses the seam at snapBottom
            // plus the minimum height as the nearer edge.
            if (VStringUtils.hasFlag(flags, 2)) {
                // Exit until collapsed
                snapBottom += ViewCompat.getMinimumHeight(offsetChild);
            } else if (VStringUtils.hasFlag(flags, 5)) {
                // Enter always: snap between the minimum height seam and the edges
                final int seam = snapBottom + ViewCompat.getMinimumHeight(offsetChild);
                if (offset < seam) {
                    snapTop = seam;
                } else {
                    snapBottom = seam;
                }
            }

            if (VStringUtils.hasFlag(flags, 32)) {
                // Account for margins only when snap margins is set
                snapTop += lp.topMargin;
                snapBottom -= lp.bottomMargin;
            }

            final int newOffset;
            // Thirds of the collapsed offset decide the target: a total of 240 gives -240 and -80.
            // After an upward or zero first scroll the bar collapses once below -80; otherwise
            // only at -160 or lower. A positive, overscrolled offset always returns to snapTop.
            if (offset <= 0) {
                int collapsedOffset = abl.getTotalScrollRange() * -1;
                int aspectMax = (int) (collapsedOffset * 0.33333334F);
                boolean snapToBottom;
                if (pendingSnapDirection != Integer.MIN_VALUE && pendingSnapDirection >= 0) {
                    snapToBottom = offset < aspectMax;
                } else {
                    snapToBottom = offset <= collapsedOffset - aspectMax;
                }
                newOffset = snapToBottom ? snapBottom : snapTop;
            } else {
                newOffset = snapTop;
            }
            setPendingSnapDirection(Integer.MIN_VALUE);

            View targetScrollView = vCoordinatorLayout.getTargetScrollView();
            int targetOffset;

            // Without any lock: when the target cannot scroll either way, the coordinator's
            // item-count rule can force snapTop; when it is at its top or has more content below,
            // the computed offset is used; at its bottom with content above, it collapses. Either
            // lock forces collapse.
            if (targetScrollView != null) {
                if (DebugConfig.isLogEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("child  = " + VStringUtils.getObjectSimpleName(targetScrollView) + ";");
                    sb.append("offset  = " + offset + ";");
                    sb.append("snapBottom  = " + snapBottom + ";");
                    sb.append("snapTop  = " + snapTop + ";");
                    sb.append("newOffset  = " + newOffset + ";");
                    sb.append("isMustKeepAppbarStateByVToolbar  = " + abl.isMustKeepAppBarStateByVToolbar() + ";");
                    sb.append("isMustKeepAppBarStateByDeviceState  = " + abl.isMustKeepAppBarStateByDeviceState() + ";");
                    sb.append("fingerDown-1 手指向下滑动 = " + targetScrollView.canScrollVertically(-1) + ";");
                    sb.append("fingerUp+1 手指向上滑动 = " + targetScrollView.canScrollVertically(1) + ";");
                    VLogUtils.d(TAG, "Behavior-snapToChildIfNeeded: sb = " + sb);
                }

                if (!abl.isMustKeepAppBarStateByVToolbar() && !abl.isMustKeepAppBarStateByDeviceState()) {
                    boolean canScrollDown = targetScrollView.canScrollVertically(-1);
                    boolean canScrollUp = targetScrollView.canScrollVertically(1);
                    if (!canScrollDown && !canScrollUp) {
                        targetOffset = vCoordinatorLayout.isVisKeepAppbarlayoutExpandedByItemCountLess() ? snapTop : newOffset;
                    } else if (!canScrollDown || canScrollUp) {
                        targetOffset = newOffset;
                    } else {
                        targetOffset = snapBottom;
                    }
                } else {
                    targetOffset = snapBottom;
                }
            } else {
                targetOffset = newOffset;
            }

            // The target is clamped to the scroll range and animated with mode -1, so snapping
            // never changes the lock.
            animateOffsetTo(coordinatorLayout, abl, MathUtils.clamp(targetOffset, -abl.getTotalScrollRange(), 0),
                0.0F, -1);
        }

        /**
         * Both actions are removed first. They are re-added only when a scrolling child exists,
         * the total range is non-zero and that child uses VScrollingViewBehavior.
         */
        public final void updateAccessibilityActions(CoordinatorLayout coordinatorLayout, final T abl) {
            ViewCompat.removeAccessibilityAction(
                coordinatorLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD.getId());
            ViewCompat.removeAccessibilityAction(
                coordinatorLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.getId());

            View scrollingChild = findFirstScrollingChild(coordinatorLayout);

            if (scrollingChild != null && abl.getTotalScrollRange() != 0) {
                if (!(((CoordinatorLayout.LayoutParams) scrollingChild.getLayoutParams()).getBehavior() instanceof VScrollingViewBehavior)) {
                    return;
                }
                addAccessibilityActions(coordinatorLayout, abl, scrollingChild);
            }
        }

        public final void updateAppBarDrawables(CoordinatorLayout coordinatorLayout, T abl, int offset, int direction, boolean forceJump) {
            // For the child under the offset with flag 1, lifted turns true once -offset reaches
            // its bottom minus its minimum height and the inset: 244, 56 and 60 give 128. The
            // entering rule applies only while expanding with flag 4 or 8, and the exiting rule
            // with flag 2.
            final View child = getAppBarChildOnOffset(abl, offset);
            boolean lifted = false;
            if (child != null) {
                final int flags = ((VAppBarLayout.LayoutParams) child.getLayoutParams()).getScrollFlags();
                if ((flags & 1) != 0) {
                    final int minHeight = ViewCompat.getMinimumHeight(child);
                    if (direction > 0 && (flags & 0xc) != 0) {
                        // Entering: lift once the child is scrolled to its minimum height
                        lifted = -offset >= child.getBottom() - minHeight - abl.getStatusBarInsetTop();
                    } else if ((flags & 2) != 0) {
                        // Exiting until collapsed
                        lifted = -offset >= child.getBottom() - minHeight - abl.getStatusBarInsetTop();
                    }
                }
            }

            // With lift-on-scroll, the first scrolling child's position replaces the offset-based
            // result.
            final boolean changed = abl.setLiftedIfAllowed(abl.isLiftOnScroll() ? abl.isCollapsible(findFirstScrollingChild(coordinatorLayout)) : lifted);

            // Jumping skips drawable transitions. It happens on layout, or when the lifted state
            // changed while a scrolling view overlays the bar.
            if (forceJump || (changed && hasScrollingViewOverlay(coordinatorLayout, abl))) {
                abl.jumpDrawablesToCurrentState();
            }
        }

        public final View findFirstScrollingChild(CoordinatorLayout coordinatorLayout) {
            // Scans direct coordinator children in order and returns the first
            // NestedScrollingChild, ListView or ScrollView, or null.
            for (int i = 0, z = coordinatorLayout.getChildCount(); i < z; i++) {
                View child = coordinatorLayout.getChildAt(i);
                if (child instanceof NestedScrollingChild
                    || child instanceof ListView
                    || child instanceof ScrollView) {
                    return child;
                }
            }
            return null;
        }

        public final void addAccessibilityActions(
            final CoordinatorLayout parent, final T abl, final View scrollingChild) {

            // Scroll forward, which collapses the bar, is offered while the bar is not fully
            // collapsed and the list can scroll further down.
            if (getTopBottomOffsetForScrollingSibling() != -abl.getTotalScrollRange()
                && scrollingChild.canScrollVertically(1)) {
                addAccessibilityScrollAction(
                    parent, abl, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD, false);
            }
            // When the bar is not fully expanded and the list is not at its top, scroll backward
            // runs a non-touch pre-scroll of minus the down pre-scroll range, revealing
            // enter-always children without moving the list. At the list top it expands fully.
            if (getTopBottomOffsetForScrollingSibling() != 0) {
                if (scrollingChild.canScrollVertically(-1)) {
                    final int dy = -abl.getDownNestedPreScrollRange();
                    if (dy != 0) {
                        ViewCompat.replaceAccessibilityAction(
                            parent,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD,
                            /* label= */ null,
                            new AccessibilityViewCommand() {
                                @Override
                                public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                                    onNestedPreScroll(
                                        parent, abl, scrollingChild, 0, dy, new int[]{0, 0}, 1);
                                    return true;
                                }
                            });
                    }
                } else {
                    addAccessibilityScrollAction(
                        parent, abl, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD, true);
                }
            }
        }

        public final void addAccessibilityScrollAction(
            CoordinatorLayout parent,
            final T abl,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat action,
            final boolean expand) {
            ViewCompat.replaceAccessibilityAction(
                parent,
                action,
                /* label= */ null,
                new AccessibilityViewCommand() {
                    @Override
                    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                        // setExpanded animates only when the bar is laid out and schedules the
                        // move through the next layout.
                        abl.setExpanded(expand);
                        return true;
                    }
                });
        }

        public final void animateOffsetTo(final CoordinatorLayout coordinatorLayout,
                                          final T child, final int offset, float velocity, final int expandMode) {
            // Within the normal range a fixed duration of 0.4 is used; outside it, -1 selects the
            // spring in startSpringAnimation.
            float duration = -1.0F;
            if (getTopAndBottomOffset() <= 0 && getTopAndBottomOffset() >= -child.getTotalScrollRange()) {
                duration = 0.4F;
            }
            if (DebugConfig.isLogEnabled) {
                VLogUtils.d(TAG,
                    "Behavior-animateOffsetTo：sb" + new StringBuffer()
                        .append("-animateOffsetTo-" + new Exception().getStackTrace()[1].getMethodName() + ";")
                        .append(";child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("upDragByTwiceExpanded  = " + this.upDragByTwiceExpanded + ";")
                        .append("dragExpanded  = " + this.dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + this.isActiveFlingByTwiceExpanded + ";")
                        .append("duration  = " + duration + ";")
                        .append("velocity  = " + velocity + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";" + "currentOffset = " + child.getCurrentOffset() + ";" + "】")
                        .append("->animateOffsetTo: offset = " + offset + ";"), null);
            }

            // While overscrolled, running animation is cancelled. Only a collapse with mode 1
            // restarts, after a 20 ms delay; every other request returns without animating.
            if (this.getTopAndBottomOffset() > 0) {
                cancelOffsetAnimation();
                if (offset < 0 && expandMode == 1) {
                    final float delayedDuration = duration;
                    coordinatorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startSpringAnimation(coordinatorLayout, child, offset, delayedDuration, expandMode);
                        }
                    }, 20L);
                }
                return;
            }
            startSpringAnimation(coordinatorLayout, child, offset, duration, expandMode);
        }

        public final void startSpringAnimation(final CoordinatorLayout coordinatorLayout,
                                               final T child,
                                               final int offset,
                                               float duration,
                                               final int expandMode) {
            cancelOffsetAnimation();
            // The start is the uninterpolated offset. When it already equals the target, the state
            // settles at once without animating.
            final int curTopAndBottom = getTopBottomOffsetForScrollingSibling();
            if (curTopAndBottom == offset) {
                settleExpandedState(expandMode, child);
                return;
            }
            if (offsetAnimator == null) {
                offsetAnimator = new SpringValue(0.0F);
            } else {
                offsetAnimator.setValue(0.0F);
            }
            SpringAnimator anim = AnimationCache.obtainAnimator(offsetAnimator);
            springAnimation = anim;
            // A positive duration animates with that duration; otherwise a spring with parameters
            // 176 and 26 is used.
            if (duration > 0.0F) {
                anim.animateToWithDuration(null, 1.0F, duration, 0.0F).setStartDelay(null, 0.0F, false);
            } else {
                anim.animateToWithSpring(null, 1.0F, 176.0F, 26.0F);
            }
            springAnimation.setMinimumVisibleChange(null, 1.0E-5F).addUpdateListener(null, new DynamicAnimationBase.OnUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimationBase animation, float value, float velocity) {
                    // Maps progress linearly: start -100, target -244 and progress 0.5 give -100 -
                    // 144 * 0.5 = -172. Passing unbounded limits lets each frame reach any offset
                    // while still updating effects and listeners.
                    setHeaderTopBottomOffset(coordinatorLayout, child, (int) (curTopAndBottom - (curTopAndBottom - offset) * value), Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
            }).addEndListener(null, new DynamicAnimationBase.OnEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimationBase animation, boolean canceled, float value, float velocity) {
                    // Settles with the requested mode on every end, cancelled or not, because the
                    // canceled flag is not checked.
                    settleExpandedState(expandMode, child);
                }
            }).start();
        }

        @Override
        public boolean canDragView(T view) {
            if (lastNestedScrollTargetRef != null) {
                // If we have a reference to a scrolling view, check it
                View scrollingView = lastNestedScrollTargetRef.get();
                // A header drag starts only while the last scrolled view is shown and at its top.
                return scrollingView != null && scrollingView.isShown() && !scrollingView.canScrollVertically(-1);
            }
            // By default, enable vertical dragging.
            return true;
        }

        @Override
        public void onFlingFinished(CoordinatorLayout parent, T layout) {
            if (DebugConfig.isLogEnabled) {
                VLogUtils.d(TAG,
                    "Behavior-onFlingFinished: sb-6- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(layout) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + isActiveFlingByTwiceExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + layout.getTotalScrollRange() + ";" + "currentOffset = " + layout.getCurrentOffset() + ";" + "】"));
            }

            // While locked, a finished fling neither snaps nor updates the lift state.
            if (isScrollableAndFits(layout)) {
                return;
            }

            snapToChildIfNeeded(parent, layout);
            if (layout.isLiftOnScroll()) {
                layout.setLiftedIfAllowed(layout.isCollapsible(findFirstScrollingChild(parent)));
            }
        }

        public final void updateTwiceExpandedState(VAppBarLayout child, int dy, int type) {
            // Only the first touch scroll since the last snap or settle sets the direction.
            if (pendingSnapDirection == Integer.MIN_VALUE && type == 0) {
                if (dy >= 0) {
                    setPendingSnapDirection(1);
                } else {
                    setPendingSnapDirection(-1);
                }
            }
            if (twiceExpandedScrollHandled) {
                return;
            }
            // With two-step titles, once per pre-scroll, dragExpanded is cleared when the bar is
            // fully collapsed and the scroll continues upward, so a later downward pull leaves the
            // bar collapsed until a stop arms it again.
            if (child.isScrollTwiceExpandedTitle()) {
                twiceExpandedScrollHandled = true;
                if (dragExpanded && Math.abs(getTopAndBottomOffset()) == child.getTotalScrollRange() && dy >= 0) {
                    dragExpanded = false;
                }
            }
        }

        public final int getChildIndexOnOffset(VCoordinatorLayout parent, T abl, final int offset) {
            for (int i = 0, count = abl.getChildCount(); i < count; i++) {
                final View child = abl.getChildAt(i);
                // Child bounds are taken relative to the inset line, widened by margins under flag
                // 32, and the top is lowered by the overscroll allowance so overscrolled offsets
                // still find the first child; -1 means no match.
                int top = child.getTop() - abl.getStatusBarInsetTop();
                int bottom = child.getBottom() - abl.getStatusBarInsetTop();

                final VAppBarLayout.LayoutParams lp = (VAppBarLayout.LayoutParams) child.getLayoutParams();
                if (VStringUtils.hasFlag(lp.getScrollFlags(), 32)) {
                    // Include the margins when snap margins is set
                    top -= lp.topMargin;
                    bottom += lp.bottomMargin;
                }

                if (DebugConfig.isLogEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("child  = " + VStringUtils.getObjectSimpleName(child) + ";");
                    sb.append("offset  = " + offset + ";");
                    sb.append("top  = " + top + ";");
                    sb.append("bottom  = " + bottom + ";");
                    VLogUtils.d(TAG, "11112969:Behavior-getChildIndexOnOffset: sb = " + sb);
                }

                if (VStringUtils.isNumInAB(-offset, top - getAppbarOverScrollOffsetDown(parent), bottom)) {
                    return i;
                }
            }
            return -1;
        }

        public final int getAppbarOverScrollOffsetDown(VCoordinatorLayout vCoordinatorLayout) {
            return vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown();
        }

        public final int getInterpolatedOffset(T child, final int offset) {
            // Only the first child whose span contains the absolute offset is considered. Without
            // an interpolator or with no scrollable height, the offset is returned unchanged.
            final int absOffset = Math.abs(offset);

            for (int i = 0, z = child.getChildCount(); i < z; i++) {
                final View childView = child.getChildAt(i);
                final VAppBarLayout.LayoutParams childLp = (VAppBarLayout.LayoutParams) childView.getLayoutParams();

                if (absOffset < childView.getTop() || absOffset > childView.getBottom()) {
                    continue;
                }

                final Interpolator interpolator = childLp.getScrollInterpolator();
                if (interpolator != null) {
                    int childScrollableHeight = 0;
                    final int flags = childLp.getScrollFlags();
                    if ((flags & 1) != 0) {
                        // The scrollable height counts height plus margins for flag 1, minus the
                        // minimum height for flag 2, and minus the inset for a child fitting
                        // system windows.
                        childScrollableHeight += childView.getHeight() + childLp.topMargin + childLp.bottomMargin;

                        if ((flags & 2) != 0) {
                            // Cap the height to the collapsed height of an exit-until-collapsed view
                            childScrollableHeight -= ViewCompat.getMinimumHeight(childView);
                        }
                    }

                    if (childView.getFitsSystemWindows()) {
                        childScrollableHeight -= child.getStatusBarInsetTop();
                    }

                    if (childScrollableHeight > 0) {
                        // Child top 0, height 200 and offset -100 give fraction 0.5. If the
                        // interpolator returns 0.25 there, the diff is 50 and the result -50, with
                        // the sign restored from the offset.
                        final int offsetForView = absOffset - childView.getTop();
                        final int interpolatedDiff =
                            Math.round(childScrollableHeight * interpolator.getInterpolation(offsetForView / (float) childScrollableHeight));

                        return Integer.signum(offset) * (childView.getTop() + interpolatedDiff);
                    }
                }

                // The view on the offset isn't suitable for interpolated offsets
                break;
            }
            return offset;
        }

        public boolean isSpringRunning() {
            return springAnimation != null && springAnimation.isRunning();
        }

        /**
         * Cancels through the cache for the progress value and also cancels the current animator
         * if it still runs, so no further frames move the bar.
         */
        public final void cancelOffsetAnimation() {
            StringBuffer sb = new StringBuffer();
            boolean logEnabled = DebugConfig.isLogEnabled;
            if (logEnabled) {
                sb.append("[0]mHolder.getValue  = " + (offsetAnimator == null ? "null" : (Object) offsetAnimator.getValue()) + ";");
                sb.append("[0]isRunning  = " + isSpringRunning() + ";");
            }
            if (offsetAnimator != null) {
                AnimationCache.cancelAnimator(offsetAnimator);
            }
            if (isSpringRunning()) {
                springAnimation.cancel();
            }
            if (logEnabled) {
                sb.append("[1]mHolder.getValue  = " + (offsetAnimator != null ? (Object) offsetAnimator.getValue() : "null") + ";");
                sb.append("[1]isRunning  = " + isSpringRunning() + ";");
            }
        }

        /**
         * Clears the pending snap direction. Mode 1 posts the lock on, mode 0 turns it off, and
         * any other mode leaves it; the end callback always fires.
         */
        public final void settleExpandedState(int expandMode, T child) {
            setPendingSnapDirection(Integer.MIN_VALUE);
            if (expandMode == 1) {
                child.postKeepStateAppbarExpandedCollapsed(true, false);
            } else if (expandMode == 0) {
                child.postKeepStateAppbarExpandedCollapsed(false, false);
            }
            child.invokeOnOffsetChangedEnd();
        }

        @Override
        public void onRestoreInstanceState(
            CoordinatorLayout parent, T appBarLayout, Parcelable state) {
            // Restored state is held until the next onLayoutChild. Foreign state goes to the
            // superclass and clears any held state.
            if (state instanceof VAppbarLayoutSavedState) {
                savedState = (VAppbarLayoutSavedState) state;
                super.onRestoreInstanceState(parent, appBarLayout, savedState.getSuperState());
            } else {
                super.onRestoreInstanceState(parent, appBarLayout, state);
                savedState = null;
            }
        }

        @Override
        public Parcelable onSaveInstanceState(CoordinatorLayout parent, T appBarLayout) {
            final Parcelable superState = super.onSaveInstanceState(parent, appBarLayout);
            final int offset = getTopAndBottomOffset();

            // Saves the first child straddling the top edge. Child top 100, bottom 300, height 200
            // and offset -200 give visible bottom 100 and fraction 0.5, which onLayoutChild turns
            // back into -200. A positive offset straddles nothing, so only the super state is
            // saved.
            for (int i = 0, count = appBarLayout.getChildCount(); i < count; i++) {
                final View child = appBarLayout.getChildAt(i);
                final int visBottom = child.getBottom() + offset;

                // Find the first child that is at least partially on screen
                if (child.getTop() + offset <= 0 && visBottom >= 0) {
                    final VAppbarLayoutSavedState ss = new VAppbarLayoutSavedState(superState);
                    ss.fullyScrolled = (-getTopAndBottomOffset() >= appBarLayout.getTotalScrollRange());
                    ss.firstVisibleChildIndex = i;
                    ss.firstVisibleChildAtMinimumHeight =
                        visBottom == ViewCompat.getMinimumHeight(child) + appBarLayout.getStatusBarInsetTop();
                    ss.firstVisibleChildPercentageShown = (float) visBottom / child.getHeight();
                    ss.keepStateExpandedCollapsed = appBarLayout.isKeepStateAppbarExpandedCollapsed();
                    return ss;
                }
            }

            // Else we'll just return the super Parcelable
            return superState;
        }
    }

    /**
     * Pushes a child down while its top is scrolled past, easing toward its slot, and clips the
     * overhang. Top 100, height 200 and offset -150 give distance -50, progress 0.75 and
     * translation 50 - 60 * 0.4375 = 23.75.
     */
    public static class ClipScrollEffect extends ScrollEffect {
        public final Rect childRect = new Rect();
        public final Rect clipRect = new Rect();

        /**
         * The child's drawing rect in app bar coordinates, shifted up by the inset so its top is
         * measured from below the status bar.
         */
        public static void computeChildRect(
                final Rect rect, final VAppBarLayout appBar, final View child) {
            child.getDrawingRect(rect);
            appBar.offsetDescendantRectToMyCoords(child, rect);
            rect.offset(0, -appBar.getStatusBarInsetTop());
        }

        @Override
        public void applyScrollEffect(final VAppBarLayout appBar, final View child, final float proportion) {
            computeChildRect(childRect, appBar, child);

            float distanceToTop = childRect.top - Math.abs(proportion);
            if (distanceToTop <= 0) {
                float progress =
                        1 - MathUtils.clamp(Math.abs(distanceToTop / childRect.height()), 0f, 1f);

                float translationY = -distanceToTop - childRect.height() * 0.3f * (1 - progress * progress);

                child.setTranslationY(translationY);

                // Clip away the part that has been translated out
                child.getDrawingRect(clipRect);
                // Shifting the clip up by the translation hides what would spill below the child's
                // slot: 23.75 becomes a 23 px shift.
                clipRect.offset(0, (int) -translationY);

                ViewCompat.setClipBounds(child, clipRect);
            } else {
                ViewCompat.setClipBounds(child, null);
                child.setTranslationY(0);
            }
        }
    }

    public static class LayoutParams extends VBlurLinearLayout.LayoutParams {

        public ScrollEffect scrollEffect;
        /**
         * Programmatic and converted params default to flag 1, while XML inflation reads 0 unless
         * vlayout_scrollFlags is set.
         */
        public int scrollFlags = 1;
        /**
         * Read through VAppBarLayout.isFollowAppbarLayoutBg.
         */
        public boolean followAppbarLayoutBg = true;
        public boolean followAppbarLayoutBlur = true;
        public Interpolator scrollInterpolator;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VAppBarLayout_Layout);
            scrollFlags = a.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollFlags, 0);
            setScrollEffect(createScrollEffect(a.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollEffect, 0)));
            if (a.hasValue(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator)) {
                int resId = a.getResourceId(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator, 0);
                // The interpolator is loaded only when the attribute is present, and its presence
                // makes onLayout set childHasScrollEffect.
                scrollInterpolator = AnimationUtils.loadInterpolator(c, resId);
            }
            followAppbarLayoutBg = a.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBg, true);
            followAppbarLayoutBlur = a.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBlur, true);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        /**
         * Value 1 creates a new clip effect for each params instance; any other value gives no
         * effect.
         */
        public final ScrollEffect createScrollEffect(final int value) {
            switch (value) {
                case 1:
                    return new ClipScrollEffect();
                default:
                    return null;
            }
        }

        /** Returns the scroll effect to be applied to the child view. */
        public ScrollEffect getScrollEffect() {
            return scrollEffect;
        }

        /** Returns the scrolling flags. */
        public int getScrollFlags() {
            return this.scrollFlags;
        }

        /** Returns the scroll interpolator to be applied to the scroll effect of the child view. */
        public Interpolator getScrollInterpolator() {
            return scrollInterpolator;
        }

        /**
         * Checks whether this child view is capable of scrolling or collapsing.
         *
         * @return Whether this view is scrollable or collapsible.
         */
        public boolean isCollapsible() {
            // Requires flag 1 together with flag 2 or 8 (mask 0xa): flags 3 and 9 qualify, while 1
            // or 8 alone do not.
            return (scrollFlags & 1) == 1 && (scrollFlags & 0xa) != 0;
        }

        /** Sets the scroll effect to be applied to the child view. */
        public void setScrollEffect(ScrollEffect scrollEffect) {
            this.scrollEffect = scrollEffect;
        }

        /** Set the scrolling flags. */
        public void setScrollFlags(int flags) {
            this.scrollFlags = flags;
        }
    }

    /**
     * Callback invoked when the VAppBarLayout's vertical offset changes.
     */
    public interface OnOffsetChangedListener {

        /**
         * Called for each new offset, from layout and from every applied offset change.
         */
        void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset);

        /**
         * Called instead of onOffsetChanged when the same offset is dispatched again.
         */
        void onOffsetChangedForced(VAppBarLayout appBarLayout, int offset);

        /**
         * Called when a nested scroll starts, with whether the behavior accepted it.
         */
        void onOffsetChangedStart(VAppBarLayout appBarLayout, boolean hasScrollingAction);

        /**
         * Called at nested scroll stops and after every settle.
         */
        void onOffsetChangedEnd(VAppBarLayout appBarLayout);
    }

    public interface LiftOnScrollListener {
    }

    /**
     * Scroll effect applied to a child of the app bar.
     */
    public abstract static class ScrollEffect {
        /**
         * proportion receives the bar's applied top offset from setHeaderTopBottomOffset, only for
         * children with flag 1.
         */
        public abstract void applyScrollEffect(VAppBarLayout appBar, View child, float proportion);
    }

    /**
     * Pairs a coordinator with its bar for AttachedBehaviorSource users. getBehaviorProvider
     * creates one per bar.
     */
    public static class AttachedBehaviorProvider implements AttachedBehaviorSource {
        public VCoordinatorLayout coordinatorLayout;
        public VAppBarLayout appBarLayout;

        public AttachedBehaviorProvider(VCoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout) {
            this.coordinatorLayout = coordinatorLayout;
            this.appBarLayout = appBarLayout;
        }
    }
}
