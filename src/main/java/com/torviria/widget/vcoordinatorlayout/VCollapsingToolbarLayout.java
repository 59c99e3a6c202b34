/*
 * Hosts a VToolbar, or another pinned child, inside a VAppBarLayout and reacts as the app bar
 * scrolls. It moves pinned and parallax children, shows and fades a content scrim and a status-bar
 * scrim, and passes bounds, text, expansion fraction and alpha to collapsingTextHelper, which
 * draws the title and subtitle in draw(). The constructor reads styled attributes and installs an
 * insets listener. onFinishInflate and onMeasure then call ensureToolbar, which finds the toolbar,
 * registers this layout as its title callback and adds a dummy view sized like the toolbar; in
 * onLayout, updateTextBounds uses that dummy view's rectangle to anchor the collapsed text bounds.
 * An OffsetChangedListener is added on attach and removed on detach. Its onOffsetChanged stores
 * currentVerticalOffset and currentOffsetPercent, which the scrim, text-alpha and
 * toolbar-translation code all read. Toolbar callbacks copy the title, subtitle, typeface, size
 * and colour into the helper and hide the toolbar's own title views.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolBarTitleCallBack;
import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.resources.CollapsingInterpolators;
import com.torviria.widget.vcoordinatorlayout.resources.ChildOffsetHelper;
import com.torviria.widget.vcoordinatorlayout.resources.ScrimColorHelper;
import com.torviria.widget.vcoordinatorlayout.resources.ViewBoundsUtils;

import app.toolbar.icon.ToolbarStyleUtils;

import java.util.Locale;

import collapsing.ToolbarLayoutHelper;
import collapsing.PreloadManager;

import collapsingtext.ClearPhoneDatas;

/**
 * Wraps a {@link VToolbar} inside a {@link VAppBarLayout} and draws a collapsing title, subtitle
 * and scrims while the app bar scrolls.
 */
public class VCollapsingToolbarLayout extends FrameLayout implements VToolBarTitleCallBack{

    /**
     * Passed to obtainStyledAttributes as the default style resource, so it supplies any value
     * that neither the XML attributes nor the theme's defStyleAttr provide.
     */
    public static final int DEF_STYLE_RES = R.style.Torviria_VCoordinatorLayout_VCollapsingToolbarLayout;

    /**
     * refreshTextAlpha uses these two bounds, and they are mutable statics shared by every
     * instance. With the defaults the formula reduces to alpha = 1 + currentOffsetPercent, clamped
     * to [0, 1].
     */
    public static int expandedOffsetBound = 0;
    public static int collapsedOffsetBound = 1;//折叠状态起始值

    /**
     * Gates drawing of the collapsing title, the dummy view, updateTextBounds and getTitle. With
     * no attribute, the default comes from VCoordinatorLayoutUtils.isNotDomesticStyle for the
     * current rom version.
     */
    public boolean collapseEnabled;

    /**
     * Scrim alpha from 0 to 255, shared by the content and status-bar scrims. It is applied to the
     * drawables at draw time in draw and drawChild, not when it is set.
     */
    public int scrimAlpha;
    /**
     * Last requested scrim state, so applyScrimsShown starts an animation or alpha change only
     * when the requested state actually differs.
     */
    public boolean scrimsAreShown;
    public Drawable contentScrim;
    public Drawable statusBarScrim;

    /**
     * Created lazily on the first animateScrim call and reused afterwards, so a running fade is
     * cancelled and restarted from the current alpha rather than stacked.
     */
    public ValueAnimator scrimAnimator;
    public long scrimAnimationDuration;
    /**
     * A negative value, -1 by default, makes getScrimVisibleHeightTrigger compute a default from
     * the minimum height or the view height.
     */
    public int scrimVisibleHeightTrigger = -1;
    /**
     * Built in the constructor before readStyledAttributes runs, because attribute parsing
     * immediately pushes gravities, appearances and colours into it.
     */
    public final ClearPhoneDatas collapsingTextHelper;
    public final ScrimColorHelper scrimColorHelper;
    /**
     * When true, the next ensureToolbar call searches the children for the toolbar again;
     * invalidateToolbar sets it and ensureToolbar clears it.
     */
    public boolean toolbarDirty = true;
    /**
     * This and the following view ids hold -1 when their attribute is absent; ensureToolbar,
     * getVTabLayout and updateSearchMenuActionViewTop check for that value or a null lookup.
     */
    public int toolbarId;
    public int searchMenuActionViewId;
    public int tabLayoutId;
    /**
     * onOffsetChanged translates and scrolls the toolbar only when this equals Gravity.BOTTOM,
     * which is the attribute default.
     */
    public int pinnedGravity;
    public VToolbar toolbar;
    public View pinChildView;
    public View tabLayoutView;
    /**
     * Toolbar scroll amounts for the expanded and collapsed states. onOffsetChanged interpolates
     * between them with currentOffsetPercent and passes the result negated to toolbar.scrollTo.
     */
    public int toolbarActionMenuCollapsedOffset = Integer.MAX_VALUE;
    public int toolbarActionMenuExpandedOffset = Integer.MAX_VALUE;
    /**
     * Placeholder child sized to the toolbar's layout width and measured height; updateTextBounds
     * reads its rectangle inside this layout to anchor the collapsed title and subtitle.
     */
    public View dummyView;

    /**
     * Recomputed in updateTextBounds from whether the dummy view is attached and VISIBLE; draw
     * paints the collapsing text only while it is true.
     */
    public  boolean dummyViewVisible;

    /**
     * Cached app bar: either the direct parent or a view looked up by appBarLayoutId;
     * onOffsetChanged also overwrites it with the bar that reported the offset.
     */
    public VAppBarLayout appBarLayout;
    public VCoordinatorLayout coordinatorLayout;

    /**
     * Last vertical offset reported by the app bar. Scrim visibility adds it to the height, and
     * the status-bar scrim is shifted by its negation so the scrim stays at the top edge.
     */
    public int currentVerticalOffset;

    /**
     * Integer.MAX_VALUE marks a margin as unset; updateExpandedBounds then falls back to the
     * toolbar's title paddings or to the measured title bounds.
     */
    public int expandedTitleMarginStart = Integer.MAX_VALUE;
    public int expandedTitleMarginTop = Integer.MAX_VALUE;
    public int expandedTitleMarginEnd = Integer.MAX_VALUE;
    public int expandedTitleMarginBottom = Integer.MAX_VALUE;

    public int expandedTitleTextAppearance;
    /**
     * Expanded title size for one line; expandedTextSize2Lines replaces it when
     * updateTitleTextSize measures two or more lines at this size.
     */
    public float expandedTextSize;
    public float expandedTextSize2Lines;
    /**
     * Mode 1 enables the helper's fade mode, text alpha, scrim clipping of the text and a default
     * scrim. Mode 2 gets the one-time vertical offsets in refreshCollapsingTitle.
     */
    public int textCollapseMode = 0;

    /**
     * Status-bar insets captured by the insets listener. It stays empty unless this view fits
     * system windows, and an empty rect disables the child shifting in onLayout.
     */
    public Rect systemWindowInsets = new Rect();

    /**
     * Ratio of vertical offset to total scroll range, rounded to five decimals by
     * computeOffsetPercentOf. Text alpha and the toolbar scroll interpolation read it.
     */
    public float currentOffsetPercent;
    public VAppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Merged rom version read once in the constructor; the utility defaults for minimum height,
     * margins and toolbar offsets are selected by it.
     */
    public float romVersion;
    /**
     * Set once mode 2 offsets have been computed, so refreshCollapsingTitle never recomputes them
     * for this instance.
     */
    public boolean titleLayoutDone;

    /**
     * Applied as the fitsSystemWindows flag on every attach. When true and a top inset exists,
     * onMeasure also adds the inset to an unspecified height.
     */
    public boolean forceApplySystemWindowInsetTop;
    /**
     * Added only to an explicitly set scrim trigger height, together with extraMultilineHeight.
     */
    public int topOffset = 0;
    public boolean extraMultilineHeightEnabled;
    /**
     * Extra height for title lines beyond the first, computed in onMeasure when
     * extraMultilineHeightEnabled is set and the title can wrap.
     */
    public int extraMultilineHeight = 0;
    /**
     * When false, toolbar text changes are not copied into the helper and toolbar background
     * syncing is skipped.
     */
    public boolean refreshToolbar = true;
    /**
     * True when the layout declares android:background; toolbar background and alpha syncing then
     * leave the backgrounds alone.
     */
    public boolean hasBackgroundAttr;
    public int appBarLayoutId = 0;
    /**
     * Lower bound on the height used by onMeasure when the height spec is UNSPECIFIED or extra
     * multiline height is added.
     */
    public int expandedMinHeight = 0;
    /**
     * When true, drawChild invalidates each child after drawing it, so children redraw on every
     * frame this layout draws.
     */
    public boolean drawableChildInvalidate = false;
    /**
     * Zero means the search indicator has not been found yet; a non-zero measured height lets
     * later layouts skip the lookup by resource name.
     */
    public int searchIndicatorHeight = 0;
    public View searchIndicatorView;

    /**
     * Captured once in the constructor and used by calculateTitleBounds, whereas updateTextBounds
     * queries the direction again on each call.
     */
    public boolean isRtl;
    /**
     * Reused result rect of calculateTitleBounds. Because every call returns this same object, a
     * caller that needs two results must copy the first.
     */
    public Rect toolbarTitleBounds = new Rect();
    /**
     * Scratch rects for calculateTitleBounds, reused across calls to avoid allocating during
     * layout.
     */
    public Rect toolbarBounds = new Rect();
    public Rect titleBounds = new Rect();
    public Rect rightButtonBounds = new Rect();
    /**
     * Title string for which the expanded text size was last chosen, so updateTitleTextSize
     * re-measures only when the text changes.
     */
    public String cachedTitle = null;

    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: direction and rom version must be known before readStyledAttributes,
     * whose defaults depend on romVersion, and the text helper must exist before attributes are
     * pushed into it.
     */
    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Context viewContext = getContext();
        isRtl = VDisplayUtils.isRtl(viewContext);
        romVersion = VRomVersionUtils.getMergedRomVersion(viewContext);
        collapsingTextHelper = new ClearPhoneDatas(this);
        scrimColorHelper = new ScrimColorHelper(viewContext);
        readStyledAttributes(viewContext, attrs, defStyleAttr);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.15");
    }

    /**
     * Posts the invalidate to the next animation frame instead of redrawing at once;
     * onOffsetChanged uses it to refresh the status-bar scrim.
     */
    public static void invalidateView(View view) {
        view.postInvalidateOnAnimation();
    }

    /**
     * Applies attributes in a fixed order: defaults from VCoordinatorLayoutUtils first, then the
     * general attribute, then the specific one, so the most specific value wins. It finishes by
     * installing the insets listener.
     */
    public final void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout, defStyleAttr, DEF_STYLE_RES);

        // Without the attribute, the minimum expanded height comes from a rom-version-dependent
        // utility value.
        expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        if(a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight)){
            expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        }else {
            expandedMinHeight = VCoordinatorLayoutUtils.getExpandedHeight(context,romVersion);
        }

        collapsingTextHelper.setExpandedTextGravity(a.getInt(R.styleable.VCollapsingToolbarLayout_vexpandedTitleGravity, Gravity.BOTTOM | Gravity.START));
        collapsingTextHelper.setCollapsedTextGravity(a.getInt(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleGravity, Gravity.CENTER_VERTICAL | Gravity.START));

        // Top, start and end margins start from rom-version defaults. The bottom margin stays at
        // Integer.MAX_VALUE unless an attribute sets it.
        expandedTitleMarginTop = VCoordinatorLayoutUtils.getExpandedTitleMarginTop(romVersion,context);

        int[] margins = VCoordinatorLayoutUtils.getExpandedTitleMargins(romVersion, context);

        expandedTitleMarginStart = margins[0];
        expandedTitleMarginEnd = margins[1];

        // The shared margin attribute overwrites all four sides; the side-specific attributes read
        // afterwards can then override single sides again.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin)) {
            expandedTitleMarginBottom = expandedTitleMarginEnd = expandedTitleMarginTop = expandedTitleMarginStart = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin, Integer.MAX_VALUE);
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart)) {
            expandedTitleMarginStart = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart, Integer.MAX_VALUE);
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd)) {
            expandedTitleMarginEnd = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd, Integer.MAX_VALUE);
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop)) {
            expandedTitleMarginTop = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop, Integer.MAX_VALUE);
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom)) {
            expandedTitleMarginBottom = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom, Integer.MAX_VALUE);
        }

        collapseEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vcollapseTextEnabled, VCoordinatorLayoutUtils.isNotDomesticStyle(mContext,romVersion));
        expandedTitleTextAppearance = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedTitle);
        collapsingTextHelper.setExpandedTextAppearance(expandedTitleTextAppearance);

        // Starts from the expanded text appearance's size, so the size attribute is only an
        // override; without vexpandedTitleTextSize_2Lines the two-line size equals it and long
        // titles are not shrunk.
        expandedTextSize = collapsingTextHelper.getExpandedTextSize();

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize)) {
            expandedTextSize = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize, expandedTextSize);
        }

        expandedTextSize2Lines = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize_2Lines, expandedTextSize);

        collapsingTextHelper.setCollapsedTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedTitle));
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor)) {
            collapsingTextHelper.setExpandedTextColor(VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor, 0)));
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor)) {
            collapsingTextHelper.setCollapsedTextColor(VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor, 0)));
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines)) {
            collapsingTextHelper.setMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines, 1));
        }

        collapsingTextHelper.setExpandedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedSubTitle));
        collapsingTextHelper.setCollapsedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedSubTitle));

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor)) {
            collapsingTextHelper.setExpandedSubtitleTextColor(VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor, 0)));
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor)) {
            collapsingTextHelper.setCollapsedSubtitleTextColor(VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor, 0)));
        }

        collapsingTextHelper.setCollapsedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleMarginTop, 0));
        collapsingTextHelper.setExpandedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleMarginTop, 0));

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines)) {
            collapsingTextHelper.setSubtitleMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines, 1));
        }

        // At construction the toolbar is not yet known, so updateTitleTextSize returns early and
        // only the helper's text and the content description are set.
        setTitle(a.getText(R.styleable.VCollapsingToolbarLayout_vtitle));
        setSubtitle(a.getText(R.styleable.VCollapsingToolbarLayout_vsubtitle));
        scrimVisibleHeightTrigger = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vscrimVisibleHeightTrigger, -1);
        // Default interpolators are installed first, so a vtextPositionInterpolator attribute
        // replaces only the position curve.
        collapsingTextHelper.setTextSizeInterpolator(CollapsingInterpolators.TEXT_SIZE);
        collapsingTextHelper.setPositionInterpolator(CollapsingInterpolators.POSITION);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator)) {
            collapsingTextHelper.setPositionInterpolator(AnimationUtils.loadInterpolator(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator, 0)));
        }

        // Duration in milliseconds for scrim fades, 600 when unset, used by animateScrim through
        // ValueAnimator.setDuration.
        scrimAnimationDuration = a.getInt(R.styleable.VCollapsingToolbarLayout_vscrimAnimationDuration, 600);
        // The scrim attribute is applied before setTextCollapseMode, so a declared scrim takes
        // precedence over the default colour scrim that mode 1 would add.
        setContentScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vcontentScrim));
        setStatusBarScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vstatusBarScrim));
        // getParent() is still null here, so lift-on-scroll is left unchanged until
        // updateOffsetListener runs on attach or inflate.
        setTextCollapseMode(a.getInt(R.styleable.VCollapsingToolbarLayout_vtextCollapseMode, 0));
        toolbarId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        searchMenuActionViewId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vsearchMenuActionViewId, -1);
        tabLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vTabLayoutId, -1);
        appBarLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vappbarLayoutId, -1);

        pinnedGravity = a.getInt(R.styleable.VCollapsingToolbarLayout_vchildViewPinGravity, Gravity.BOTTOM);
        forceApplySystemWindowInsetTop = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vforceApplySystemWindowInsetTop, false);
        extraMultilineHeightEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vextraMultilineHeightEnabled, false);
        refreshToolbar = a.getBoolean(R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
        hasBackgroundAttr = a.hasValue(R.styleable.VCollapsingToolbarLayout_android_background);
        // Toolbar action-menu offsets default to rom-version values; index 0 is the collapsed
        // default and index 1 the expanded default.
        int[] offsets = VCoordinatorLayoutUtils.getToolbarOffsets(mContext, romVersion);
        toolbarActionMenuCollapsedOffset = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewCollapsedOffset,offsets[0]);
        toolbarActionMenuExpandedOffset = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewExpandedOffset,offsets[1]);

        drawableChildInvalidate = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vdrawableChildInvalidate, false);

        a.recycle();
        // A FrameLayout normally skips its own draw pass; this is needed for draw() to paint the
        // title and the status-bar scrim.
        setWillNotDraw(false);
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // When the view does not fit system windows, the stored insets are cleared and the
                // insets pass through untouched, which also turns off the child shifting in
                // onLayout.
                if (!ViewCompat.getFitsSystemWindows(VCollapsingToolbarLayout.this)) {
                    systemWindowInsets.setEmpty();
                    return insets;
                }

                // Only status-bar insets are kept. A layout is requested only when they differ
                // from the stored ones, so repeated dispatches with equal insets cost nothing.
                Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                Rect newSystemWindowInsets = new Rect(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);

                if (!ObjectsCompat.equals(systemWindowInsets, newSystemWindowInsets)) {
                    systemWindowInsets.set(newSystemWindowInsets.left, newSystemWindowInsets.top, newSystemWindowInsets.right, newSystemWindowInsets.bottom);

                    requestLayout();
                }
                // The status-bar top is zeroed in the returned insets, so views that receive the
                // insets after this listener see no top status-bar inset; this layout applies it
                // itself through child offsets and the status-bar scrim.
                insets = new WindowInsetsCompat.Builder(insets)
                        .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(systemBarInsets.left, 0, systemBarInsets.right, systemBarInsets.bottom))
                        .build();

                return insets;
            }
        });
    }

    /**
     * Computes vertical offsets for the toolbar title and subtitle collapsing items from a
     * one-line measurement of the title at its first target text size. It is called on app bar
     * state and animation changes. Mode 2 stores a title offset once, while other modes recompute
     * the subtitle's centre offset on every call.
     */
    public final void refreshCollapsingTitle() {
        if (getVToolbar() == null) {
            return;
        }
        if (titleLayoutDone) {
            return;
        }
        VToolbarTitleView toolbarTitleView = (VToolbarTitleView) getVToolbar().getTitleTextView();
        if (toolbarTitleView == null) {
            return;
        }
        ToolbarLayoutHelper titleCollapsingItem = toolbarTitleView.getCollapsingItem();
        if(!titleCollapsingItem.isEnabled()){
            return;
        }
        titleCollapsingItem.setCollapseMode(textCollapseMode);
        // Copies the title view's paint so the size change for measuring does not alter how the
        // toolbar title itself renders.
        TextPaint textPaint = new TextPaint(toolbarTitleView.getPaint());
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the stored size is converted from sp to pixels;
        // any other unit is used as a raw pixel size.
        if (titleCollapsingItem.getTextSizeUnit() == 2) {
            textPaint.setTextSize(VPixelUtils.sp2px(toolbarTitleView.getContext(), titleCollapsingItem.getTextSizes()[0]));
        } else {
            textPaint.setTextSize(titleCollapsingItem.getTextSizes()[0]);
        }
        Layout layout = null;
        try {
            // Builds a single-line layout only to read the first line's bounds. If building fails,
            // layout stays null and the measured height becomes 0.
            layout = StaticLayout.Builder.obtain(toolbarTitleView.getText(), 0, toolbarTitleView.getText().length(), textPaint, 100).setAlignment(toolbarTitleView.getLayout().getAlignment()).setLineSpacing(toolbarTitleView.getLineSpacingExtra(), toolbarTitleView.getLineSpacingMultiplier()).setIncludePad(toolbarTitleView.getIncludeFontPadding()).setEllipsize(toolbarTitleView.getEllipsize()).setMaxLines(1).build();
        } catch (Exception e) {
        }

        Rect bounds = new Rect();
        if (layout != null) {
            layout.getLineBounds(0, bounds);
        }
        int titleTextHeight = bounds.height();

        VToolbarSubTitleView toolbarSubTitleView = (VToolbarSubTitleView) getVToolbar().getSubtitleTextView();
        if (textCollapseMode == 2) {
            titleLayoutDone = true;
            if (layout != null) {
                // Scaling applies when the target size differs from the original size. In that
                // case the bare line height is used, and otherwise the whole TextView height is
                // used.
                boolean needScale = titleCollapsingItem.getTextSizes()[0] != titleCollapsingItem.getOriginalTextSizes()[0];
                int toolbarMeasureHeight = getVToolbar().getMeasuredHeight();
                int textHeight = 0;
                if (!needScale) {
                    //所用的TextView的高度
                    textHeight = toolbarTitleView.getHeight();
                } else {
                    //所用的TextView的纯文本高度
                    textHeight = titleTextHeight;
                }

                int deltaY = VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(1.0F) : 0;
                int titleTextTop = toolbarTitleView.getTop();
                // y is the top that centres the text in the toolbar. With a 56 px toolbar, a 20 px
                // text height and no overseas shift, y = 18.
                int y = (toolbarMeasureHeight - textHeight) / 2 - deltaY;
                // With scaling and a title top of 10 over a 100 px scroll range, the offset is 10
                // + 100 - 18 = 92. Without scaling it is 18 - 10 = 8.
                if (needScale) {
                    //offset=top+totalScrollRange-y
                    titleTextTop = titleTextTop + appBarLayout.getTotalScrollRange() - y;
                } else {
                    //offset=y-top
                    titleTextTop = y - titleTextTop;
                }
                titleCollapsingItem.setOffsetY(titleTextTop);
                titleCollapsingItem.setIgnoreOffset(false);
            }

            // In mode 2 the subtitle ignores vertical offsets entirely, so only the title moves.
            if (toolbarSubTitleView != null) {
                ToolbarLayoutHelper subTitleCollapsingItem = toolbarSubTitleView.getCollapsingItem();
                subTitleCollapsingItem.setIgnoreOffset(true);
                subTitleCollapsingItem.setOffsetY(0);
            }
        }else{
            if (toolbarSubTitleView != null) {
                ToolbarLayoutHelper collapsingItem = toolbarSubTitleView.getCollapsingItem();
                //默认居中
                int offsetY=(toolbarTitleView.getHeight()-titleTextHeight)/2;
                collapsingItem.setCenterOffsetY(offsetY);
            }
        }
    }

    /**
     * The listener is created once and reused, so the removal on detach passes the same instance
     * that was added.
     */
    public final void updateOffsetListener(boolean offsetChangedListenerAdded) {
        VAppBarLayout abl = getVAppBarLayout();
        if (abl == null) {
            return;
        }
        disableLiftOnScrollIfNeeded(abl);
        if (offsetChangedListenerAdded) {
            if (offsetChangedListener == null) {
                offsetChangedListener = new OffsetChangedListener();
            }
            abl.addOnOffsetChangedListener(offsetChangedListener);
        } else {
            abl.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    public boolean isCollapseEnabled() {
        return collapseEnabled;
    }

    /**
     * Decides in front of which child drawChild paints the content scrim. It is the pin child when
     * one is known and is not this layout, and otherwise the toolbar.
     */
    public final boolean isPinnedView(View child) {
        View pinView = pinChildView;
        if (pinView == null || pinView == this) {
            return child == getVToolbar();
        } else {
            return child == pinChildView;
        }
    }

    /**
     * Copies the toolbar's title and subtitle text, typeface, collapsed size and colours into the
     * helper, then hides the toolbar's own title views so the text appears only once. It runs on
     * every toolbar title callback.
     */
    public final void updateTitleFromToolbar() {
        if (!isCollapseEnabled()) {
            return;
        }
        // 如果textcolor等跟随toolbar的，更新toolbar等数据
        if (!refreshToolbar) {
            return;
        }
        if (getVToolbar() == null) {
            return;
        }

        TextView titleTextView;
        TextView subTitleTextView;
        // In centre-title mode the centre title view supplies the title and no subtitle is taken.
        boolean centerMode=toolbar.isCenterTitleMode();
        if (centerMode) {
            titleTextView = toolbar.getCenterTitleView();
            subTitleTextView = null;
        } else {
            titleTextView = toolbar.getTitleTextView();
            subTitleTextView = toolbar.getSubtitleTextView();
        }

        // 更新title
        CharSequence text = null;
        if (titleTextView != null) {
            text = titleTextView.getText();
        }
        setTitle(text);
        if (!VStringUtils.isEmpty(text + "")) {
            // The typeface and colours are applied to both states, but only the collapsed size is
            // copied, because the expanded size is chosen by updateTitleTextSize.
            collapsingTextHelper.setCollapsedTypeface(titleTextView.getTypeface());
            collapsingTextHelper.setExpandedTypeface(titleTextView.getTypeface());
            collapsingTextHelper.setCollapsedTextSize(titleTextView.getTextSize());
            collapsingTextHelper.setCollapsedTextColor(titleTextView.getTextColors());
            collapsingTextHelper.setExpandedTextColor(titleTextView.getTextColors());
        }
        // 更新subtitle
        CharSequence subTitle = null;
        if (subTitleTextView != null) {
            subTitle = subTitleTextView.getText();
        }
        setSubtitle(subTitle);
        if (!VStringUtils.isEmpty(subTitle + "")) {
            collapsingTextHelper.setSubtitleTypeface(subTitleTextView.getTypeface());
            collapsingTextHelper.setCollapsedSubtitleTextSize(subTitleTextView.getTextSize());
            collapsingTextHelper.setCollapsedSubtitleTextColor(subTitleTextView.getTextColors());
            collapsingTextHelper.setExpandedSubtitleTextColor(subTitleTextView.getTextColors());
        }

        // 隐藏toolbar上的title
        VViewUtils.setVisibility(toolbar.getTitleTextView(), View.INVISIBLE);
        VViewUtils.setVisibility(toolbar.getSubtitleTextView(), View.INVISIBLE);
        VViewUtils.setVisibility(toolbar.getCenterTitleView(), View.INVISIBLE);
    }


    /**
     * Picks the one-line or two-line expanded size by measuring the title at the one-line size. It
     * only does so once the expanded bounds have a width, and only for a title that differs from
     * cachedTitle.
     */
    public final void updateTitleTextSize(CharSequence title) {
        if (toolbar == null) {
            return;
        }
        if (!VStringUtils.isEmpty(title + "")) {
            //toolbar title发生变化时
            if (cachedTitle == null || !cachedTitle.equals(title + "")) {
                //根据宽度重新计算字体大小
                Rect rect = collapsingTextHelper.getExpandedBounds();
                if (rect != null && rect.width() > 0) {
                    //根据宽度和最大字体大小，重新计算实际字体
                    cachedTitle=title+"";
                    int lineCount = collapsingTextHelper.measureLineCount(title, expandedTextSize);
                    // For example, a title that wraps to 2 lines at expandedTextSize switches the
                    // expanded size to expandedTextSize2Lines.
                    collapsingTextHelper.setExpandedTextSize(lineCount >= 2 ? expandedTextSize2Lines : expandedTextSize);
                }
            }
        }
    }

    /**
     * Outside mode 1 the text stays fully opaque. In mode 1, a currentOffsetPercent of -0.25 gives
     * alpha 0.75, which is scaled to 191 of 255.
     */
    public final void refreshTextAlpha() {
        float alpha=1.0f;
        if(textCollapseMode==1){
            alpha = Math.min(Math.max(0, collapsedOffsetBound - currentOffsetPercent * (expandedOffsetBound - collapsedOffsetBound)), 1.0F);
        }
        collapsingTextHelper.setTextAlpha((int) (alpha*255.0f));
    }

    /**
     * Only marks the toolbar for a new search. If a toolbar is already cached, getVToolbar does
     * not search, so the search happens at the next ensureToolbar call from onMeasure, draw or
     * animateScrim.
     */
    public void invalidateToolbar() {
        toolbarDirty = true;
        getVToolbar();
    }

    /**
     * A shown state targets alpha 255 and a hidden state targets 0. The new state is stored after
     * the change starts, so calling again with the same state does nothing.
     */
    public void applyScrimsShown(boolean shown, boolean animate) {
        if (scrimsAreShown != shown) {
            if (animate) {
                animateScrim(shown ? 255 : 0);
            } else {
                setScrimAlpha(shown ? 255 : 0);
            }
            scrimsAreShown = shown;
        }
    }

    /**
     * The title rectangle holds insets from the toolbar edges. The collapsed bounds are the dummy
     * view's rectangle shrunk by those insets and shifted down by the pinned child's maximum
     * offset, so the text lands where the pinned child sits when fully collapsed.
     */
    public final void updateCollapsedTitleBounds(boolean rtl, Rect pinContentTitleBounds, Rect pinChildViewContentBounds){
        View vc=pinChildView;
        if(vc==null){
            vc=toolbar;
        }
        // For example, in a 300 px tall layout whose 56 px pinned child has layout top 0 and no
        // bottom margin, the shift is 244.
        int pinChildMarginOffset=getMaxOffsetForPinChild(vc);

        int titleCollapsedLeft=pinChildViewContentBounds.left+pinContentTitleBounds.left;
        int titleCollapsedTop=pinChildViewContentBounds.top+pinChildMarginOffset+pinContentTitleBounds.top;
        int titleCollapsedRight=pinChildViewContentBounds.right-pinContentTitleBounds.right;
        int titleCollapsedBottom=pinChildViewContentBounds.bottom+pinChildMarginOffset-pinContentTitleBounds.bottom;

        Rect titleBounds=new Rect();
        titleBounds.set(titleCollapsedLeft,titleCollapsedTop,titleCollapsedRight,titleCollapsedBottom);
        collapsingTextHelper.setCollapsedBounds(titleBounds);
    }

    /**
     * Same construction as the collapsed title bounds. In right-to-left layouts the subtitle's
     * left and right insets are swapped before being applied to the dummy view's rectangle.
     */
    public final void updateCollapsedSubtitleBounds(boolean rtl, Rect pinContentSubtitleBounds, Rect pinChildViewContentBounds){
        View vc=pinChildView;
        if(vc==null){
            vc=toolbar;
        }
        int pinChildMarginOffset=getMaxOffsetForPinChild(vc);

        int subtitleCollapsedLeft=pinChildViewContentBounds.left+(rtl?pinContentSubtitleBounds.right:pinContentSubtitleBounds.left);
        int subtitleCollapsedTop=pinChildViewContentBounds.top+pinChildMarginOffset+pinContentSubtitleBounds.top;
        int subtitleCollapsedRight=pinChildViewContentBounds.right-(rtl?pinContentSubtitleBounds.left:pinContentSubtitleBounds.right);
        int subtitleCollapsedBottom=pinChildViewContentBounds.bottom+pinChildMarginOffset-pinContentSubtitleBounds.bottom;

        collapsingTextHelper.setCollapsedSubtitleBounds(subtitleCollapsedLeft,subtitleCollapsedTop,subtitleCollapsedRight,subtitleCollapsedBottom);
    }

    public final void updateContentDescriptionFromTitle() {
        setContentDescription(getTitle());
    }

    public final void updateScrimBounds(Drawable scrim, int width, int height) {
        setScrimBounds(scrim,getVToolbar(),width,height);
    }

    /**
     * In mode 1 with collapsing enabled, the scrim ends at the pin view's bottom so it covers only
     * the area above that edge; otherwise it spans the full given height.
     */
    public final void setScrimBounds(Drawable scrim,View pinView,int width, int height) {
        scrim.setBounds(0, 0, width, textCollapseMode==1&&pinView!=null&&isCollapseEnabled()?pinView.getBottom():height);
    }

    /**
     * Keeps a dummy child matching the toolbar's layout width and measured height while collapsing
     * is enabled, and removes it when collapsing is disabled. It is resized on every call because
     * toolbar height changes call back here.
     */
    public final void updateDummyView(){
        if(!isCollapseEnabled()&&dummyView!=null){
            ViewParent parent=dummyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(dummyView);
            }
            return;
        }
        if (!isCollapseEnabled() || getVToolbar() == null||toolbar.getLayoutParams()==null) {
            return;
        }
        if (dummyView == null) {
            // An existing child with the dummy id is reused before a new view is created, so
            // repeated calls never add a second dummy.
            dummyView = findViewById(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        if (dummyView == null) {
            dummyView = new View(getContext());
            dummyView.setId(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        int width=toolbar.getLayoutParams().width;
        int height=toolbar.getVToolbarMeasureHeight();
        int[] sizes=new int[]{width,height};
        if (dummyView.getParent() == null) {
            addView(dummyView,sizes[0],sizes[1]);
        }
        VViewUtils.setWidthHeight(dummyView,sizes[0],sizes[1]);
    }

    /**
     * Builds the expanded title rectangle inside parentBounds from the margins or, where a margin
     * is unset, from the toolbar's title paddings and measured title position. In right-to-left
     * layouts the start and end margins swap sides.
     */
    public final void updateExpandedBounds(boolean rtl, Rect parentBounds, Rect pinContentTitleBounds, Rect pinChildViewContentBounds) {
        Rect expandedBounds=new Rect();
        int[] originalTitleMargins = ToolbarStyleUtils.getTitlePaddings(toolbar);
        int left = expandedTitleMarginStart == Integer.MAX_VALUE ? originalTitleMargins[0] : expandedTitleMarginStart;
        int right = expandedTitleMarginEnd == Integer.MAX_VALUE ? originalTitleMargins[1] : expandedTitleMarginEnd;
        int expandedLeft = rtl ? right : left;

        // For example, in a 1080 px wide layout with start 48 and end 24, left-to-right gives 48
        // to 1056 and right-to-left gives 24 to 1032.
        int expandedRight = parentBounds.width() - (rtl ? left : right);

        // An explicit top margin is measured from the dummy view's top; otherwise the title's own
        // top inset within the toolbar is used.
        int expandedTop = expandedTitleMarginTop != Integer.MAX_VALUE ? pinChildViewContentBounds.top + expandedTitleMarginTop : pinContentTitleBounds.top + pinChildViewContentBounds.top;
        int expandedBottom = expandedTitleMarginBottom != Integer.MAX_VALUE ? parentBounds.height() - expandedTitleMarginBottom : parentBounds.height() - pinContentTitleBounds.bottom;
        expandedBounds.set(expandedLeft, expandedTop, expandedRight, expandedBottom);
        collapsingTextHelper.setExpandedBounds(expandedBounds);
    }

    /**
     * The visible height is the layout height plus the offset. For example, height 400 at offset
     * -300 leaves 100 px, which shows the scrims when the trigger is 150.
     */
    public final void updateScrimVisibility() {
        if (contentScrim != null || statusBarScrim != null) {
            setScrimsShown(getHeight() + currentVerticalOffset < getScrimVisibleHeightTrigger());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A toolbar added after inflation forces a new toolbar search, but only while no toolbar
        // is cached.
        if (child instanceof VToolbar && toolbar == null) {
            invalidateToolbar();
        }
    }

    @Override
    public void callbackVToolbarHeightChange(int height, int oldHeight) {
        updateDummyView();
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Searches for the toolbar only while marked dirty. It tries toolbarId first and then the
     * first direct VToolbar child, registers this layout for the toolbar's title callbacks and
     * brings the dummy view up to date.
     */
    public final void ensureToolbar() {
        if (!toolbarDirty) {
            return;
        }
        toolbarDirty = false;
        toolbar = null;
        pinChildView = null;
        View view = null;
        if (toolbarId != -1) {
            view = findViewById(toolbarId);
            if (view instanceof VToolbar) {
                // The view found by id may be nested, so the pin child becomes the direct child of
                // this layout that contains it.
                pinChildView=findDirectChild(view);
            }
        }

        // In the fallback search pinChildView stays null, so getPinChildView later picks the first
        // child in pin mode instead.
        if (!(view instanceof VToolbar)) {
            view = null;
            for (int i = 0, z = getChildCount(); i < z; i++) {
                View child = getChildAt(i);
                if (child instanceof VToolbar) {
                    view = child;
                    break;
                }
            }
        }

        if (view instanceof VToolbar) {
            toolbar = (VToolbar) view;
            toolbar.setOnClickListener(null);
        }
        if (toolbar != null) {
            // The title-layout listener is added every time ensureToolbar binds a toolbar.
            toolbar.addTitleCallBack(this,true);
            addTitleLayoutListener();
        }
        updateDummyView();
    }

    /**
     * Whenever the toolbar title view's bounds change, the app bar is asked to lay out again, the
     * dummy view is resized, the scroll range is recomputed and this layout is laid out again.
     */
    public final void addTitleLayoutListener(){
        if(toolbar==null||toolbar.getTitleTextView()==null){
            return;
        }
        if (!isCollapseEnabled()) {
            return;
        }
        toolbar.getTitleTextView().addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout passes that leave the title bounds unchanged are ignored, which avoids a
                // layout loop between the title view and this listener.
                if(left==oldLeft&&right==oldRight&&top==oldTop&&bottom==oldBottom){
                    return;
                }
                if(getVAppBarLayout()!=null){
                    getVAppBarLayout().requestLayout();
                }
                updateDummyView();
                if(getVAppBarLayout()!=null){
                    getVAppBarLayout().updateScrollRange();
                }
                requestLayout();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateOffsetListener(true);
        // The fitsSystemWindows flag is reapplied from forceApplySystemWindowInsetTop, and insets
        // are then requested so the listener runs again with the new flag.
        ViewCompat.setFitsSystemWindows(this, forceApplySystemWindowInsetTop);
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    public void onDetachedFromWindow() {
        updateOffsetListener(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the toolbar search and listener registration
        // happen here as well as on attach.
        ensureToolbar();
        updateOffsetListener(true);
    }

    /**
     * Shifts children below the status-bar inset, updates the offset helpers' layout data,
     * computes text bounds and scrim state, applies the children's scroll offsets, and finally
     * places the search action view.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int insetTop = getTopInset();

        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);

            // A child that does not fit system windows and starts above the top inset is pushed
            // down by the inset, so its content is not drawn under the status bar.
            if (!systemWindowInsets.isEmpty() && !child.getFitsSystemWindows()) {
                final int childTop = child.getTop();
                if (childTop < insetTop) {
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }
        }

        //子view布局偏移
        for (int i = 0, z = getChildCount(); i < z; i++) {
            // Every helper records the new layout before text bounds are computed, and offsets are
            // reapplied only after, keeping that order for every child.
            ChildOffsetHelper.getOffsetHelper(getChildAt(i)).onViewLayout();
        }

        // Only the width and height of this rectangle are used by updateExpandedBounds, so it does
        // not matter that it is in parent coordinates.
        Rect mTmpRect = new Rect(left, top, right, bottom);
        updateTextBounds(mTmpRect,true);
        ensureTitle();
        updateScrimVisibility();

        for (int i = 0, z = getChildCount(); i < z; i++) {
            ChildOffsetHelper.getOffsetHelper(getChildAt(i)).applyOffsets();
        }

        //更新搜索icon
        updateSearchMenuActionViewTop();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The toolbar and dummy view must exist before measuring, since both the dummy size and
        // the text bounds below depend on them.
        ensureToolbar();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int topInset = getTopInset();
        // An unspecified height is replaced by an exact one of at least expandedMinHeight, plus
        // the top inset when forced. For example, measured 200, minimum 300 and inset 24 give 324.
        if (mode == MeasureSpec.UNSPECIFIED) {

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(forceApplySystemWindowInsetTop && topInset > 0 ? Math.max(getMeasuredHeight(),expandedMinHeight) + topInset : Math.max(getMeasuredHeight(),expandedMinHeight), MeasureSpec.EXACTLY));
        }

        // Lays out the text first to learn how many lines it takes. For example, 3 lines with a
        // line height of 40.4 add round(40.4) * 2 = 80 px to the height.
        if (extraMultilineHeightEnabled && collapsingTextHelper.getMaxLines() > 1) {
            ensureTitle();
            updateTextBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()),true);
            int linesOffset = collapsingTextHelper.getExpandedLineCount();
            if (linesOffset > 1) {
                extraMultilineHeight = Math.round(collapsingTextHelper.getExpandedLineHeight()) * (linesOffset - 1);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(),expandedMinHeight) + extraMultilineHeight, MeasureSpec.EXACTLY));
            }
        }

        // The minimum height is set to the pin view's height including margins, so the collapsed
        // state keeps it visible; the scrim trigger and the expansion range in onOffsetChanged
        // also use this value.
        final View pinView = getPinChildView();
        if (pinView != null) {
            int closedHeight = getViewHeightWithMargins(pinView);
            if (getMinimumHeight() != closedHeight) {
                setMinimumHeight(closedHeight);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentScrim != null) {
            updateScrimBounds(contentScrim, w, h);
        }
    }

    /**
     * Equal values return early. Otherwise the content description and dummy view follow the new
     * state, and a layout is requested to recompute the bounds.
     */
    public void setCollapseEnabled(boolean enabled) {
        if (enabled == collapseEnabled) {
            return;
        }
        collapseEnabled = enabled;
        updateContentDescriptionFromTitle();
        updateDummyView();
        requestLayout();
    }

    public void setCollapsedSubTitleTextColor(ColorStateList color) {
        collapsingTextHelper.setCollapsedSubtitleTextColor(color);
    }

    public void setCollapsedSubtitleTextSize(int size) {
        collapsingTextHelper.setCollapsedSubtitleTextSize(size);
    }

    public void setCollapsedTextGravity(int gravity) {
        collapsingTextHelper.setCollapsedTextGravity(gravity);
    }

    public void setCollapsedTitleTextColor(@ColorInt int color) {
        setCollapsedTitleTextColor(ColorStateList.valueOf(color));
    }

    public void setCollapsedTitleTextColor(@NonNull ColorStateList colors) {
        collapsingTextHelper.setCollapsedTextColor(colors);
    }

    public void setCollapsedTitleTypeface(@Nullable Typeface typeface) {
        collapsingTextHelper.setCollapsedTypeface(typeface);
    }

    /**
     * The old drawable's callback is detached. The new one is mutated so alpha changes stay
     * separate from other users of the same resource, and its callback is set so its invalidations
     * reach this view through verifyDrawable.
     */
    public void setContentScrim(@Nullable Drawable drawable) {
        if (contentScrim != drawable) {
            if (contentScrim != null) {
                contentScrim.setCallback(null);
            }
            contentScrim = drawable != null ? drawable.mutate() : null;
            if (contentScrim != null) {
                updateScrimBounds(contentScrim, getWidth(), getHeight());
                contentScrim.setCallback(this);
                contentScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setContentScrimColor(@ColorInt int color) {
        setContentScrim(new ColorDrawable(color));
    }

    public void setContentScrimResource(@DrawableRes int resId) {
        setContentScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setExpandedSubTitleMarginTop(int margin) {
        collapsingTextHelper.setExpandedSubtitleMarginTop(margin);
    }

    public void setExpandedSubTitleTextColor(ColorStateList color) {
        collapsingTextHelper.setExpandedSubtitleTextColor(color);
    }

    public void setExpandedSubtitleTextSize(int size) {
        collapsingTextHelper.setExpandedSubtitleTextSize(size);
    }

    public void setExpandedTextGravity(int gravity) {
        collapsingTextHelper.setExpandedTextGravity(gravity);
    }

    public void setExpandedTitleColor(@ColorInt int color) {
        setExpandedTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Passing Integer.MAX_VALUE to this or the other margin setters restores the fallback to the
     * toolbar-derived value.
     */
    public void setExpandedTitleMarginBottom(int margin) {
        expandedTitleMarginBottom = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginEnd(int margin) {
        expandedTitleMarginEnd = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginStart(int margin) {
        expandedTitleMarginStart = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginTop(int margin) {
        expandedTitleMarginTop = margin;
        requestLayout();
    }

    public void setExpandedTitleTextColor(@NonNull ColorStateList textColor) {
        collapsingTextHelper.setExpandedTextColor(textColor);
    }

    public void setExpandedTitleTypeface(@Nullable Typeface typeface) {
        collapsingTextHelper.setExpandedTypeface(typeface);
    }

    /**
     * No layout is requested, so the flag takes effect at the next measure pass.
     */
    public void setExtraMultilineHeightEnabled(boolean extraMultilineHeightEnabled) {
        this.extraMultilineHeightEnabled = extraMultilineHeightEnabled;
    }

    /**
     * The new value is applied only on the next attach, where it becomes the fitsSystemWindows
     * flag.
     */
    public void setForceApplySystemWindowInsetTop(boolean forceApplySystemWindowInsetTop) {
        this.forceApplySystemWindowInsetTop = forceApplySystemWindowInsetTop;
    }

    public void setLineSpacingAdd(float add) {
        collapsingTextHelper.setLineSpacingAdd(add);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        collapsingTextHelper.setLineSpacingMultiplier(multiplier);
    }

    public void setNeedUpdateFromToolbar(boolean needUpdateFromToolbar) {
        this.refreshToolbar = needUpdateFromToolbar;
    }

    public void setPositionInterpolator(TimeInterpolator interpolator) {
        collapsingTextHelper.setPositionInterpolator(interpolator);
    }

    /**
     * Only the stored value changes here. The toolbar is invalidated as well as this layout while
     * a content scrim exists, and the drawables receive the alpha when they are drawn.
     */
    public void setScrimAlpha(int alpha) {
        if (alpha != scrimAlpha) {
            if (contentScrim != null && toolbar != null) {
                ViewCompat.postInvalidateOnAnimation(toolbar);
            }
            scrimAlpha = alpha;
            // Finally, invalidate ourselves
            ViewCompat.postInvalidateOnAnimation(VCollapsingToolbarLayout.this);
        }
    }

    public void setScrimAnimationDuration(@IntRange(from = 0) long duration) {
        this.scrimAnimationDuration = duration;
    }

    public void setScrimVisibleHeightTrigger(@IntRange(from = 0) int height) {
        // An unchanged value is ignored. A new value re-evaluates the scrims at once against the
        // current offset.
        if (scrimVisibleHeightTrigger != height) {
            scrimVisibleHeightTrigger = height;
            // Update the scrim visibility
            updateScrimVisibility();
        }
    }

    public void setScrimsShown(boolean shown) {
        // The change is animated only after the first layout and outside edit mode; before that
        // the alpha jumps straight to 0 or 255.
        applyScrimsShown(shown, ViewCompat.isLaidOut(this) && !isInEditMode());
    }

    /**
     * Does nothing unless this view's params belong to the app bar; setLayoutParams is called
     * again so the new flags are picked up.
     */
    public void setScrollFlags(int flags) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof VAppBarLayout.LayoutParams)) {
            return;
        }
        VAppBarLayout.LayoutParams params = (VAppBarLayout.LayoutParams) lp;
        params.setScrollFlags(flags);
        setLayoutParams(params);
    }

    /**
     * Besides the content-scrim handling, the new drawable is given the current drawable state,
     * layout direction and visibility, so it matches this view before its first draw.
     */
    public void setStatusBarScrim(@Nullable Drawable drawable) {
        if (statusBarScrim != drawable) {
            if (statusBarScrim != null) {
                statusBarScrim.setCallback(null);
            }
            statusBarScrim = drawable != null ? drawable.mutate() : null;
            if (statusBarScrim != null) {
                if (statusBarScrim.isStateful()) {
                    statusBarScrim.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarScrim, ViewCompat.getLayoutDirection(this));
                statusBarScrim.setVisible(getVisibility() == VISIBLE, false);
                statusBarScrim.setCallback(this);
                statusBarScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setStatusBarScrimColor(@ColorInt int color) {
        setStatusBarScrim(new ColorDrawable(color));
    }

    public void setStatusBarScrimResource(@DrawableRes int resId) {
        setStatusBarScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setSubtitle(@Nullable CharSequence subtitle) {
        collapsingTextHelper.setSubtitle(subtitle);
        updateContentDescriptionFromTitle();
    }

    /**
     * Mirrors every tag onto the children. For the clear-material key, a child whose own tag for
     * that key is true also has its material cleared.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            VViewUtils.setTag(view, key, tag);
            int clearMaterialKey = com.torviria.core.R.id.tag_child_view_clear_material;
            if (key == clearMaterialKey && VStringUtils.safeUnboxBoolean(VViewUtils.getTag(view, clearMaterialKey), false)) {
                VBlurUtils.clearMaterial(view);
            }
        }
    }

    /**
     * Mode 1 turns on the helper's fade mode, disables lift-on-scroll on a parent app bar, and
     * adds a default colour scrim if none is set; other modes only store the value.
     */
    public void setTextCollapseMode(int textCollapseMode) {
        this.textCollapseMode = textCollapseMode;
        boolean enabled = this.textCollapseMode == 1;
        collapsingTextHelper.setFadeModeEnabled(enabled);

        ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            disableLiftOnScrollIfNeeded((VAppBarLayout) parent);
        }

        if (enabled && contentScrim == null) {
            setContentScrimColor(scrimColorHelper.getScrimColor(1f));
        }
    }

    public void setTitle(CharSequence title) {
        // The text size is chosen before the text is handed to the helper, so the measurement uses
        // the new title.
        updateTitleTextSize(title);
        collapsingTextHelper.setText(title);
        updateContentDescriptionFromTitle();
    }

    public void setTitleHyphenationFrequency(int titleHyphenationFrequency) {
        collapsingTextHelper.setHyphenationFrequency(titleHyphenationFrequency);
    }

    public void setTitleMaxLines(@IntRange(from = 1) int maxLines) {
        collapsingTextHelper.setMaxLines(maxLines);
    }

    /**
     * The scrim drawables follow this view's visibility, but only when their current state
     * differs.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        final boolean visible = visibility == VISIBLE;
        if (statusBarScrim != null && statusBarScrim.isVisible() != visible) {
            statusBarScrim.setVisible(visible, false);
        }
        if (contentScrim != null && contentScrim.isVisible() != visible) {
            contentScrim.setVisible(visible, false);
        }
    }

    /**
     * Fades scrimAlpha from its current value to the target through setScrimAlpha. The
     * interpolator is chosen only when the animator is first created, from that first direction,
     * and later calls keep it.
     */
    public final void animateScrim(int targetAlpha) {
        ensureToolbar();
        if (scrimAnimator == null) {
            scrimAnimator = new ValueAnimator();
            scrimAnimator.setInterpolator(targetAlpha > scrimAlpha ? CollapsingInterpolators.FADE_IN : CollapsingInterpolators.FADE_OUT);
            scrimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                    setScrimAlpha((Integer) animator.getAnimatedValue());
                }
            });
        } else if (scrimAnimator.isRunning()) {
            scrimAnimator.cancel();
        }

        scrimAnimator.setDuration(scrimAnimationDuration);
        // Starting from the current alpha means a reversal in mid-fade continues smoothly from the
        // cancelled value.
        scrimAnimator.setIntValues(scrimAlpha, targetAlpha);
        scrimAnimator.start();
    }

    /**
     * Acts only in mode 1 and only when lift-on-scroll is on, so calling it repeatedly is
     * harmless.
     */
    public final void disableLiftOnScrollIfNeeded(VAppBarLayout abl) {
        if (textCollapseMode != 1) {
            return;
        }

        if (!abl.isLiftOnScroll()) {
            return;
        }

        abl.setLiftOnScroll(false);
    }

    /**
     * Returns 0 unless the coordinator layout carries a translate-height tag of at least 0.5.
     * Otherwise it returns the toolbar's scrollY plus half the gap between the search item's view
     * height and its second text height, where -9999 marks a missing height.
     */
    private float getSearchMenuOffset(){
        float offset=0f;
        if (toolbar == null || getCoordinatorLayout() == null) {
            return offset;
        }
        float baseYOffset = VStringUtils.safeUnboxFloat(coordinatorLayout.getTag(R.id.torviria_vcoordinatorlayout_translate_height_compat_id), 0);
        if (baseYOffset < .5f) {
            return offset;
        }
        offset = toolbar.getScrollY();
        if(toolbar.getSearchMenuView() instanceof VMenuItemView){
            ToolbarLayoutHelper helper = ((VMenuItemView)(toolbar.getSearchMenuView())).getCollapsingItem();
            float textMaxHeight = VCollectionUtils.getItem(helper.getTextHeights(), 1, -9999f);
            if (textMaxHeight != -9999) {
                offset +=(helper.getViewSize()[1] - textMaxHeight)/2f;
            }
        }
        return offset;
    }

    /**
     * Places the search action view vertically so its indicator image lines up with the toolbar's
     * search icon. The icon centre offset is (menu height - icon size) / 2, for example (48 - 24)
     * / 2 = 12; the indicator's own top inside the action view is subtracted from that.
     */
    public final void updateSearchMenuActionViewTop() {
        View searchMenuActionView=findViewById(searchMenuActionViewId);
        if (searchMenuActionView == null||getVToolbar()==null||toolbar.getSearchMenuView()==null) {
            VLogUtils.d("VCollapsingToolbarLayout",VResUtils.getIdResNameByValue(mContext,searchMenuActionViewId)+" not found ");
            return;
        }
        Rect menuContentBounds = new Rect();
        VViewUtils.getDescendantRect(this, toolbar.getSearchMenuView(), menuContentBounds);
        int vToolBarSearchMeasureHeight=toolbar.getSearchMenuView().getMeasuredHeight();
        int vToolBarSearchIconSize=toolbar.getVToolBarSearchIconSize();

        // The indicator is looked up by resource name only while no height is cached; if it is
        // missing, an error is logged and the view is not moved.
        if (searchIndicatorHeight == 0) {
            View searchViewIndicator = searchMenuActionView.findViewById(mContext.getResources().getIdentifier("vigour_search_indicator_image", "id", mContext.getPackageName()));
            this.searchIndicatorView=searchViewIndicator;
            if (searchViewIndicator == null) {
                VLogUtils.e("VCollapsingToolbarLayout", "updateSearchMenuActionViewTop: searchViewIndicator is null");
                return;
            }
            this.searchIndicatorHeight = searchViewIndicator.getMeasuredHeight();
        }
        int offsetY=(vToolBarSearchMeasureHeight-vToolBarSearchIconSize)/2;

        Rect iconBounds = new Rect();
        VViewUtils.getDescendantRect((ViewGroup) searchMenuActionView, searchIndicatorView, iconBounds);
        // For example, a menu top of 100, a centre offset of 12 and an indicator top of 8 give
        // 104, before getSearchMenuOffset is added.
        offsetY=menuContentBounds.top+offsetY-iconBounds.top;
        int searchMenuTop = Math.round(offsetY+getSearchMenuOffset());
        searchMenuActionView.layout(0, searchMenuTop, searchMenuActionView.getMeasuredWidth(), searchMenuTop+searchMenuActionView.getMeasuredHeight());
    }

    public final int getTopInset() {
        return systemWindowInsets.top;
    }

    /**
     * Prefers the direct parent. Otherwise it searches the grandparent by appBarLayoutId, and a
     * null result is not cached, so the next call searches again.
     */
    public VAppBarLayout getVAppBarLayout() {
        if (appBarLayout != null) {
            return appBarLayout;
        }

        ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            appBarLayout = (VAppBarLayout) parent;
            return appBarLayout;
        }
        if (parent instanceof View && parent.getParent() instanceof View) {
            appBarLayout = ((View) parent.getParent()).findViewById(appBarLayoutId);
        }

        return appBarLayout;
    }

    /**
     * Looked up once by tabLayoutId and cached; with no id, or if nothing is found, null is
     * returned and later calls try again.
     */
    @Nullable
    public View getVTabLayout() {
        if (tabLayoutView != null) {
            return tabLayoutView;
        }
        if (tabLayoutId != -1) {
            tabLayoutView = findViewById(tabLayoutId);
        }
        return tabLayoutView;
    }

    /**
     * Triggers a search only while no toolbar is cached. A dirty flag alone does not cause a
     * search here.
     */
    @Nullable
    public VToolbar getVToolbar() {
        if (toolbar == null) {
            ensureToolbar();
        }
        return toolbar;
    }

    @Override
    public VCollapsingToolbarLayout.LayoutParams generateDefaultLayoutParams() {
        return new VCollapsingToolbarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new VCollapsingToolbarLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new VCollapsingToolbarLayout.LayoutParams(p);
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who == contentScrim || who == statusBarScrim;
    }

    /**
     * Pushes the new drawable state to both scrims and to the text helper, and invalidates only if
     * one of them reports a change.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] state = getDrawableState();
        boolean changed = false;

        Drawable d = statusBarScrim;
        if (d != null && d.isStateful()) {
            changed |= d.setState(state);
        }
        d = contentScrim;
        if (d != null && d.isStateful()) {
            changed |= d.setState(state);
        }
        if (collapsingTextHelper != null) {
            changed |= collapsingTextHelper.setState(state);
        }

        if (changed) {
            invalidate();
        }
    }

    /**
     * Largest downward offset a pinned child can take, so its bottom margin sits at this layout's
     * bottom. onOffsetChanged clamps the pin offset with it, and the collapsed text bounds are
     * shifted by it.
     */
    public final int getMaxOffsetForPinChild(View child) {
        ChildOffsetHelper vch = ChildOffsetHelper.getOffsetHelper(child);
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        int h = getHeight();
        int ch = child.getHeight();
        int offset = h - vch.getLayoutTop() - ch - layoutParams.bottomMargin;
        return offset;
    }

    /**
     * Recomputes the collapsed and expanded title and subtitle bounds from the dummy view and the
     * toolbar's title positions, then recalculates the helper. With changed false, the work is
     * skipped while the dummy view is detached or hidden.
     */
    public final void updateTextBounds(Rect bounds,boolean changed) {
        if (!isCollapseEnabled()) {
            return;
        }
        if (dummyView==null) {
            return;
        }
        dummyViewVisible = ViewCompat.isAttachedToWindow(dummyView) && dummyView.getVisibility() == View.VISIBLE;
        if (!dummyViewVisible&&!changed) {
            return;
        }
        boolean rtl = VDisplayUtils.isRtl(getContext());
        Rect pinChildContentBounds=new Rect();
        ViewBoundsUtils.getDescendantRect(this, dummyView, pinChildContentBounds);

        // The title bounds are copied because getSubtitleBounds returns and overwrites the same
        // shared rect.
        Rect pinContentTitleBounds=new Rect(getTitleBounds(toolbar));
        Rect pinContentSubTitleBounds=getSubtitleBounds(toolbar);

        updateCollapsedTitleBounds(rtl,pinContentTitleBounds,pinChildContentBounds);
        updateCollapsedSubtitleBounds(rtl,pinContentSubTitleBounds,pinChildContentBounds);
        updateExpandedBounds(rtl,bounds,pinContentTitleBounds,pinChildContentBounds);

        updateTitleTextSize(collapsingTextHelper.getText());
        collapsingTextHelper.recalculate(changed);
    }

    public final Rect getTitleBounds(ViewGroup viewGroup) {
        if (!(viewGroup instanceof VToolbar)) {
            return new Rect();
        }
        VToolbar toolbar = (VToolbar) viewGroup;
        TextView titleTextView = toolbar.isCenterTitleMode() ? toolbar.getCenterTitleView() : toolbar.getTitleTextView();
        return calculateTitleBounds(toolbar, titleTextView, true);
    }

    public final Rect getSubtitleBounds(ViewGroup viewGroup) {
        if (!(viewGroup instanceof VToolbar)) {
            return new Rect();
        }
        VToolbar toolbar = (VToolbar) viewGroup;
        TextView subTitleTextView = toolbar.getSubtitleTextView();
        return calculateTitleBounds(toolbar, subTitleTextView, false);
    }


    /**
     * Returns the title view's insets inside the toolbar: left and right distances from the
     * toolbar edges, the top of the view, and the bottom distance to the toolbar's bottom. For a
     * title, the right inset in left-to-right layouts, or the left inset in right-to-left layouts,
     * runs up to the menu or right button.
     */
    public Rect calculateTitleBounds(VToolbar toolbar, View titleTextView, boolean isTitle) {
        if (titleTextView == null || titleTextView.getParent() == null) {
            return new Rect();
        }
        ViewBoundsUtils.getDescendantRect(toolbar, toolbar, toolbarBounds);
        ViewBoundsUtils.getDescendantRect(toolbar, titleTextView, titleBounds);
        if (toolbar.isCenterTitleMode()) {
            ViewBoundsUtils.getDescendantRect(toolbar, toolbar.getRightButton(), rightButtonBounds);
        } else {
            ViewBoundsUtils.getDescendantRect(toolbar, toolbar.getMenuLayout(), rightButtonBounds);
        }

        toolbarTitleBounds.top = titleBounds.top;
        if (isTitle) {
            if (isRtl) {
                toolbarTitleBounds.left = rightButtonBounds.right - toolbarBounds.left;
                toolbarTitleBounds.right = toolbarBounds.right - titleBounds.right;
            } else {
                // For example, a toolbar spanning 0 to 1080, a title starting at 160 and a menu
                // starting at 900 give insets of 160 on the left and 180 on the right.
                toolbarTitleBounds.left = titleBounds.left - toolbarBounds.left;
                toolbarTitleBounds.right = toolbarBounds.right - rightButtonBounds.left;
            }
        } else {
            if (isRtl) {
                toolbarTitleBounds.left = titleBounds.left - toolbarBounds.left;
                toolbarTitleBounds.right = toolbarBounds.right - titleBounds.right;
            } else {
                toolbarTitleBounds.left = titleBounds.left - toolbarBounds.left;
                toolbarTitleBounds.right = toolbarBounds.right - titleBounds.right;
            }
        }

        toolbarTitleBounds.bottom = toolbarBounds.height() - titleBounds.bottom;

        // Outside centre-title mode the rect is shifted down by a toolbar dimension; in centre
        // mode the shift is 0.
        int dummyMargin = !toolbar.isCenterTitleMode() ? VResUtils.getDimensionPixelSize(toolbar.getContext(), com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5) : 0;
        toolbarTitleBounds.offset(0, dummyMargin);

        return toolbarTitleBounds;
    }

    /**
     * Children and their scrim are drawn first by super.draw. With no toolbar, the content scrim
     * is painted over everything. The collapsing text is then drawn only while the dummy view is
     * visible, and the status-bar scrim is drawn last.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        ensureToolbar();

        if (getVToolbar() == null && contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }

        if(isCollapseEnabled()&&dummyViewVisible){
            // In mode 1 before the fade threshold, the text is clipped to the area outside the
            // scrim, so it never shows on top of the scrim.
            if(getVToolbar()!=null&&contentScrim!=null&&scrimAlpha> 0
                    && textCollapseMode==1&&collapsingTextHelper.getExpansionFraction() < collapsingTextHelper.getFadeModeThresholdFraction()) {
                int saveCount = canvas.save();
                canvas.clipRect(contentScrim.getBounds(), Region.Op.DIFFERENCE);
                collapsingTextHelper.draw(canvas);
                canvas.restoreToCount(saveCount);
            }else {
                collapsingTextHelper.draw(canvas);
            }
        }
        if (statusBarScrim != null && scrimAlpha > 0) {
            final int topInset = getTopInset();
            if (topInset > 0) {

                // The bounds are moved by the negated offset so the scrim stays at the screen top.
                // For example, an offset of -50 and an inset of 24 give 50 to 74 in layout
                // coordinates.
                statusBarScrim.setBounds(0, -currentVerticalOffset, getWidth(), topInset - currentVerticalOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    /**
     * Paints the content scrim just before the pinned child, so the scrim covers the children
     * drawn earlier and stays beneath the pinned child.
     */
    @Override
    public boolean drawChild(@NonNull Canvas canvas, View child, long drawingTime) {
        boolean invalidated = false;
        if (contentScrim != null && scrimAlpha > 0) {
            if (isPinnedView(child)) {
                setScrimBounds(contentScrim, child, getWidth(), getHeight());
                contentScrim.mutate().setAlpha(scrimAlpha);
                contentScrim.draw(canvas);
                invalidated = true;
            }
        }

        boolean drawChild = super.drawChild(canvas, child, drawingTime);
        if (drawableChildInvalidate) {
            child.invalidate();
        }

        return invalidated || drawChild;
    }

    public int getCollapsedTextGravity() {
        return collapsingTextHelper.getCollapsedTextGravity();
    }

    @NonNull
    public Typeface getCollapsedTitleTypeface() {
        return collapsingTextHelper.getCollapsedTypeface();
    }

    @Nullable
    public Drawable getContentScrim() {
        return contentScrim;
    }

    /**
     * Walks up to five ancestors and keeps the last VCoordinatorLayout found among them; a null
     * result is not cached, so later calls search again.
     */
    public VCoordinatorLayout getCoordinatorLayout() {
        if (coordinatorLayout != null) {
            return coordinatorLayout;
        }
        ViewParent parent = null;
        for (int i = 0; i < 5; i++) {
            if (parent == null) {
                parent = getParent();
            } else {
                parent = parent.getParent();
            }

            if (parent instanceof VCoordinatorLayout) {
                coordinatorLayout = (VCoordinatorLayout) parent;
            }
        }
        return coordinatorLayout;
    }

    public float getCurrentOffsetPercent() {
        return this.currentOffsetPercent;
    }

    public int getExpandedTextGravity() {
        return collapsingTextHelper.getExpandedTextGravity();
    }

    public int getExpandedTitleMarginBottom() {
        return expandedTitleMarginBottom;
    }

    public int getExpandedTitleMarginEnd() {
        return expandedTitleMarginEnd;
    }

    public int getExpandedTitleMarginStart() {
        return expandedTitleMarginStart;
    }

    public int getExpandedTitleMarginTop() {
        return expandedTitleMarginTop;
    }

    @NonNull
    public Typeface getExpandedTitleTypeface() {
        return collapsingTextHelper.getExpandedTypeface();
    }

    public float getLineSpacingAdd() {
        return collapsingTextHelper.getLineSpacingAdd();
    }

    public float getLineSpacingMultiplier() {
        return collapsingTextHelper.getLineSpacingMultiplier();
    }

    /**
     * Measured height plus the vertical margins when the params carry margins; otherwise the
     * measured height alone.
     */
    public static int getViewHeightWithMargins(@NonNull View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            final MarginLayoutParams mlp = (MarginLayoutParams) lp;
            return view.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        }
        return view.getMeasuredHeight();
    }

    /**
     * Returns the first child that is not a ViewStub and is in pin mode, caching it; when none
     * exists, null is stored and the search repeats on later calls.
     */
    public View getPinChildView() {

        if (pinChildView != null) {
            return pinChildView;
        }


        View pinChildView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewStub) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.collapseMode == LayoutParams.COLLAPSE_MODE_PIN) {
                pinChildView = child;
                break;
            }
        }
        this.pinChildView=pinChildView;
        return pinChildView;
    }

    public int getScrimAlpha() {
        return scrimAlpha;
    }

    public long getScrimAnimationDuration() {
        return scrimAnimationDuration;
    }

    /**
     * An explicit trigger is raised by topOffset and extraMultilineHeight. Otherwise the trigger
     * is twice the minimum height plus the inset, capped at the height; for example, min 56 and
     * inset 24 in a 300 px layout give 136.
     */
    public int getScrimVisibleHeightTrigger() {
        if (scrimVisibleHeightTrigger >= 0) {
            // If we have one explicitly set, return it
            return scrimVisibleHeightTrigger + topOffset + extraMultilineHeight;
        }
        final int insetTop = getTopInset();
        // Otherwise we'll use the default computed value, based on the min height
        final int minHeight = ViewCompat.getMinimumHeight(this);
        if (minHeight > 0) {
            return Math.min((minHeight * 2) + insetTop, getHeight());
        }
        // If we reach here then we don't have a min height explicitly set. Instead we'll take a
        // guess at 1/3 of our height being visible
        return getHeight() / 3;
    }

    public int getScrollFlags() {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof VAppBarLayout.LayoutParams) {
            return ((VAppBarLayout.LayoutParams) lp).getScrollFlags();
        }
        return 0;
    }

    @Nullable
    public Drawable getStatusBarScrim() {
        return statusBarScrim;
    }

    public int getTextCollapseMode() {
        return textCollapseMode;
    }

    public CharSequence getTitle() {
        // Returns null while collapsing is disabled, which also clears the content description set
        // from it.
        return isCollapseEnabled() ? collapsingTextHelper.getText() : null;
    }

    public int getTitleHyphenationFrequency() {
        return collapsingTextHelper.getHyphenationFrequency();
    }

    public int getTitleLineCount() {
        return collapsingTextHelper.getLineCount();
    }

    public int getTitleMaxLines() {
        return collapsingTextHelper.getMaxLines();
    }

    /**
     * Per-child params: collapseMode selects no movement, pinning or parallax during scrolling,
     * and the parallax multiplier defaults to 0.5.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int COLLAPSE_MODE_OFF = 0;

        public static final int COLLAPSE_MODE_PIN = 1;

        public static final int COLLAPSE_MODE_PARALLAX = 2;
        public int collapseMode = COLLAPSE_MODE_OFF;
        public float collapseParallaxMultiplier = 0.5F;
        /**
         * 工具栏标题是否上下居中
         * */
        public int titleCenterMode = 0;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout_Layout);
            collapseMode = a.getInt(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseMode, COLLAPSE_MODE_OFF);
            titleCenterMode = a.getInt(R.styleable.VCollapsingToolbarLayout_Layout_vIsVToolbarTitleCenter, 0);
            setParallaxMultiplier(a.getFloat(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseParallaxMultiplier, 0.5F));
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams( ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setParallaxMultiplier(float multiplier) {
            this.collapseParallaxMultiplier = multiplier;
        }
    }

    /**
     * Receives app bar callbacks, skipping the state-related ones while currentOffsetPercent is
     * NaN. onOffsetChanged holds the per-scroll logic that moves children, scrims, text and
     * toolbar.
     */
    public final class OffsetChangedListener implements VAppBarLayout.OnOffsetChangedListener {

        public OffsetChangedListener() {
        }

        @Override
        public void onNestedScrollStop(VAppBarLayout appBarLayout) {
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            VCoordinatorLayoutUtils.collapseToolbarLayout(VCollapsingToolbarLayout.this, currentOffsetPercent, 2);
        }

        @Override
        public void onAnimatingChanged(VAppBarLayout appBarLayout, boolean animating) {
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            refreshCollapsingTitle();
            VCoordinatorLayoutUtils.collapseToolbarLayout(VCollapsingToolbarLayout.this, currentOffsetPercent, 0);
        }

        @Override
        public void onStateChanged(VAppBarLayout appBarLayout, int newState) {
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            refreshCollapsingTitle();
            VCoordinatorLayoutUtils.collapseToolbarLayout(VCollapsingToolbarLayout.this, currentOffsetPercent, 1);
        }

        /**
         * The percent is computed first because the toolbar scroll interpolation and text alpha at
         * the end read it. Children offsets, scrims and text fractions are updated in between.
         */
        @Override
        public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            currentVerticalOffset = verticalOffset;
            currentOffsetPercent = computeOffsetPercentOf(verticalOffset);
            VCoordinatorLayoutUtils.collapseToolbarLayout(VCollapsingToolbarLayout.this, currentOffsetPercent, 1);

            VCollapsingToolbarLayout.this.appBarLayout=appBarLayout;
            final int insetTop = getTopInset();
            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final ChildOffsetHelper offsetHelper = ChildOffsetHelper.getOffsetHelper(child);
                switch (lp.collapseMode) {
                    case LayoutParams.COLLAPSE_MODE_PIN:
                        // A pinned child moves down by the scrolled amount so it appears fixed,
                        // clamped between 0 and getMaxOffsetForPinChild.
                        offsetHelper.setTopAndBottomOffset(MathUtils.clamp(-verticalOffset, 0, getMaxOffsetForPinChild(child)));
                        break;
                    case LayoutParams.COLLAPSE_MODE_PARALLAX:
                        // A parallax child moves down by a fraction of the scroll. For example, an
                        // offset of -100 with multiplier 0.5 gives 50.
                        offsetHelper.setTopAndBottomOffset(Math.round(-verticalOffset * lp.collapseParallaxMultiplier));
                        break;
                }
            }

            // Show or hide the scrims if needed
            updateScrimVisibility();

            if (statusBarScrim != null && insetTop > 0) {
                invalidateView(VCollapsingToolbarLayout.this);
            }

            // Update the collapsing text's fraction
            final int expandRange = getHeight() - getMinimumHeight() - insetTop;
            final int triggerOffsetY = getHeight() - getScrimVisibleHeightTrigger();
            collapsingTextHelper.setFadeModeStartFraction(Math.min(1f, triggerOffsetY / (float) expandRange));
            collapsingTextHelper.setCurrentOffsetY(currentVerticalOffset + expandRange);
            // The fraction grows as the app bar collapses. For example, an offset of -110 over a
            // range of 220 gives 0.5.
            collapsingTextHelper.setExpansionFraction(Math.abs(verticalOffset) / (float) expandRange);
            if(pinnedGravity!=Gravity.BOTTOM){
                return;
            }
            if(getVToolbar()!=null){
                float vtoolbarOffsetY,offsetYDelt;
                // A positive percent holds the toolbar at the full scroll range and the expanded
                // scroll offset. Otherwise its translation follows the app bar, and its scroll
                // offset moves from -expanded toward -collapsed as the percent falls.
                if(currentOffsetPercent>0){
                    vtoolbarOffsetY=totalScrollRange;
                    offsetYDelt=-toolbarActionMenuExpandedOffset;
                }else {
                    vtoolbarOffsetY=totalScrollRange + verticalOffset;
                    // For example, expanded 10, collapsed 30 and a percent of -0.5 give -10 - 0.5
                    // * 20 = -20.
                    offsetYDelt=-toolbarActionMenuExpandedOffset+ currentOffsetPercent*(toolbarActionMenuCollapsedOffset- toolbarActionMenuExpandedOffset);
                }
                if (PreloadManager.DEBUG) {
                    VLogUtils.d("VCollapsingToolbarLayout","onOffsetChanged: sb = "+new StringBuffer()
                            .append("verticalOffset  = "+verticalOffset+";")
                            .append("totalScrollRange  = "+totalScrollRange+";")
                            .append("vtoolbarOffsetY  = "+vtoolbarOffsetY+";")
                            .append("offsetYDelt  = "+offsetYDelt+";")
                            .append("currentOffsetPercent  = "+ currentOffsetPercent+";"));
                }
                getVToolbar().setTranslationY(vtoolbarOffsetY);
                getVToolbar().scrollTo(0,(int) (offsetYDelt));
                refreshTextAlpha();
            }else {
                // Without a toolbar, the pin child gets the same translation rule but no scroll
                // offset.
                if(getPinChildView()!=null){
                    getPinChildView().setTranslationY(currentOffsetPercent>0?totalScrollRange:totalScrollRange+verticalOffset);
                }
            }

            invalidate();
        }
    }

    /**
     * A zero scroll range gives 0 instead of dividing. Otherwise the ratio is rounded to five
     * decimals, formatted with Locale.ENGLISH so the decimal point parses; for example, -0.3333333
     * becomes -0.33333.
     */
    public final float computeOffsetPercentOf(int verticalOffset) {
        final int totalScrollRange = appBarLayout.getTotalScrollRange();
        currentVerticalOffset = verticalOffset;
        if (totalScrollRange == 0) {
            currentOffsetPercent = 0;
        } else {
            currentOffsetPercent = verticalOffset * 1.f / totalScrollRange;
        }
        //保留5位小数
        currentOffsetPercent = VStringUtils.parseFloat(VCoordinatorLayoutUtils.formatString(Locale.ENGLISH,"%.5f",Float.valueOf(currentOffsetPercent)));
        return currentOffsetPercent;
    }

    /**
     * Fills in the helper's title from the toolbar only while the helper has no text, so a title
     * set directly on this layout is kept.
     */
    public final void ensureTitle() {
        if(getVToolbar()==null){
            return;
        }
        if (isCollapseEnabled()&&TextUtils.isEmpty(collapsingTextHelper.getText())) {
            CharSequence title = getToolbarTitleText(toolbar);
            setTitle(title);
        }
    }



    public static CharSequence getToolbarTitleText(View view) {
        if(!(view instanceof VToolbar)){
            return null;
        }
        VToolbar temp=(VToolbar)view;
        CharSequence text = temp.getTitleViewText();
        return text;
    }

    /**
     * Every title-related toolbar callback ignores its argument and re-copies the whole title
     * state through updateTitleFromToolbar.
     */
    @Override
    public void callbackUpdateTitle(CharSequence title) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateSubTitle(CharSequence title) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateCenterTitle(CharSequence centerTitle) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateTitleColor(ColorStateList color) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateCenterTitleColor(ColorStateList color) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateCenterTitleViewAplha(float alpha) {
        updateTitleFromToolbar();
    }

    @Override
    public void callbackUpdateTitleTextViewVisibility(float alpha) {
        updateTitleFromToolbar();
    }

    /**
     * Moves the toolbar's background to the app bar and clears it from this layout and from
     * children the app bar marks for clearing, so the background is painted once. It returns false
     * without changes when syncing is off, the toolbar is missing or does not sync, a background
     * attribute exists, or the app bar is missing or blurred.
     */
    @Override
    public boolean callbackUpdateVToolbarBackground(Drawable bg) {
        if (!refreshToolbar || getVToolbar() == null||!toolbar.isSyncBackground() || hasBackgroundAttr) {
            return false;
        }
        if (getVAppBarLayout() == null) {
            return false;
        }
        if (getVAppBarLayout().hasBlurBackground()) {
            return false;
        }
        // When the app bar was found by id rather than as the direct parent, the background goes
        // onto this layout itself.
        ViewParent parent = getParent();
        if (!(parent instanceof VAppBarLayout)) {
            VViewUtils.setBackground(this, bg);
            return true;
        }

        VAppBarLayout appBarLayout = (VAppBarLayout) parent;
        if (appBarLayout.hasBlurBackground()) {// 气泡毛玻璃不做背景处理
            return true;
        }
        VViewUtils.setBackground(appBarLayout, bg);
        VViewUtils.setBackground(this, null);
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View child = appBarLayout.getChildAt(i);
            if (VAppBarLayout.shouldClearChildBackground(child)) {
                VViewUtils.setBackground(child, null);
            }
        }
        return true;
    }

    /**
     * Applies the alpha to the existing background of the parent app bar, or of this layout when
     * there is none. A blurred app bar is left unchanged.
     */
    @Override
    public void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
        if (!refreshToolbar || getVToolbar() == null||!toolbar.isSyncBackground() || hasBackgroundAttr) {
            return;
        }

        View target = this;
        if (getParent() instanceof VAppBarLayout) {
            target = (View) getParent();
        }
        if(target instanceof VAppBarLayout &&((VAppBarLayout) target).hasBlurBackground()){
            return;
        }
        Drawable bg = target.getBackground();
        VViewUtils.setDrawableAlpha(bg, alpha);
        VViewUtils.setBackground(target, bg);
    }

    /**
     * With collapsing enabled it only re-syncs the title. Otherwise entering edit mode collapses
     * the cached app bar with animation, and leaving it re-applies the app bar's current expanded
     * state.
     */
    @Override
    public void callSetEditMode(boolean editMode) {
        if (isCollapseEnabled()) {
            updateTitleFromToolbar();
            return;
        }
        if(appBarLayout==null){
            return;
        }
        if (editMode) {
            appBarLayout.setExpanded(false, true, 1);
        } else {
            boolean expanded = appBarLayout.isExpanded();
            int reason = appBarLayout.isScrolled() ? 1 : 0;
            appBarLayout.setExpanded(expanded, true, reason);
        }
    }

    @Override
    public void callbackUpdateTitleTextViewAplha(float alpha) {
        updateTitleFromToolbar();
    }

    /**
     * Climbs from the descendant until the next parent is this layout, returning the direct child
     * that contains it. If this layout is never reached, the topmost ancestor view found is
     * returned.
     */
    public final View findDirectChild( View descendant) {
        ViewParent p = descendant.getParent();
        while (p != this && p != null) {
            if (p instanceof View) {
                descendant = (View) p;
            }
            p = p.getParent();
        }
        return descendant;
    }

    @Override
    public View callbackGetBlurParentView() {
        return null;
    }

    @Override
    public void callbacksetBlurParentView(View view, float radius) {
    }
}
