/*
 * Extends CoordinatorLayout with references, set in XML, to the views that take part in toolbar
 * collapsing: the top bar, the scroll targets, the pager, a blank view, the bottom bar and a
 * second set used for search results. The constructor reads the ids and most flags from styled
 * attributes once. Views are resolved by id the first time they are requested and cached in public
 * fields; a lookup that finds nothing leaves the field null, so the next call searches again.
 * Scroll-target lookups go through findTargetView, which uses the search-result pager instead of
 * the main one while the search-by-start flag is set, so that flag must be set before those
 * getters run. The toolbar and app bar layout are found by walking children and cached the same
 * way.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;

import app.toolbar.icon.ToolbarStyleUtils;

public class VCoordinatorLayout extends CoordinatorLayout {
    /**
     * Merged ROM version, read once in the constructor through VRomVersionUtils and never
     * refreshed afterwards.
     */
    public float romVersion;
    /**
     * Final because it is read only once, from XML in the constructor, and defaults to false when
     * the attribute is absent.
     */
    public final boolean targetScrollViewBelowBarLayout;
    public boolean targetScrollViewCheckItemDecoration = false, targetScrollViewItemDecorationDrawable = false;
    /**
     * View ids read from XML, each -1 when its attribute is missing; the window background color
     * id defaults to 0 instead and is checked with VResUtils.isAvailableResId before use.
     */
    public int targetTopBarViewId = -1, targetViewPagerId = -1, targetNestScrollId = -1, targetScrollViewId = -1,
            targetVBlankViewId = -1, targetBottomBarViewId = -1, titleAddmoreSearchViewResultViewPagerId = -1,
            titleAddmoreSearchViewResultScrollViewId = -1, titleAddMoreSearchViewResultScrollViewWindowBgColorResId = 0, titleAddmoreSearchViewResultNestScrollId = -1, titleAddMoreViewLayoutResId = -1;
    public boolean titleShowSearchMenu;
    /**
     * Lazily resolved caches; each getter writes its lookup result back here, so a null entry
     * means the next request searches the hierarchy again.
     */
    public View titleAddMoreView, targetTopBarView, targetScrollView, targetNestScroll, titleAddmoreSearchViewResultNestScroll, targetTopBarAnchorBottomView, targetTopBarSearchViewResultAnchorBottomView,
            titleAddmoreSearchViewResultScrollView, targetBottomBarView, targetVBlankView;
    /**
     * Anchor ids default to -1; the flag defaults to 65535 when the attribute is unset.
     */
    public int targetTopBarAnchorBottomViewId, targetTopBarSearchViewResultAnchorBottomViewId, targetTopBarAnchorBottomViewFlag;
    public boolean viewPagerScrolledCheckExpanded = false, visKeepAppbarlayoutExpandedByItemCountLess = true;
    public ViewGroup targetViewPager, titleAddmoreSearchViewResultViewPager;
    public VToolbar vToolbar;
    public VAppBarLayout appBarLayout;
    /**
     * Overscroll can only be enabled under the domestic style; the constructor forces it to false
     * otherwise, and the offset then becomes 0.
     */
    public boolean appbarLayoutOvserScrollEnable, appbarLayoutExpandedCollapsedDragEnable;
    public int appbarLayoutOvserScrollOffsetDown, titleAddMoreViewType = 0;
    /**
     * While isVSearchViewInSearchByStart is true, findTargetView takes its pager from the
     * search-result pager id instead of targetViewPagerId.
     */
    public boolean isVSearchViewInSearchByEnd = false, isVSearchViewInSearchByStart = false;

    /**
     * Passes coordinatorLayoutStyle as defStyleAttr, so inflation from XML takes the
     * nonzero-attribute branch of the main constructor and reads defaults from the theme.
     */
    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.coordinatorLayoutStyle);
    }

    /**
     * Returns the cached view unless it is null or reload is true; otherwise it searches below
     * this layout by id, and the result may be null when the id is -1 or absent.
     */
    public View findViewOrCached(int id, View cacheView, boolean reload) {
        if (cacheView != null && !reload) {
            return cacheView;
        }
        return VViewUtils.findViewById(this, id);
    }


    /**
     * Same cache rule as findViewOrCached, but the pager it consults depends on the search state:
     * the search-result pager while searching by start, otherwise targetViewPager. When no such
     * pager is found, the view is looked up by id under this layout.
     */
    public View findTargetView(int id, View cacheView, boolean reload) {
        View targetView = null;
        if (cacheView != null && !reload) {
            targetView = cacheView;
        } else {
            ViewGroup viewGroup;
            if (isVSearchViewInSearchByStart()) {
                viewGroup = getTitleAddmoreSearchViewResultViewPager();
            } else {
                viewGroup = getTargetViewPager();
            }
            if (viewGroup != null) {
                if (viewGroup instanceof ViewPager) {
                    ViewPager viewPager = ((ViewPager) viewGroup);
                    viewPager.getCurrentItem();
                    viewPager.getAdapter();
                } else if (viewGroup instanceof ViewPager2) {
                    ViewPager2 viewPager2 = (ViewPager2) viewGroup;
                    viewPager2.getCurrentItem();
                    viewPager2.getAdapter();
                }
                throw new RuntimeException("请在ViewPager的Adapter中实现 com.torviria.widget.commonlayout.blur.viewpager.IVCommonLayoutViewpagerSwitchBlurCallback 接口");
            } else {
                targetView = VViewUtils.findViewById(this, id);
            }
        }
        return targetView;
    }

    /**
     * The unchecked cast to T means a caller that assigns the result to the wrong view type gets a
     * ClassCastException at its own assignment.
     */
    public <T> T getTargetVBlankView() {
        return (T) loadTargetVBlankView(false);
    }

    public Object loadTargetVBlankView(boolean reload) {
        return targetVBlankView = findTargetView(targetVBlankViewId, targetVBlankView, reload);
    }

    public float getRomVersion() {
        return romVersion;
    }

    /**
     * Pager lookup uses findViewOrCached directly, never findTargetView, and never forces a
     * reload; the cast assumes the id names a ViewGroup.
     */
    public ViewGroup getTargetViewPager() {
        return targetViewPager = (ViewGroup) findViewOrCached(targetViewPagerId, targetViewPager, false);
    }

    public int getTargetScrollViewId() {
        return targetScrollViewId;
    }

    public View getTargetScrollView() {
        return loadTargetScrollView(false);
    }

    /**
     * The target scroll view of the collapse
     *
     * @param reload reload the view
     */
    public View loadTargetScrollView(boolean reload) {
        // Tags the resolved view with the item-decoration flag on every call, including when the
        // cached view is returned unchanged.
        targetScrollView = findTargetView(targetScrollViewId, targetScrollView, reload);
        VViewUtils.setTag(targetScrollView, com.torviria.core.R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0, targetScrollViewItemDecorationDrawable);
        return targetScrollView;
    }


    public int getTargetViewPagerId() {
        return targetViewPagerId;
    }

    public View getTargetNestScroll() {
        return loadTargetNestScroll(false);
    }

    /**
     * The target nestScroll view of the collapse
     *
     * @param reload reload the view
     */
    public View loadTargetNestScroll(boolean reload) {
        return targetNestScroll = findTargetView(targetNestScrollId, targetNestScroll, reload);
    }


    public int getTargetNestScrollId() {
        return targetNestScrollId;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // The super call still dispatches the insets to the children, but this method returns the
        // insets exactly as received, so its caller sees them unconsumed by those children.
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }

    /**
     * Whether the target scroll view is below the bar layout
     */
    public boolean isTargetScrollViewBelowBarLayout() {
        return targetScrollViewBelowBarLayout;
    }

    /**
     * If the title dynamically adds other views, the additional view type
     */
    public int getTitleAddMoreViewType() {
        return titleAddMoreViewType;
    }

    /**
     * 标题动态添加的view的布局资源,用于动态添加.
     */
    public int getTitleAddMoreViewLayoutResId() {
        return titleAddMoreViewLayoutResId;
    }


    public <T extends View> T getTitleAddMoreView() {
        return (T) titleAddMoreView;
    }

    public int getTargetTopBarViewId() {
        return targetTopBarViewId;
    }

    public View getTargetTopBarView() {
        // Cached after the first successful lookup; getVToolbar relies on it when the toolbar is
        // not found directly by its fixed id.
        return targetTopBarView = findViewOrCached(targetTopBarViewId, targetTopBarView, false);
    }

    public int getTitleAddmoreSearchViewResultScrollViewId() {
        return titleAddmoreSearchViewResultScrollViewId;
    }


    public View getTargetTopBarSearchViewResultAnchorBottomView() {
        return targetTopBarSearchViewResultAnchorBottomView = findViewOrCached(targetTopBarSearchViewResultAnchorBottomViewId, targetTopBarSearchViewResultAnchorBottomView, false);
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewFlag() {
        return targetTopBarAnchorBottomViewFlag;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewId() {
        return targetTopBarSearchViewResultAnchorBottomViewId;
    }


    public int getTargetTopBarAnchorBottomViewId() {
        return targetTopBarAnchorBottomViewId;
    }

    public View getTargetTopBarAnchorBottomView() {
        return targetTopBarAnchorBottomView = findViewOrCached(targetTopBarAnchorBottomViewId, targetTopBarAnchorBottomView, false);
    }

    public int getTargetTopBarAnchorBottomViewFlag() {
        return targetTopBarAnchorBottomViewFlag;
    }


    public <T extends View> T getTitleAddMoreSearchViewResultScrollView() {
        return (T) loadTitleAddMoreSearchViewResultScrollView(false);
    }

    public View loadTitleAddMoreSearchViewResultScrollView(boolean reload) {
        return titleAddmoreSearchViewResultScrollView = findTargetView(titleAddmoreSearchViewResultScrollViewId, titleAddmoreSearchViewResultScrollView, reload);
    }


    public ViewGroup getTitleAddmoreSearchViewResultViewPager() {
        return titleAddmoreSearchViewResultViewPager = (ViewGroup) findViewOrCached(titleAddmoreSearchViewResultViewPagerId, titleAddmoreSearchViewResultViewPager, false);
    }

    public int getTitleAddmoreSearchViewResultViewPagerId() {
        return titleAddmoreSearchViewResultViewPagerId;
    }

    /**
     * Returns the XML resource id when VResUtils accepts it; otherwise it asks ToolbarStyleUtils
     * for the toolbar's background color and stores that value in the same field, so the next call
     * tests that stored value first.
     */
    public int getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId() {
        if (VResUtils.isAvailableResId(titleAddMoreSearchViewResultScrollViewWindowBgColorResId)) {
            return titleAddMoreSearchViewResultScrollViewWindowBgColorResId;
        }
        return titleAddMoreSearchViewResultScrollViewWindowBgColorResId = ToolbarStyleUtils.getBackgroundColor(getVToolbar());
    }


    public View getTitleAddmoreSearchViewResultNestScroll() {
        return loadTitleAddmoreSearchViewResultNestScroll(false);
    }

    public View loadTitleAddmoreSearchViewResultNestScroll(boolean reload) {
        return titleAddmoreSearchViewResultNestScroll = findTargetView(titleAddmoreSearchViewResultNestScrollId, titleAddmoreSearchViewResultNestScroll, reload);
    }

    public int getTitleAddmoreSearchViewResultNestScrollId() {
        return titleAddmoreSearchViewResultNestScrollId;
    }


    public void setViewPagerScolledCheckExpanded(boolean enable) {
        viewPagerScrolledCheckExpanded = enable;
    }

    public void setIsVSearchViewInSearchByStart(boolean inSearch) {
        isVSearchViewInSearchByStart = inSearch;
    }

    public void setIsVSearchViewInSearchByEnd(boolean inSearch) {
        isVSearchViewInSearchByEnd = inSearch;
    }

    public boolean isVSearchViewInSearchByStart() {
        return isVSearchViewInSearchByStart;
    }

    public boolean isVisKeepAppbarlayoutExpandedByItemCountLess() {
        return visKeepAppbarlayoutExpandedByItemCountLess;
    }

    public void setVisKeepAppbarlayoutExpandedByItemCountLess(boolean visKeepAppbarlayoutExpandedByItemCountLess) {
        this.visKeepAppbarlayoutExpandedByItemCountLess = visKeepAppbarlayoutExpandedByItemCountLess;
    }

    public int getTargetBottomBarViewId() {
        return targetBottomBarViewId;
    }

    /**
     * Searches under this layout first and, if nothing is found, falls back to a lookup by the
     * same id in the activity obtained from the context, so the bottom bar can sit outside this
     * layout.
     */
    public View getTargetBottomBarView() {
        targetBottomBarView = findViewOrCached(targetBottomBarViewId, targetBottomBarView, false);
        if (targetBottomBarView == null) {
            targetBottomBarView = VViewUtils.findViewById(VViewUtils.getActivityFromContext(mContext), targetBottomBarViewId);
        }
        return targetBottomBarView;
    }

    /**
     * Resolution order: cached field, then the fixed toolbar id under this layout, then the top
     * bar view itself, then its direct children. The child loop does not stop at the first match,
     * so with several VToolbar children the last one wins. Returns null when there is no top bar
     * or it is neither a VToolbar nor a ViewGroup.
     */
    public VToolbar getVToolbar() {
        if (vToolbar == null) {
            vToolbar = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar);
        }
        if (vToolbar != null) {
            return vToolbar;
        }
        View topTargetView = getTargetTopBarView();
        if (topTargetView == null) {
            return null;
        }
        if (topTargetView instanceof VToolbar) {
            vToolbar = ((VToolbar) topTargetView);
        } else {
            if (!(topTargetView instanceof ViewGroup)) {
                return null;
            }
        }
        ViewGroup viewGroup = (ViewGroup) topTargetView;
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            View child = viewGroup.getChildAt(childIndex);
            if (child instanceof VToolbar) {
                vToolbar = ((VToolbar) child);
            }
        }
        return vToolbar;
    }

    /**
     * overscroll Enable / disable
     *
     * @param appbarLayoutOvserScrollEnable
     */
    public void setAppbarLayoutOvserScrollEnable(boolean appbarLayoutOvserScrollEnable) {
        this.appbarLayoutOvserScrollEnable = appbarLayoutOvserScrollEnable;
    }

    /**
     * overscroll Enable
     */
    public boolean isAppbarLayoutOvserScrollEnable() {
        return appbarLayoutOvserScrollEnable;
    }


    /**
     * overscroll offset down
     */
    public int getAppbarLayoutOvserScrollOffsetDown() {
        return appbarLayoutOvserScrollOffsetDown;
    }

    /**
     * expanded and collapsed drag switch
     */
    public boolean isAppbarLayoutExpandedCollapsedDragEnable() {
        return appbarLayoutExpandedCollapsedDragEnable;
    }

    @Nullable
    public VAppBarLayout getAppBarLayout() {
        if (appBarLayout != null) {
            return appBarLayout;
        }
        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = getChildAt(childIndex);
            if (child instanceof VAppBarLayout) {
                appBarLayout = (VAppBarLayout) child;
                break;
            }
        }
        return appBarLayout;
    }

    /**
     * The appBarLayout overscroll
     */
    public AppBarOverscroll getAppBarOverscroll() {
        // Returns null when no direct child is a VAppBarLayout; otherwise the app bar builds the
        // overscroll with this layout passed in.
        VAppBarLayout appBarLayout = getAppBarLayout();
        return appBarLayout == null ? null : appBarLayout.getOverscroll(this);
    }


    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        romVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        TypedArray typedArray;
        //补充设置defStyle属性值
        if (defStyleAttr == 0) {
            // With defStyleAttr 0, as in a direct programmatic call with 0, the library style
            // resource supplies the defaults; with a nonzero attribute the theme's style is used
            // and no fallback style resource is passed.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, R.style.Torviria_VCoordinatorLayout_CoordinatorLayout);
        } else {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, 0);
        }
        // Reads all attributes before the array is recycled below; after recycle() the TypedArray
        // must not be read again.
        targetScrollViewBelowBarLayout = typedArray.getBoolean(R.styleable.VCoordinatorLayout_visTargetScrollViewBelowBarLayout, false);
        targetScrollViewCheckItemDecoration = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewCheckItemDecoration, false);
        targetScrollViewItemDecorationDrawable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewItemDecorationDrawableString, false);
        targetTopBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarViewId, -1);
        targetViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetViewPagerId, -1);
        targetNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetNestScrollId, -1);
        targetScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetScrollViewId, -1);
        targetVBlankViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetVBlankViewId, -1);
        targetBottomBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarViewId, -1);

        titleAddMoreViewType = typedArray.getInt(R.styleable.VCoordinatorLayout_vtitleAddMoreViewType, 0);
        titleAddmoreSearchViewResultViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultViewPagerId, -1);
        titleAddmoreSearchViewResultScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewId, -1);
        titleAddMoreSearchViewResultScrollViewWindowBgColorResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewWindowBgColorResId, 0);
        titleAddmoreSearchViewResultNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultNestScrollId, -1);
        titleAddMoreViewLayoutResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreViewLayoutResId, -1);
        titleShowSearchMenu = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vtitleShowSearchMenu, false);
        // The XML default is the domestic-style check, and the second line ANDs that check again,
        // so XML can switch overscroll off but never on outside the domestic style.
        appbarLayoutOvserScrollEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollEnable, VCoordinatorLayoutUtils.isDomesticStyleAvailable(mContext));
        appbarLayoutOvserScrollEnable = appbarLayoutOvserScrollEnable && VCoordinatorLayoutUtils.isDomesticStyleAvailable(mContext);
        // The fallback dimension also comes from the ROM style. The offset is clamped to at least
        // 0 when overscroll is enabled and forced to 0 when it is not: -8 with overscroll enabled
        // becomes 0, and 24 with it disabled also becomes 0.
        appbarLayoutOvserScrollOffsetDown = typedArray.getDimensionPixelSize(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollOffsetDown, VCoordinatorLayoutUtils.getAppbarOvserScrollOffsetDown(mContext));
        appbarLayoutOvserScrollOffsetDown = appbarLayoutOvserScrollEnable ? Math.max(appbarLayoutOvserScrollOffsetDown, 0) : 0;
        appbarLayoutExpandedCollapsedDragEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutExpandedCollapsedDragEnable, false);

        targetTopBarAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewId, -1);
        targetTopBarSearchViewResultAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarSearchViewResultAnchorBottomViewId, -1);
        targetTopBarAnchorBottomViewFlag = typedArray.getInt(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewFlag, 65535);


        typedArray.recycle();
    }


}
