/*
 * RecyclerView that combines a responsive grid delegate, an optional fast scroller, scroll offset
 * tracking and a press-to-stop rule for slow scrolls. The constructor builds the GridDelegate,
 * which most grid getters and setters forward to, then reads the XML attributes. Breakpoint
 * changes arrive through onBreakPointChange, which stores the grid op read by VGridSpanSizeLookup
 * and swaps the spacing decoration when the span sum changes. onScrolled accumulates offsets and,
 * while the list moves, a speed that onInterceptTouchEvent checks on each press and
 * onScrollStateChanged clears at rest. The fast scroller is built on attach or on enable and
 * follows translation Y.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.fastscroll.FastScroller;
import app.fastscroll.FastScrollerBuilder;

import breakpoint.BreakPointListener;
import breakpoint.GridOp;

import callback.GridSpanListener;
import callback.ScrollTopExpandListener;

import gridcontainer.BaseStateManager;
import gridcontainer.GridContainer;
import gridcontainer.GridDelegate;
import gridcontainer.GridIndentListener;
import gridcontainer.GridRecyclerView;
import gridcontainer.ResponsiveState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VRecyclerView extends RecyclerView implements GridRecyclerView,
        BreakPointListener {
    private static final String TAG = "VRecyclerView";
    // 辅助类
    public GridDelegate gridContainer;
    // 网格参数: spanSum值
    public int spanSum;
    // 当前网格参数
    public GridOp curGridOp;

    // 当前style中的item高亮颜色
    public int defaultHighlightColor;
    /**
     * 距离内部view起始边界的X偏移量
     */
    public int scrolledDx = 0;

    /**
     * 距离内部view顶部边界的Y偏移量
     */
    public int scrolledDy = 0;

    /**
     * 长动画时间
     */
    public long longDuration = 600L;

    /**
     * 短动画时间
     */
    public long shortDuration = 350L;

    /**
     * 中动画时间
     */
    public long mediumDuration = 350L;

    /**
     * 列表分割线
     */
    public Drawable divider = null;

    /**
     * 列表滚动开始位置
     */
    public int scrollStartOffset = 0;

    /**
     * 列表滚动结束位置
     */
    public int scrollEndOffset = 0;

    public ColorDrawable highlightDrawable = null;

    /**
     * 遮罩View
     */
    public View overlayView = null;

    public boolean springEffect;

    public interface SpeedListener {

    }

    public Set listeners = new HashSet<>();

    /**
     * When false, setTranslationX skips the move itself but still calls dispatchTranslationChange;
     * the Y and Z flags work the same way, and setTranslationY updates the fast scroller either
     * way.
     */
    public boolean translationXEnable = true;
    public boolean translationYEnable = true;
    public boolean translationZEnable = true;

    public boolean springBack = true;
    public boolean gridAnimEnable = true;
    /**
     * Cleared each time scrolling comes to rest in onScrollStateChanged.
     */
    public boolean scrollTopBack = false;

    // 内建滚动插值器
    public Interpolator scrollInterpolator = new PathInterpolator(0.2F, 0.9F, 0.1F, 1.0F);

    /**
     * Re-armed on every attach; the next onScrolled that finds both offsets at zero seeds them
     * from the computed scroll offsets and clears this flag.
     */
    public boolean firstScroll = true;
    /**
     * Read once in the constructor; when true, getDefaultHightColor looks up a theme color
     * resource before falling back to the bundled ones.
     */
    public final boolean globalTheme;
    /**
     * Speed in px/s along the dominant axis, from the last two onScrolled calls while moving;
     * reset to 0 at rest when scrollClickable is set.
     */
    public float mCurrentVelocity = 0;
    /**
     * Wall-clock time in ms of the previous moving onScrolled; while it is 0 no speed is computed.
     */
    public long mLastScrollTime;
    public int mLastScrollPos;

    // 是否需要过滤网格 默认不过滤
    public boolean needsFilter;

    // 是否启用快速滚动条
    public boolean vFastScrollerEnable = false;
    /**
     * Enables both the speed sampling in onScrolled and the press-to-stop check in
     * onInterceptTouchEvent; read from XML, default true.
     */
    public boolean scrollClickable = true;
    public boolean statusBarScrollTopBack = true;

    /**
     * Declared as Object and checked with instanceof before each use, so any value that is not a
     * FastScroller counts as none; set to null when the fast scroller is turned off.
     */
    public Object fastScroller;
    /**
     * Filled from XML and later overwritten in place by setVFastSCrollerPadding, never replaced,
     * so getVFastSCrollerPadding hands out this same live Rect.
     */
    public Rect vFastScrollerPadding = new Rect();

    /**
     * Static setter used by the anonymous color callbacks in getDefaultHightColor; returns the
     * value it stored.
     */
    public static int setHighlightColor(VRecyclerView paramVRecyclerView, int paramInt) {
        paramVRecyclerView.defaultHighlightColor = paramInt;
        return paramInt;
    }

    @Override
    public GridContainer getGridContainer() {
        return this.gridContainer;
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.7");
        globalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Every grid forwarding method dereferences gridContainer, so it is created here in the
        // constructor.
        gridContainer = new GridDelegate(this, context, attrs, defStyle, R$style.GridLayout);
        // With null attrs, readAttributes returns at once and every fast-scroller and scroll flag
        // keeps its field default.
        readAttributes(attrs, defStyle);
    }

    /**
     * Returns false only for 1, 2 and 3, the axis codes that setTranslationX, setTranslationY and
     * setTranslationZ pass to dispatchTranslationChange.
     */
    public static boolean isNotSpecialState(int state) {
        return state != 1 && state != 2 && state != 3;
    }

    public void addSpeedListener(VRecyclerView.SpeedListener speedListener) {
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        // Like the other GridContainer overrides that follow, this only forwards to the delegate
        // built in the constructor, which holds the state.
        getGridContainer().setSplitScreen(isSplitScreen);
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        getGridContainer().setLeftSplitScreen(isLeftSplitScreen);
    }

    /**
     * 折叠屏相关设置
     *
     * @param margin margin
     */
    @Override
    public void setFoldPageMargin(int margin) {
        getGridContainer().setFoldPageMargin(margin);
    }

    @Override
    public int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    /**
     * 是否支持全栏位
     *
     * @param isFullColumn 是否全栏位
     */
    @Override
    public void setFullColumn(boolean isFullColumn) {
        getGridContainer().setFullColumn(isFullColumn);
    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        getGridContainer().setGridIndent(isGridIndent);
    }

    @Override
    public int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    /**
     * 在默认规则基础上缩进距离
     *
     * @param customDefaultIndent
     */
    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        getGridContainer().setCustomDefaultIndent(customDefaultIndent);
    }

    @Override
    public int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    public int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    public void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    /**
     * 是否设置卡片式样
     *
     * @param isCardStyle
     */
    @Override
    public void setCardStyle(boolean isCardStyle) {
        getGridContainer().setCardStyle(isCardStyle);
    }

    @Override
    public void setIndentType(int type) {
        getGridContainer().setIndentType(type);
    }

    @Override
    public int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    public boolean isGridEnabled() {
        return getGridContainer().isGridEnabled();
    }

    @Override
    public void refreshGrid() {
        getGridContainer().refreshGrid();
    }

    public void setTranslationXEnable(boolean enable) {
        this.translationXEnable = enable;
    }

    public void setTranslationYEnable(boolean enable) {
        this.translationYEnable = enable;
    }

    public void setTranslationZEnable(boolean enable) {
        this.translationZEnable = enable;
    }

    public void setIsSpringEffect(boolean springEffect) {
        this.springEffect = springEffect;
    }

    public void setScrollTopBack(boolean backTop) {
        this.scrollTopBack = backTop;
    }

    @Override
    @Nullable
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    /**
     * GridLayoutManager is a LinearLayoutManager, so grids are covered by the first branch; any
     * other manager, or none, reports false.
     */
    public boolean getReverseLayout() {
        boolean reverseLayout = false;
        LayoutManager layoutManager = this.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            reverseLayout = ((LinearLayoutManager)layoutManager).getReverseLayout();
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            reverseLayout = ((StaggeredGridLayoutManager)layoutManager).getReverseLayout();
        }
        return reverseLayout;
    }

    @Override
    public void setTranslationX(float translationX) {
        if(this.translationXEnable) {
            super.setTranslationX(translationX);
        }
        this.dispatchTranslationChange(translationX, 1);
    }

    @Override
    public void setTranslationY(float translationY) {
        if (this.translationYEnable) {
            super.setTranslationY(translationY);
        }
        // The fast scroller gets the requested Y even when translationYEnable blocks the move.
        updateFastScrollerPosition(translationY);
        this.dispatchTranslationChange(translationY, 2);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (this.translationZEnable) {
            super.setTranslationZ(translationZ);
        }
        this.dispatchTranslationChange(translationZ, 3);
    }

    public final void dispatchTranslationChange(float value, int axis) {
        if (!isNotSpecialState(axis)) {
            Set listeners = this.listeners;
            if (listeners != null && !listeners.isEmpty()) {
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    Object listener = iterator.next();
                    java.util.Objects.requireNonNull(listener);
                    if (axis == 1) {
                        throw null;
                    }
                    if (axis == 2) {
                        throw null;
                    }
                    if (axis == 3) {
                        throw null;
                    }
                }
            }
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {// 刷新参数
        // gridOp must be non-null, since it is dereferenced right here for the log.
        VLogUtils.d(TAG, "onBreakPointChange : " + gridOp.toString());

        // Stored before the span-sum check so that VGridSpanSizeLookup picks up a new child span
        // even when the sum is unchanged.
        curGridOp = gridOp;
        // Grid space and margins arrive in dp and are converted to px here; span and child span
        // are truncated to int.
        int gridSpace = VPixelUtils.dp2Px(gridOp.getGridConfig().getGridSpace());
        int gridMargins = VPixelUtils.dp2Px(gridOp.getGridConfig().getGridMargins());
        int sumNow = gridOp.getGridConfig().getSpanSum();
        int span = (int) (gridOp.getSpan().getValue());
        int childSpan = (int) (gridOp.getChildSpan().getValue());
        VLogUtils.d(TAG, "onBreakPointChange gridSpace:" + gridSpace + ", gridMargins:" + gridMargins + ", span:" + span + ", spanSum:" + sumNow
                + ", childSpan:" + childSpan);
        //spanSum变化时更换间距装饰
        if (spanSum != sumNow) {
            // spanSum starts at 0, so the first op with a non-zero sum takes this branch; spanSum
            // is updated below even when the manager is neither grid type and no decoration is
            // set.
            if (getLayoutManager() instanceof GridLayoutManager) {
                // Grid layouts use the op's span as the decoration span count and the full gap as
                // spacing.
                setupGridDecoration(span, gridSpace, gridMargins);
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Columns are the sum divided by the child span, e.g. 12 / 4 = 3; a child span of
                // 0 or less falls back to the manager's own span count.
                int spanCount = childSpan > 0 ? sumNow / childSpan : ((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount();
                //瀑布流布局下间距取一半，其余计入边距
                int newSpacing = gridSpace / 2;
                // The staggered decoration puts spacing on both sides of every item, so halving
                // keeps neighbours one full gap apart: gridSpace 16 px gives 8 per side and 16
                // between items.
                setupGridDecoration(spanCount, newSpacing, gridMargins - newSpacing);
            }
            spanSum = sumNow;
        }
    }

    /**
     * Removes every item decoration on the list, including any a caller added, then adds one
     * spacing decoration with indentEnabled false.
     */
    public final void setupGridDecoration(int spanCount, int spacing, int marginHorizontal) {
        // 先移除已有的ItemDecoration，再添加新的网格间距
        while (getItemDecorationCount() > 0) {
            // Always removing index 0 avoids skipping entries as the list shrinks.
            removeItemDecorationAt(0);
        }
        VGridSpacingItemDecoration decoration = new VGridSpacingItemDecoration(spanCount, spacing, false);
        addItemDecoration(decoration);
    }

    /**
     * 获取ScrolledDx，距离内部view起始边界的X偏移量
     *
     * @return ScrolledDx
     */
    public int getScrolledDx() {
        return this.scrolledDx;
    }

    /**
     * 获取ScrolledDy，距离内部view顶部边界的Y偏移量
     *
     * @return ScrolledDy
     */
    public int getScrolledDy() {
        return this.scrolledDy;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // At rest the scroll-to-top flag clears and, with scrollClickable on, the speed drops to 0
        // so the next press takes the normal touch path.
        if(state == RecyclerView.SCROLL_STATE_IDLE) {
            this.scrollTopBack = false;
            if(scrollClickable) {
                mCurrentVelocity = 0;
            }
        }

    }

    public void setScrollTopExpandListener(ScrollTopExpandListener scrollTopExpandListener) {
    }

    public ScrollTopExpandListener getScrollTopExpandListener() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        VLogUtils.d(TAG, "onInterceptTouchEvent: " + MotionEvent.actionToString(e.getAction())+", mCurrentVelocity:"+mCurrentVelocity + ", isScrollClickable:" + scrollClickable);
        if(scrollClickable && e.getAction() == MotionEvent.ACTION_DOWN) {
            // A speed strictly between 0 and 160 px/s, e.g. 120, stops the scroll and returns
            // false without calling super, so the list does not intercept this press; 0 or 200 go
            // through the usual interception.
            if(mCurrentVelocity > 0 && mCurrentVelocity < 160) {
                //该case下列表此刻在滑动,当点击时,仅将此刻的列表的锁止住而不做事件的传递
                this.stopScroll();
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The delegate is told only after RecyclerView has handled the change.
        gridContainer.onConfigurationChanged(newConfig);
    }

    /**
     * 设置状态栏点击时是否回到顶部
     *
     * @param enable 是否启用
     */
    public void setStatusBarScrollTopBack(boolean enable) {
        this.statusBarScrollTopBack = enable;
    }

    public final void restoreFastScroller() {
        // With the flag already true, the internal setter builds a scroller only if none exists,
        // so repeated attaches keep a single instance.
        if (!vFastScrollerEnable) {
            return;
        }
        //按已保存的vFastScrollerEnable参数重建快速滚动条
        setVFastScrollerEnableInternal(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching rebuilds the fast scroller when it is enabled and re-arms the one-time offset
        // seeding in onScrolled.
        restoreFastScroller();
        firstScroll = true;
    }

    /**
     * 设置当前View是否启用vFastScrollerEnable
     *
     * @param enable true表示启动，false表示关闭
     */
    public void setVFastScrollerEnable(boolean enable) {
        // Because an unchanged value returns here, an XML-enabled flag has no scroller until
        // onAttachedToWindow builds one.
        if (enable == vFastScrollerEnable) {
            return;
        }

        setVFastScrollerEnableInternal(enable);
    }

    private void setVFastScrollerEnableInternal(boolean enable) {
        vFastScrollerEnable = enable;
        FastScroller fastScroller = (this.fastScroller instanceof FastScroller) ? (FastScroller)this.fastScroller : null;
        //允许启用
        if (enable) {
            // Built once with the stored padding and default style; an existing scroller is kept
            // as is.
            if (fastScroller == null) {
                this.fastScroller = new FastScrollerBuilder(this).setPadding(vFastScrollerPadding).withDefaultStyle().build();
            }
        } else {//不允许启用的case
            if (fastScroller != null) {
                // The old scroller is switched off before the reference is dropped.
                fastScroller.setScrollerEnabled(enable);
            }
            this.fastScroller = null;
        }
        //开启fastScroller后,直接使用原生的滚动条是没必要,关闭。
        setVerticalScrollBarEnabled(!enable);
    }

    /**
     * 获取当前View的vFastScroller四周的Padding参数
     *
     * @return vFastScrollerPadding
     */
    public Rect getVFastSCrollerPadding() {
        return vFastScrollerPadding;
    }

    /**
     * 设置当前View的vFastScroller四周的Padding参数
     *
     * @param padding vFastScroller四周的Padding参数
     */
    public void setVFastSCrollerPadding(Rect padding) {
        if (padding == null) {
            // A null argument sets all four paddings to 0.
            padding = new Rect();
        }

        FastScroller fastScroller = (this.fastScroller instanceof FastScroller) ? (FastScroller)this.fastScroller : null;
        // The padding is stored for a scroller built later. Only top and bottom are
        // applied to a live one.
        vFastScrollerPadding.set(padding);
        if (fastScroller == null) {
            return;
        }
        fastScroller.setVerticalPadding(vFastScrollerPadding.top, vFastScrollerPadding.bottom);
    }

    public FastScroller getVFastScroller() {
        return fastScroller instanceof FastScroller ? (FastScroller)this.fastScroller : null;
    }

    public final void updateFastScrollerPosition(float translationY) {
        if (!vFastScrollerEnable) {
            return;
        }
        // The scroller may not exist yet, for example before the view is attached.
        FastScroller scroller = getVFastScroller();
        if (scroller != null) {
            scroller.onTranslationYChanged(translationY);
        }
    }

    public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }

        Context context = getContext();
        // defStyleAttr is passed as the style attribute and 0 as the default style resource; start
        // and end paddings are stored in left and right.
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.VRecyclerView, defStyleAttr, 0);

        // Only the flag is set here; the scroller itself is created later, on attach.
        vFastScrollerEnable = a.getBoolean(R$styleable.VRecyclerView_vVFastScrollerEnable, false);
        vFastScrollerPadding.left = a.getDimensionPixelSize(R$styleable.VRecyclerView_vVFastScrollerPaddingStart, 0);
        vFastScrollerPadding.top = a.getDimensionPixelSize(R$styleable.VRecyclerView_vVFastScrollerPaddingTop, 0);
        vFastScrollerPadding.right = a.getDimensionPixelSize(R$styleable.VRecyclerView_vVFastScrollerPaddingEnd, 0);
        vFastScrollerPadding.bottom = a.getDimensionPixelSize(R$styleable.VRecyclerView_vVFastScrollerPaddingBottom, 0);
        scrollClickable = a.getBoolean(R$styleable.VRecyclerView_vScrollClickable, true);
        statusBarScrollTopBack = a.getBoolean(R$styleable.VRecyclerView_vStatusBarScrollTopBack, true);
        // The TypedArray must not be read after recycle, so every value is copied out first.
        a.recycle();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // Once per attach, offsets that are both still zero are seeded from the computed scroll
        // offsets, so a list that begins away from the start reports a real position.
        if ((this.scrolledDy == 0) && (this.scrolledDx == 0) && this.firstScroll) {
            this.scrolledDx = this.computeHorizontalScrollOffset();
            this.scrolledDy = this.computeVerticalScrollOffset();
            this.firstScroll = false;
            VLogUtils.d(TAG, "onScrolled isFirstScroll mScrolledDx:" + this.scrolledDx + ", mScrolledDy:" + this.scrolledDy);
        }

        this.scrolledDx += dx;
        this.scrolledDy += dy;

        // Drift within ±1 px snaps to 0, e.g. an accumulated -1 after scrolling back becomes 0, so
        // the list reads as being at the start.
        if (this.scrolledDx >= -1 && this.scrolledDx <= 1) {
            this.scrolledDx = 0;
        }

        if (this.scrolledDy >= -1 && this.scrolledDy <= 1) {
            this.scrolledDy = 0;
        }

        if (this.scrollClickable) {
            // Speed is sampled only while moving; the axis with the larger delta counts, and a tie
            // counts as vertical.
            if (getScrollState() != SCROLL_STATE_IDLE) {

                boolean isVertical = Math.abs(dx) <= Math.abs(dy);
                long currentTime = System.currentTimeMillis();
                // Skipped on the first sample, while the previous time is still 0, and when two
                // samples fall in the same millisecond, which would divide by zero.
                if (mLastScrollTime != 0l && (currentTime - mLastScrollTime) > 0) {
                    // This is the current delta scaled to px/s. Example: a delta of 4 px, 20 ms
                    // after the previous one, gives 4 * 1000 / 20 = 200.
                    mCurrentVelocity = Math.abs(isVertical?dy:dx) * 1000 / (currentTime - mLastScrollTime);
                }
                // The time is stored on every moving sample so the next speed is measured from it.
                mLastScrollTime = currentTime;
                mLastScrollPos = isVertical?dy:dx;
                VLogUtils.d(TAG, "mCurrentVelocity: " + mCurrentVelocity +"isVertical:"+isVertical);
            }
        }
    }

    //该接口无实现
    public void setGridSpanListener(GridSpanListener listener) {
    }

    public GridOp getCurGridOp() {
        return curGridOp;
    }

    public int getDefaultHightColor() {
        // Overseas builds delegate to the system color callback, which writes
        // defaultHighlightColor through setHighlightColor; the field is returned as it stands once
        // setSystemColorOS4 returns.
        if(VReflectionUtils.isOverSeas()) {
            VThemeIconUtils.setSystemColorOS4(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                public void setMyDynamicColor() {
                    int color = VThemeIconUtils.getMyDynamicColorByType(VRecyclerView.this.getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                    //高亮色透明度 15%
                    int alpha = (int)((float)Color.alpha(color) * 0.15F);
                    // Shifting into the top byte replaces the alpha, while the mask keeps red,
                    // green and blue.
                    color = alpha << 24 | 0x00FFFFFF & color;
                    VRecyclerView.setHighlightColor(VRecyclerView.this, color);
                }

                public void setMyDynamicColorNightMode() {
                    int color = VThemeIconUtils.getMyDynamicColorByType(VRecyclerView.this.getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                    //高亮色透明度 20%
                    int alpha = (int)((float)Color.alpha(color) * 0.2F);
                    color = alpha << 24 | 0x00FFFFFF & color;
                    VRecyclerView.setHighlightColor(VRecyclerView.this, color);
                }

                public void setViewDefaultColor() {
                    // This callback uses the older bundled highlight color.
                    int color = VResUtils.getColor(VRecyclerView.this.getContext(), R$color.torviria_vrecyclerview_item_high_light_background_rom13_5);
                    VRecyclerView.setHighlightColor(VRecyclerView.this, color);
                }
            });
            return defaultHighlightColor;
        }
        // Stays 0 unless the global-theme lookup below runs; isAvailableResId then decides whether
        // a bundled color replaces it.
        int bgResName = 0;
        if(globalTheme) {//globalTheme开启时，优先使用系统高亮色资源
            bgResName = VResUtils.getIdentifier(VRecyclerView.this.getContext(), "color_list_item_background_highlight", "color", "vivo");
        }
        if (!VResUtils.isAvailableResId(bgResName)) {
            // A merged system version of 15.0 or above picks the newer bundled color; 14.0, for
            // example, gets the older one.
            if(VRomVersionUtils.getMergedRomVersion(VRecyclerView.this.getContext()) >= 15.0F){
                bgResName = R$color.torviria_vrecyclerview_item_high_light_background_rom15_0;
            }else {
                bgResName = R$color.torviria_vrecyclerview_item_high_light_background_rom13_5;
            }
        }
        return VResUtils.getColor(VRecyclerView.this.getContext(), bgResName);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When filtering is on, each layout posts a filter pass that runs later on the main
        // thread, after this layout call has returned.
        if (needsFilter) {
            VRecyclerView.this.post(new Runnable() {
                @Override
                public void run() {
                    VLogUtils.d(TAG, "onLayout filterBreakPoint");
                    VRecyclerView.this.filterBreakPoint(-2,null,null,null);
                }
            });
        }
    }

}
