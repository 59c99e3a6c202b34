/*
 * A toolbar edit-layout button: a text view that also paints its own icon drawable and a
 * mode-specific background drawable, apart from the compound drawables and view background it
 * inherits. The current UI mode in curUIMode decides the padding, which cached background is
 * attached and how large the icon may be, and setCurMenuViewUIMode pushes each mode change through
 * those pieces. onMeasure builds the width from icon or text plus paddings, caps it against the
 * toolbar width, then computes iconRect and uiModeBgRect, which draw() uses to paint background
 * and icon before the inherited drawing. Icon/text swaps can run through a shared IconAnimator
 * whose callbacks fade text and icon, with a negative alpha at the end removing the outgoing
 * content. The system-colour callbacks recolour icon, text, background and the two named paths of
 * an animated vector icon, each gated by followSystemColor.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import app.pritadex.PritaDexHelper;
import app.toolbar.icon.IconResolver;
import app.toolbar.icon.ToolbarIconRegistry;
import app.toolbar.icon.ToolbarStyleUtils;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
    // ==================== 常量定义 ====================
    public static final Interpolator EASE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * Captured once in the constructor; the context used for every resource, theme and style
     * lookup in this class.
     */
    public final Context context;
    /**
     * Owning toolbar; its size, mode and edit layout feed the measuring and colour helpers, so it
     * is required from construction on.
     */
    public final VToolbar toolbar;
    /**
     * Read once from the toolbar; setMyDynamicColor and setMyDynamicColorNightMode branch on it
     * being at least 7.
     */
    public final float romVersion;

    // 图标相关
    public Drawable iconDrawable = null;
    /**
     * Resource id last given to setImageDrawable, or 0 after setImageDrawableByAnim or when text
     * replaced the icon; the system-colour paths reload the icon from it when it is not one of the
     * default icons.
     */
    public int iconResId = 0;
    /**
     * Icon size taken from the last applied bounds; draw() skips the icon while either this or
     * iconHeight is 0.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Tint colour resource for default icons, resolved in loadStyleAttributes through the
     * menu-icon colour and the global-theme lookup.
     */
    public int iconTintColorRes;
    /**
     * Default icon size limit, first entry of getMenuIconSizes; until loadStyleAttributes runs it
     * is Integer.MAX_VALUE, and configureIconBounds uses it for square bounds before the first
     * frame.
     */
    public int iconSizeLimit = Integer.MAX_VALUE;
    /**
     * Third entry of getMenuIconSizes; getRealIconSizeLimited returns it in modes matched by
     * isTypeTwoOrThree when no custom size is set.
     */
    public int compactIconSize;
    /**
     * Icon position in view coordinates, recomputed in onMeasure and read by draw(); the
     * drawable's own bounds stay at the origin.
     */
    public Rect iconRect = new Rect();

    // 颜色相关
    public int defaultCircleColor;
    public int defaultPointColor;
    /**
     * Current colours for the two named vector paths; updateSvgColors writes them into the icon.
     */
    public int circleColor;
    public int pointColor;
    /**
     * Path names used as keys in updateSvgColors; they select which paths of the animated vector
     * icon get circleColor and pointColor.
     */
    public String circlePathName = "_R_G_L_1_G_D_0_P_0";
    public String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    // 文本颜色相关
    public ColorStateList textColorStates;
    /**
     * Built lazily once, either by setCurMenuViewUIMode or setDefaultBgColor with their different
     * colour sources, and whichever runs first fixes the colours both cached backgrounds are
     * created with.
     */
    public ColorStateList defaultStateColors;
    /**
     * Colour resources for text and icon in the filled modes matched by isTypeSixOrThree or
     * isTypeThreeOfV.
     */
    public int solidTextColorRes;
    public int solidIconColorRes;

    // 模式相关
    public int uiModeNight;
    /**
     * Gate for every system and default colour setter; setButtonAppearance and setButtonIconColor
     * clear it so explicit styling is not overwritten later.
     */
    public boolean followSystemColor;

    // 内边距和尺寸
    public final Rect basePadding = new Rect();
    /**
     * Extra padding for the current mode's background, reloaded on every mode change and added to
     * the view padding in the background modes.
     */
    public final Rect modeInsets = new Rect();
    /**
     * Minimum width is just the two side paddings, so an empty button still keeps its padding;
     * minimum height is the second entry of getMenuItemSize.
     */
    public int minWidth;
    public int minHeight;
    /**
     * Integer.MAX_VALUE means no custom size; both setImageDrawableHeight and
     * setImageDrawableWidth write this one field, so the last call wins and it limits both icon
     * dimensions.
     */
    public int customIconSize = Integer.MAX_VALUE;

    // 动画相关
    public boolean hasFrame = false;
    public boolean startLoading = false;
    /**
     * attachedToWindow and visibility together decide realVisible in checkRealVisiable; visibility
     * is overwritten by view, ancestor and window visibility callbacks alike, so the last report
     * wins.
     */
    public boolean attachedToWindow = false;
    public int visibility = View.GONE;
    /**
     * Last value pushed by invokeRealVisiableChange; used to drop repeated notifications.
     */
    public boolean realVisible = false;
    /**
     * Whether the icon animation was requested; it lets the animation resume when the view becomes
     * really visible again.
     */
    public boolean iconAnimating = false;
    /**
     * Created lazily by initIconAnimator and shared by the icon-in and text-in transitions.
     */
    public IconAnimator iconAnimator;
    /**
     * Four callbacks built once on first use and reused; each drives this view through
     * setTextAlphaOf or setIconAlphaOf.
     */
    public IconAnimator.AnimatorCallback iconFadeListener;
    public IconAnimator.AnimatorCallback iconTintListener;
    public IconAnimator.AnimatorCallback textFadeInListener;
    public IconAnimator.AnimatorCallback textFadeOutListener;
    /**
     * When non-null it is concatenated after the translation for both the background and the icon
     * in draw().
     */
    public Matrix iconMatrix = null;
    /**
     * Full alpha of the incoming icon, saved by setImageDrawableByAnim before it zeroes the
     * drawable; setDrawableAlpha scales against it and restores it.
     */
    public int iconAlpha = 255;
    // setTextByAnim 最近一次传入的文本
    private CharSequence pendingAnimText;

    // 其他状态
    public boolean backgroundEnabled = true;
    /**
     * Selects the dark variants in the colour lookups made by this view.
     */
    public boolean darkMode = false;
    /**
     * Starts at mode 4; since setCurMenuViewUIMode returns early for an unchanged mode, the first
     * call with 4 does nothing and loadStyleAttributes reads the mode-4 insets directly.
     */
    public int curUIMode = 4;

    // UI模式背景相关
    public Rect uiModeBgRect = new Rect();
    /**
     * uiModeBgDrawable is the one currently attached and drawn; solidBgDrawable and
     * outlineBgDrawable are cached per mode family and created on first use.
     */
    public GradientDrawable uiModeBgDrawable;
    public GradientDrawable solidBgDrawable;
    public GradientDrawable outlineBgDrawable;

    // ==================== 静态方法 ====================
    public static void setTextAlphaOf(VEditLayoutButton view, float alpha) {
        view.applyTextAlpha(alpha);
    }

    /**
     * Alpha entry point for the icon-fade callbacks, with the same negative, fraction and full
     * semantics as setTextAlphaOf.
     */
    public static void setIconAlphaOf(VEditLayoutButton view, float alpha) {
        view.setDrawableAlpha(alpha);
    }

    // ==================== 构造方法 ====================
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        // Fields are only assigned after the super constructor returns, so the order below
        // matters: darkMode and the toolbar must be set before initIconColors, and
        // loadStyleAttributes must run before initViewDefaults.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.darkMode = toolbar.B();
        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        // Keeps only the night bits so onConfigurationChanged compares like with like.
        this.uiModeNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        initIconColors();
        loadStyleAttributes(attrs);
        initViewDefaults();

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.8");
    }

    // ==================== 初始化方法 ====================
    public final void initIconColors() {
        // Gets two colour resource ids for the toolbar's ROM version and material mode, lets the
        // global theme substitute each, then in dark mode uses them directly while in light mode
        // theme colours may override them; both the defaults and the current colours start equal.
        int[] colorRes = ToolbarStyleUtils.getMenuIconColors(context,
                toolbar.getRomVersion(), toolbar.getMaterialUIMode());
        int circleColor = VGlobalThemeUtils.getGlobalIdentifier(context,
                colorRes[0], darkMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        int pointColor = VGlobalThemeUtils.getGlobalIdentifier(context,
                colorRes[1], darkMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());

        if (darkMode) {
            this.defaultCircleColor = this.circleColor = VResUtils.getColor(context, circleColor);
            this.defaultPointColor = this.pointColor = VResUtils.getColor(context, pointColor);
        } else {
            this.defaultCircleColor = this.circleColor = VThemeIconUtils.getThemeColor(this.context, "torviria.progressbar.loading_circle_color", VResUtils.getColor(context, circleColor));
            this.defaultPointColor = this.pointColor = VThemeIconUtils.getThemeColor(this.context, "torviria.progressbar.loading_point_color", VResUtils.getColor(context, pointColor));
        }
    }

    public final void loadStyleAttributes(AttributeSet attrs) {
        // Reads the VActionMenuItemView attributes with vToolBarEditButtonStyle as default style;
        // every read from the array must happen before the recycle below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);
        // 加载资源ID
        iconTintColorRes = ToolbarStyleUtils.getMenuIconColor(toolbar, a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        iconTintColorRes = VGlobalThemeUtils.getGlobalIdentifier(context, iconTintColorRes,
                darkMode, "window_Title_Color_light", "color", "vivo");
        solidTextColorRes = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        solidIconColorRes = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        // 加载UI模式内边距
        modeInsets.set(ToolbarStyleUtils.getMenuUiModeBgPadding(toolbar, curUIMode));

        // 加载基础内边距
        basePadding.set(ToolbarStyleUtils.getEditStartPadding(toolbar));
        // Recycles the attribute array; the rest of this method only uses helper lookups, not the
        // array.
        a.recycle();

        // 加载尺寸限制
        int[] iconSizes = ToolbarStyleUtils.getMenuIconSizes(toolbar);
        // Index 0 is the default limit and index 2 the compact size used in modes matched by
        // isTypeTwoOrThree.
        iconSizeLimit = iconSizes[0];
        compactIconSize = iconSizes[2];
        int[] itemSize = ToolbarStyleUtils.getMenuItemSize(romVersion, context);
        minWidth = basePadding.left + basePadding.right;
        minHeight = itemSize[1];
        // Minimums are applied before the relative padding so the empty button is never narrower
        // than its start and end padding.
        setMinWidth(minWidth);
        setMinHeight(minHeight);

        // 设置Padding
        VViewUtils.setPaddingRelativeStartEnd(this, basePadding.left, basePadding.right);
    }

    /**
     * Centres content, applies the toolbar's text size, ellipsis and font-scale level, and
     * installs the click animation touch listener.
     */
    public final void initViewDefaults() {
        // 设置基础属性
        setGravity(Gravity.CENTER);
        ToolbarStyleUtils.applyButtonTextSize(this, toolbar);

        // 设置文本截断
        ToolbarStyleUtils.applyTitleEllipsis(toolbar, this, ToolbarStyleUtils.cachedValue);

        // 设置字体限制
        setFontLimitedLevel(ToolbarStyleUtils.getFontScaleLevel(toolbar));
        ToolbarStyleUtils.applyTextWeightCompact(this);

        // 关闭不必要的功能
        setVerticalScrollBarEnabled(false);

        // 设置点击动画
        VViewUtils.setClickAnimByTouchListener(this);
    }

    // ==================== Drawable相关 ====================
    public final Rect configureIconBounds(Drawable drawable) {
        // Starts from a square of iconSizeLimit, which is returned unchanged when no icon is
        // attached yet, no frame has been set, or the drawable is a symbol accepted by
        // isValidSymbol.
        Rect bounds = new Rect();
        bounds.set(0, 0, iconSizeLimit, iconSizeLimit);
        boolean isSymbolFont = PritaDexHelper.getInstance().isValidSymbol(drawable);
        // Only an already laid-out button with an existing icon is rescaled, so the first icon
        // gets the square bounds and setFrame corrects them later.
        if (iconDrawable != null && hasFrame && !isSymbolFont) {
            int[] drawableSize = ToolbarStyleUtils.getDrawableSize(drawable);
            int[] curDrawableSize = ToolbarStyleUtils.getDrawableSize(iconDrawable);
            Rect curBounds = ToolbarStyleUtils.getDrawableBoundsCopy(iconDrawable);

            // 如果图标没变大小也没变，返回当前Rect大小即可
            if (drawable == iconDrawable && drawableSize[0] == curDrawableSize[0] && drawableSize[1] == curDrawableSize[1]) {
                // Same drawable, same reported size and bounds already equal to that size: the
                // current bounds are kept as they are.
                if (curBounds.width() == drawableSize[0] && curBounds.height() == drawableSize[1]) {
                    bounds.set(curBounds);
                    return bounds;
                }
            }

            // 限制宽度
            int limitedSize = getRealIconSizeLimited();
            // With a custom size both steps always run: limit 20 and a 10x40 drawable go to 20x80
            // and then, with ratio 0.25, to 5x20, so the height ends on the limit.
            if (drawableSize[0] > limitedSize || isUseCustomIconSize()) {
                float ratio = (float) limitedSize / drawableSize[0];
                drawableSize[0] = limitedSize;
                drawableSize[1] = (int) (drawableSize[1] * ratio);
            }
            // 限制高度
            if (drawableSize[1] > limitedSize || isUseCustomIconSize()) {
                float ratio = (float) limitedSize / drawableSize[1];
                drawableSize[1] = limitedSize;
                drawableSize[0] = (int) (drawableSize[0] * ratio);
            }

            // Integer casts truncate the scaled side, so the bounds can be a pixel smaller than
            // the exact ratio.
            bounds.set(0, 0, drawableSize[0], drawableSize[1]);
        }
        return bounds;
    }

    /**
     * Takes over a non-null drawable whose bounds are already set: the old icon's callback is
     * dropped first, this view becomes the callback so invalidateSelf reaches invalidateDrawable
     * and verifyDrawable, and the stored size comes from the bounds passed in.
     */
    public final void attachIcon(Drawable drawable, Rect bounds) {
        releaseIcon();
        this.iconDrawable = drawable;
        drawable.setCallback(this);
        iconDrawable.setLayoutDirection(getLayoutDirection());
        // The drawable's visibility is matched to the view's visibility at the moment of
        // attaching; later changes arrive through invokeRealVisiableChange.
        boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        iconDrawable.setVisible(visible, true);
        this.iconWidth = bounds.width();
        this.iconHeight = bounds.height();
        applyIconTint();
        applyIconAlpha();
    }

    /**
     * Same takeover steps as attachIcon for the mode background, without touching its bounds,
     * which getUIModeBg_canvasRect sets during measuring.
     */
    public final void attachUIModeBg(GradientDrawable drawable) {
        releaseUIModeBg();
        // 给这个drawable对象设置你传过来的Drawable
        uiModeBgDrawable = drawable;
        uiModeBgDrawable.setCallback(this);
        uiModeBgDrawable.setLayoutDirection(getLayoutDirection());
        boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        uiModeBgDrawable.setVisible(visible, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    /**
     * Mutates the icon so state and tint changes do not leak into other drawables sharing its
     * constant state, keeps the mutated reference, then syncs it to the view's drawable state.
     */
    public final void applyIconTint() {
        if (iconDrawable == null) return;
        iconDrawable = iconDrawable.mutate();
        if (iconDrawable.isStateful()) {
            iconDrawable.setState(getDrawableState());
        }
    }

    /**
     * Background counterpart of applyIconTint, keeping the GradientDrawable type through the cast.
     */
    public final void applyUIModeBgTint() {
        if (uiModeBgDrawable == null) {
            return;
        }
        uiModeBgDrawable = (GradientDrawable) uiModeBgDrawable.mutate();
        if (uiModeBgDrawable.isStateful()) {
            uiModeBgDrawable.setState(getDrawableState());
        }
    }

    public final void applyIconAlpha() {

    }

    public final void applyUIModeBgAlpha() {

    }

    /**
     * Computes the new bounds first and returns early when neither the drawable, its size nor its
     * bounds changed, which keeps setFrame and mode updates from looping into layout passes.
     */
    private void setIcon(Drawable drawable) {
        int[] drawableSize = ToolbarStyleUtils.getDrawableSize(drawable);
        Rect bounds = configureIconBounds(drawable);
        int[] curDrawableSize = ToolbarStyleUtils.getDrawableSize(iconDrawable);
        Rect curBounds = ToolbarStyleUtils.getDrawableBoundsCopy(iconDrawable);
        // 如果图标没变大小也没变，直接返回
        if (drawable == iconDrawable && drawableSize[0] == curDrawableSize[0] && drawableSize[1] == curDrawableSize[1]) {
            if (bounds.equals(curBounds)) {
                return;
            }
        }

        // Removing the icon only needs a redraw; setting one also needs a layout pass because the
        // measured width depends on the icon size.
        if (drawable == null) {
            releaseIcon();
            this.invalidate();
        } else {
            // Bounds are set before attachIcon, which copies their width and height into iconWidth
            // and iconHeight.
            drawable.setBounds(bounds);
            this.attachIcon(drawable, bounds);
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Only the callback link is cut; alpha, state and animation of the dropped drawable are left
     * untouched here.
     */
    public final void releaseIcon() {
        if (iconDrawable == null) return;
        //当视图绑定另一个新的Drawable时，之前的Drawable也会被解绑
        iconDrawable.setCallback(null);
        iconDrawable = null;
    }

    public final void releaseUIModeBg() {
        if (uiModeBgDrawable == null) {
            return;
        }
        uiModeBgDrawable.setCallback(null);
        uiModeBgDrawable = null;
    }

    /**
     * Re-runs setIcon with the same drawable so its bounds follow the size limit of a new mode;
     * skipped when the mode does not pass isTypeEnabled.
     */
    public final void updateIconBounds() {
        if (iconDrawable == null) return;
        if (ToolbarStyleUtils.isTypeEnabled(curUIMode)) {
            setIcon(iconDrawable);
        }
    }

    // ==================== 测量和布局 ====================
    private void getIcon_canvasRect() {
        // The rect is zeroed only when the mode is not icon-enabled and there is also no icon.
        if (!ToolbarStyleUtils.isTypeEnabled(curUIMode) && iconDrawable == null) {
            iconRect.set(0, 0, 0, 0);
            return;
        }

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int code_left = 0;
        if (ToolbarStyleUtils.isTypeTwoOrThree(curUIMode)) {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                code_left = basePadding.right + modeInsets.right;
            else
                code_left = viewWidth - (basePadding.right + iconWidth + modeInsets.right);
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) code_left = basePadding.right;
            else code_left = viewWidth - (basePadding.right + iconWidth);
        }
        int top = (viewHeight - iconHeight) / 2;
        iconRect.set(code_left, top, code_left + iconWidth, top + iconHeight);
    }

    /**
     * Outside the background modes the rect is zeroed; inside them uiModeBgDrawable must already
     * be attached by setCurMenuViewUIMode, since its bounds are set here at the origin and draw()
     * applies the offset.
     */
    private void getUIModeBg_canvasRect() {
        if (!ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            uiModeBgRect.set(0, 0, 0, 0);
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int bgWidth = 0, bgHeight = 0, left, top;

        // 确定图标点击背景大小
        if (ToolbarStyleUtils.isTypeEnabled(curUIMode)) {
            Rect bgRect = new Rect();
            bgWidth = iconWidth + modeInsets.left + modeInsets.right;
            bgHeight = iconHeight + modeInsets.top + modeInsets.bottom;
            bgRect.set(0, 0, bgWidth, bgHeight);
            uiModeBgDrawable.setBounds(bgRect);

            left = iconRect.left - modeInsets.left;
            top = iconRect.top - modeInsets.top;
        } else {
            // Text mode: the background spans between the base paddings and is the text layout
            // height plus vertical insets, centred. Example: view height 48, layout height 20, top
            // inset 6 gives top 8 and, with bottom inset 6, a height of 32.
            Rect bgRect = new Rect();
            bgWidth = viewWidth - basePadding.left - basePadding.right;
            bgHeight = getLayout().getHeight() + modeInsets.top + modeInsets.bottom;
            bgRect.set(0, 0, bgWidth, bgHeight);
            uiModeBgDrawable.setBounds(bgRect);

            left = basePadding.left;
            top = ((viewHeight - getLayout().getHeight()) / 2) - modeInsets.top;
        }
        uiModeBgRect.set(left, top, left + bgWidth, top + bgHeight);
    }

    /**
     * Only under isDomesticStyle16 without a global theme, and only for Animatable icons, is the
     * size passed through the font-size limit at level 5; every other case returns the default
     * size.
     */
    public final int getLimitedFontSize(int defaultSize) {
        //国内16风格且未应用全局主题时，动画图标的尺寸随字体大小限制
        if (VRomVersionUtils.isDomesticStyle16(getContext()) && !VGlobalThemeUtils.isApplyGlobalTheme(getContext())) {
            if (!(iconDrawable instanceof Animatable)) {
                return defaultSize;
            }
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), defaultSize, 5);
        }
        return defaultSize;
    }

    /**
     * Width of the first line only; adding 0.4999 before rounding turns 40.3 into 41 while an
     * exact 40.0 stays 40. An ellipsized first line adds the layout's ellipsized width on top.
     */
    public final int getLayoutWidthByEllpsized(Layout layout) {
        float layoutWidth = layout.getLineWidth(0) + 0.4999f;
        int layoutEllipsisCount = getLayout().getEllipsisCount(0);
        if (layoutEllipsisCount > 0) {
            layoutWidth += (float) getLayout().getEllipsizedWidth();
        }
        return Math.round(layoutWidth);
    }

    /**
     * Caps the button at 30% of the toolbar width left after the edit layout's padding and margin
     * and this button's side paddings, then adds the side paddings back. Example: toolbar 1080,
     * edit layout padding 24+24, no margin, padding 16+16 gives 1000 available, 300 plus 32, so a
     * max of 332.
     */
    public final int getButtonWidth_setMaxWidth(int buttonWidth) {
        int toolBarWidth = toolbar.getWidth();
        int toolBarMearsureWidth = toolbar.getMeasuredWidth();
        if (toolBarWidth <= 0) toolBarWidth = toolBarMearsureWidth;
        // Before the toolbar has a width or measured width the request passes through unchanged
        // and no max width is set.
        if (toolBarWidth <= 0) return buttonWidth;

        int[] padding = VViewUtils.getPaddingStartEnd(this.toolbar.getVEditLayout());
        int[] margin = VViewUtils.getMarginStartEnd(this.toolbar.getVEditLayout());
        float range = 0.3f;
        // 应除去editlayout左右的paddding和margin
        int paddingMargin = padding[0] + padding[1] + (margin[0] + margin[1]);
        // 实际可用宽度
        int availableWidth = toolBarWidth - (paddingMargin + (basePadding.left + basePadding.right));
        int maxWidth = Math.round(availableWidth * range) + (basePadding.left + basePadding.right);
        // Side effect: the view's max width is updated on every measure pass where the toolbar has
        // a size.
        VViewUtils.setMaxWidth(this, maxWidth);
        return Math.min(buttonWidth, maxWidth);
    }

    /**
     * True when IconResolver.getIconSize returns non-zero for iconResId, the same value
     * setImageDrawable loads in place of the id; only such icons are tinted by the colour setters,
     * others are reloaded.
     */
    public final boolean isUseDefaultIcon() {
        return IconResolver.getIconSize(iconResId, context, romVersion) != 0;
    }

    public final boolean isUseCustomIconSize() {
        return customIconSize != Integer.MAX_VALUE;
    }

    // ==================== 公开绘制方法 ====================
    public int getCurMenuViewUIMode() {
        return curUIMode;
    }

    /**
     * Ignores an unchanged mode and any mode passing isNegativeType. Insets are loaded before the
     * padding that uses them, and defaultStateColors is built before a background is created from
     * it.
     */
    public void setCurMenuViewUIMode(int uiMode) {
        if (curUIMode == uiMode) return;
        if (ToolbarStyleUtils.isNegativeType(uiMode)) return;


        curUIMode = uiMode;
        modeInsets.set(ToolbarStyleUtils.getMenuUiModeBgPadding(getVToolBar(), curUIMode));

        // Background modes add the insets to the padding so text sits inside the drawn background;
        // other modes drop back to the base padding.
        if (ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            if (defaultStateColors == null) {
                defaultStateColors = VViewUtils.generateStateListColorsByColor(ToolbarStyleUtils.getMenuTextColor(context, darkMode));
            }
            VViewUtils.setPaddingRelative(this,
                    basePadding.left + modeInsets.left,
                    basePadding.top + modeInsets.top,
                    basePadding.right + modeInsets.right,
                    basePadding.bottom + modeInsets.bottom);
        } else {
            VViewUtils.setPaddingRelative(this, basePadding.left, basePadding.top, basePadding.right, basePadding.bottom);
        }

        // Each background family is created once and cached, so later mode switches within a
        // family reuse the same drawable and its first colours.
        if (ToolbarStyleUtils.isTypeFiveOrTwo(curUIMode)) {
            if (solidBgDrawable == null) {
                solidBgDrawable = ToolbarStyleUtils.createMenuBackground(context, curUIMode, defaultStateColors);
            }
            this.setUIModeBackground(solidBgDrawable);

        }
        else if (ToolbarStyleUtils.isTypeSixOrThree(curUIMode)) {
            if (outlineBgDrawable == null) {
                outlineBgDrawable = ToolbarStyleUtils.createMenuBackground(context, curUIMode, defaultStateColors);
            }
            this.setUIModeBackground(outlineBgDrawable);

        } else {
            this.setUIModeBackground(null);
        }

        // Icon bounds are refreshed for the new size limit, then system colours are re-applied
        // because most colour setters branch on the mode.
        updateIconBounds();
        ToolbarStyleUtils.applySystemColor(context, getVToolBar(), this);
    }

    /**
     * Symbol drawables accepted by isValidSymbol are coloured through the helper's colour-state
     * slot 0 and redrawn; other drawables are tinted with the given blend mode. Either way the
     * drawable state is refreshed afterwards.
     */
    public void tintIcon(ColorStateList colorStateList, PorterDuff.Mode modeValue) {
        if (PritaDexHelper.getInstance().isValidSymbol(iconDrawable)) {
            PritaDexHelper.getInstance().setColorStateLists(iconDrawable, 0, colorStateList);
            iconDrawable.invalidateSelf();
        } else {
            VViewUtils.tintDrawableColor(iconDrawable, colorStateList, modeValue);
        }
        VViewUtils.refresDrawableState(this, iconDrawable);
    }

    /**
     * The same id is a no-op, so repeating it after setImageDrawableByAnim or after text replaced
     * the icon works only because those reset iconResId to 0.
     */
    public void setImageDrawable(int resId) {
        if (iconResId == resId) return;
        iconResId = resId;
        int defaultResId = IconResolver.getIconSize(resId, context, romVersion);
        // A non-zero IconResolver result is loaded instead of the given id, and only for such
        // icons are system colours applied right away.
        int drawableResId = defaultResId != 0 ? defaultResId : resId;
        setIconInternal(ToolbarIconRegistry.getInstance().getThemedDrawable(context, drawableResId, true), true);
        if (defaultResId != 0) {
            ToolbarStyleUtils.applySystemColor(context, getVToolBar(), this);
        }
    }

    /**
     * Writes text directly, without animation; non-empty text can also remove the icon and switch
     * the button into text mode 4.
     */
    public void setTextInternal(CharSequence text, boolean clearImage) {
        // Text replaces the icon only when it is non-empty. A null text counts as empty here.
        if (clearImage && text != null && !VStringUtils.isEmpty(text + "")) {
            setIconInternal(null, false);
            iconResId = 0;
        }

        super.setText(text);


        // Runs after the text is set so the mode switch measures the new text; modes already
        // passing isTextUiMode are kept.
        if (text != null && !VStringUtils.isEmpty(text + "") && !ToolbarStyleUtils.isTextUiMode(curUIMode)) {
            setCurMenuViewUIMode(4);
        }
    }

    @Override
    public void setTextColor(@ColorInt int primaryColor) {
        super.setTextColor(primaryColor);
        this.textColorStates = getTextColors();
    }

    /**
     * The colour is set first and may be replaced at once by applySystemColor when
     * followSystemColor is true.
     */
    public void setTextColorFollowSystem(ColorStateList primaryColors, boolean followSystemColor) {
        this.setTextColor(primaryColors);
        this.followSystemColor = followSystemColor;
        ToolbarStyleUtils.applySystemColor(context, getVToolBar(), this);
    }

    private VToolbar getVToolBar() {
        return toolbar;
    }

    public void setIsStartLoading(boolean isStartLoading) {
        this.startLoading = isStartLoading;
    }

    /**
     * Clearing the flag first keeps later system-colour passes from overriding the appearance's
     * text colour.
     */
    public void setButtonAppearance(int resId) {
        // 设置外观后不再跟随系统颜色
        this.followSystemColor = false;
        setTextAppearance(context, resId);
    }

    /**
     * Replaces the inherited view background, which is separate from the mode background drawn in
     * draw().
     */
    public void setButtonBackground(int resId) {
        this.backgroundEnabled = false;
        setBackgroundResource(resId);
    }

    /**
     * Tints first, then stops following system colours so the explicit tint stays.
     */
    public void setButtonIconColor(ColorStateList colorStateList) {
        tintIcon(colorStateList, PorterDuff.Mode.SRC_IN);
        this.followSystemColor = false;
    }

    /**
     * Shares customIconSize with setImageDrawableWidth; the equality check avoids redundant layout
     * passes.
     */
    public void setImageDrawableHeight(int height) {
        if (customIconSize == height) return;
        customIconSize = height;
        requestLayout();
        invalidate();
    }

    public void setImageDrawableWidth(int width) {
        if (customIconSize == width) return;
        customIconSize = width;
        requestLayout();
        invalidate();
    }

    public void setEditButtonMarqueeCount(int marqueeCount) {
        setMarqueeRepeatLimit(marqueeCount);
    }

    /**
     * Animated vector drawables are queried through VViewUtils; any other Animatable reports its
     * own isRunning state.
     */
    public boolean isIconAnimationRunning() {
        if (!(iconDrawable instanceof Animatable)) {
            return false;
        }
        if (VViewUtils.isAnimatedvectorDrawable(iconDrawable)) {
            return VViewUtils.isAnimatedVectorDrawableRunning(this, iconDrawable, true);
        }
        return ((Animatable) iconDrawable).isRunning();
    }

    /**
     * iconAnimating is set only after both guards, so it records a start that actually happened.
     */
    public void startIconAnimation() {
        if (isIconAnimationRunning()) {
            return;
        }
        if (!(iconDrawable instanceof Animatable)) {
            return;
        }
        iconAnimating = true;
        if (VViewUtils.isAnimatedvectorDrawable(iconDrawable)) {
            VViewUtils.startAnimatedVectorDrawable(this, iconDrawable, true);
        } else {
            ((Animatable) iconDrawable).start();
        }
    }

    /**
     * The flag is cleared before the guards, so even a call with nothing running cancels the
     * pending resume in invokeRealVisiableChange.
     */
    public void stopIconAnimation() {
        iconAnimating = false;
        if (!isIconAnimationRunning()) {
            return;
        }
        if (!(iconDrawable instanceof Animatable)) {
            return;
        }
        if (VViewUtils.isAnimatedvectorDrawable(iconDrawable)) {
            VViewUtils.stopAnimatedVectorDrawable(this, iconDrawable);
        } else {
            ((Animatable) iconDrawable).stop();
        }
    }

    /**
     * Sets or clears the icon without animation; clearText removes the text only when a non-null
     * icon arrives.
     */
    public final void setIconInternal(Drawable drawable, boolean clearText) {
        if (clearText) {
            if (drawable != null) {
                // Setting a non-null icon with clearText clears the text first. Passing null text
                // with clearImage=true does not clear the icon, because null counts as empty.
                setTextInternal(null, true);
            }
        }
        // An identical drawable returns here, after any text clearing above.
        if (iconDrawable == drawable) return;

        // The old icon's animation is stopped before it is replaced, since it would otherwise keep
        // running detached.
        stopIconAnimation();
        setIcon(drawable);
        if (drawable != null) {
            // A non-null icon switches to mode 0 unless the current mode already passes
            // isTypeEnabled.
            if (!ToolbarStyleUtils.isTypeEnabled(curUIMode)) {
                setCurMenuViewUIMode(0);
            }
        }
    }

    /**
     * Negative alpha ends a fade-out: the icon is removed and its saved full alpha put back so the
     * drawable can be reused. Zero starts the icon animation at the start of a fade-in; otherwise
     * alpha scales, for example 255 times 0.4 gives 102.
     */
    private void setDrawableAlpha(float alpha) {
        if (iconDrawable == null) return;
        if (alpha < 0f) {
            stopIconAnimation();
            Drawable icon = this.iconDrawable;
            setIconInternal(null, true);

            icon.setAlpha(iconAlpha);
        } else {
            if (alpha == 0f) {
                startIconAnimation();
            }
            iconDrawable.setAlpha((int) (iconAlpha * alpha));
        }
    }

    /**
     * Negative alpha ends a fade-out by clearing the text and restoring full colours; during a
     * fade only the default colour is used with scaled alpha, so state-specific colours return
     * only at 1 or below 0.
     */
    public final void applyTextAlpha(float alpha) {
        final int color;
        int defaultColor = textColorStates.getDefaultColor();
        if (alpha < 0f) {
            setTextInternal(null, true);
            super.setTextColor(textColorStates);
        } else if (alpha >= 1f) {
            super.setTextColor(textColorStates);
        } else {
            color = VViewUtils.colorPlusAlpha(defaultColor, alpha);
            super.setTextColor(color);
        }

        // The inherited view background fades along with the text, clamped to 0 once the text is
        // cleared.
        VViewUtils.setDrawableAlpha(getBackground(), alpha < 0f ? 0F : alpha);
    }

    /**
     * Builds the shared animator once; later calls keep it, so timings and interpolators are fixed
     * at first use.
     */
    public final void initIconAnimator() {
        if (iconAnimator != null) return;

        IconAnimator.AnimatorBuilder builder = new IconAnimator.AnimatorBuilder();
        builder.setShowIconTimings(0L, 0L, 250L, 250L);
        builder.setShowIconInterpolators(EASE_INTERPOLATOR, EASE_INTERPOLATOR);
        builder.setShowTextTimings(0L, 0L, 250L, 250L);
        builder.setShowTextInterpolators(EASE_INTERPOLATOR, EASE_INTERPOLATOR);
        iconAnimator = new IconAnimator(builder);
    }

    /**
     * Cross-fades from text to a new icon. A null icon is removed at once, without animation, and
     * the text is left alone.
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        iconResId = 0;
        if (drawable == null) {
            // 直接清除图标，不走动画
            setIconInternal(null, false);
        } else {
            // Path colours are applied and the full alpha saved before the drawable is zeroed and
            // attached, so it appears invisible and then fades in to its saved alpha.
            updateSvgColors(drawable);
            iconAlpha = drawable.getAlpha();
            drawable.setAlpha(0);

            // clearText is false so the current text stays visible for the fade-out.
            setIconInternal(drawable, false);
            // 动画先隐藏文本，后显示图标
            if (iconFadeListener == null) {
                iconFadeListener = new IconAnimator.AnimatorCallback() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Text starts the fade at full colour.
                        setTextAlphaOf(VEditLayoutButton.this, 1.0f);
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // The animator publishes a float property named alpha that drives the
                        // fade.
                        float fraction = (Float) animator
                                .getAnimatedValue("alpha");
                        setTextAlphaOf(VEditLayoutButton.this, fraction);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Minus one clears the text and restores the full text colours.
                        setTextAlphaOf(VEditLayoutButton.this, -1f);
                    }
                };
            }
            if (iconTintListener == null) {
                iconTintListener = new IconAnimator.AnimatorCallback() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Zero hides the icon and also starts its animation, so it runs while
                        // fading in.
                        setIconAlphaOf(VEditLayoutButton.this, 0f);
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = (Float) animator
                                .getAnimatedValue("alpha");
                        setIconAlphaOf(VEditLayoutButton.this, fraction);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setIconAlphaOf(VEditLayoutButton.this, 1.0f);
                    }
                };
            }

            initIconAnimator();
            // Listeners are re-attached on each call because the same animator also serves
            // setTextByAnim.
            iconAnimator.setShowIconListeners(iconFadeListener, iconTintListener);
            iconAnimator.startShowIcon();
        }
    }

    /**
     * Cross-fades from icon to text. The text is only stored here and applied when the fade-in
     * starts, so of several calls before it starts the last text wins.
     */
    public void setTextByAnim(CharSequence text) {
        pendingAnimText = text;
        // 动画后显示文本
        if (textFadeInListener == null) {
            textFadeInListener = new IconAnimator.AnimatorCallback() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setTextAlphaOf(VEditLayoutButton.this, 0f);
                    // clearImage is false so the icon stays until the fade-out callback removes
                    // it.
                    setTextInternal(pendingAnimText, false);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (Float) animator
                            .getAnimatedValue("alpha");
                    setTextAlphaOf(VEditLayoutButton.this, fraction);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setTextAlphaOf(VEditLayoutButton.this, 1.0f);
                }
            };
        }
        // 动画后隐藏图标
        if (textFadeOutListener == null) {
            textFadeOutListener = new IconAnimator.AnimatorCallback() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The icon starts its fade-out from its full saved alpha.
                    setIconAlphaOf(VEditLayoutButton.this, 1.0f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (Float) animator
                            .getAnimatedValue("alpha");
                    setIconAlphaOf(VEditLayoutButton.this, fraction);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Minus one stops the icon animation, removes the icon and restores its saved
                    // alpha.
                    setIconAlphaOf(VEditLayoutButton.this, -1f);
                }
            };
        }

        initIconAnimator();
        iconAnimator.setShowTextListeners(textFadeInListener, textFadeOutListener);
        iconAnimator.startShowText();
    }

    // 实现ISystemColorRom14接口，应用系统颜色
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // Day mode: index 2 is the primary colour for icon, text and background, with 0xFFFFFFFF
        // passed as the fallback; the circle path takes index 0 and the point path index 2.
        int primaryColor = VCollectionUtils.getItem(systemColors, 2, 0xFFFFFFFF);
        setMenuIconSystemColor(primaryColor, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColor, 0, 0);
        setBgColorByFollowSystemColor(primaryColor, 0);

        //圆圈颜色
        this.circleColor = VCollectionUtils.getItem(systemColors, 0, 0xFFFFFFFF);
        //圆点颜色
        this.pointColor = VCollectionUtils.getItem(systemColors, 2, 0xFFFFFFFF);
        updateSvgColors(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        // Night mode overlays white on index 2 for the primary colour; the circle path takes index
        // 3 and the point path index 1.
        int primaryColor = VThemeIconUtils.overlayColorWhite(VCollectionUtils.getItem(systemColors, 2, 0xFFFFFFFF));
        setMenuIconSystemColor(primaryColor, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColor, 0, 0);
        setBgColorByFollowSystemColor(primaryColor, 0);
        //圆圈颜色
        this.circleColor = VCollectionUtils.getItem(systemColors, 3, 0xFFFFFFFF);
        //圆点颜色
        this.pointColor = VCollectionUtils.getItem(systemColors, 1, 0xFFFFFFFF);
        updateSvgColors(getImageDrawable());
    }

    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        // A primary colour of 0 leaves every colour unchanged; otherwise the paths go back to
        // their defaults.
        int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
        if(primaryColor == 0) {
            return;
        }
        setMenuIconSystemColor(primaryColor, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColor, 0, 0);
        setBgColorByFollowSystemColor(primaryColor, 0);
        this.circleColor = defaultCircleColor;
        this.pointColor = defaultPointColor;
        updateSvgColors(getImageDrawable());
    }

    @Override
    public void setMyDynamicColor() {
        // For romVersion 7 and up both paths use primary colours; below that the circle is the
        // neutral colour at 10% alpha.
        int mPrimaryForceLiteColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int mNeutralForceLiteColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        setMenuIconSystemColor(mPrimaryForceLiteColor, mNeutralForceLiteColor, 0, 0);
        setTextColorByFollowSystemColor(mPrimaryForceLiteColor, 0, 0);
        setBgColorByFollowSystemColor(mPrimaryForceLiteColor, 0);

        //圆圈颜色
        //圆点颜色
        if (romVersion >= 7) {
            this.circleColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_30);
            this.pointColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        } else {
            this.pointColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            this.circleColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10), 0.1f);
        }
        updateSvgColors(getImageDrawable());
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night variant: primary colour for the icon and text, with the second colour passed as
        // select colour and -1 as alpha; below romVersion 7 the circle is a neutral colour at 20%
        // alpha.
        int mPrimaryForceLiteColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int mNeutralForceLiteColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        setMenuIconSystemColor(mPrimaryForceLiteColor, 0, mNeutralForceLiteColor, -1);
        setTextColorByFollowSystemColor(mPrimaryForceLiteColor, mNeutralForceLiteColor, -1);
        setBgColorByFollowSystemColor(mPrimaryForceLiteColor, -1);

        //圆圈颜色
        //圆点颜色
        if (romVersion >= 7) {
            this.circleColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_90);
            this.pointColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        } else {
            this.pointColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            this.circleColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2f);
        }
        updateSvgColors(getImageDrawable());
    }

    public Drawable getImageDrawable() {
        return iconDrawable;
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    /**
     * Identity check first; removing needs only a redraw, while a new background also needs layout
     * so its rect is recomputed.
     */
    public void setUIModeBackground(GradientDrawable drawable) {
        if (uiModeBgDrawable == drawable) return;
        if (drawable == null) {
            releaseUIModeBg();
            this.invalidate();
            return;
        }
        // 绑定新的背景
        attachUIModeBg(drawable);
        this.requestLayout();
        this.invalidate();
    }

    /**
     * 获取实际显示的图标高度，图标大小受到限制
     */
    public int getRealIconSizeLimited() {
        // 使用setImageDrawableHeight、setImageDrawableWidth方法设置了高度限制，使用限制值，否则使用默认值
        if (isUseCustomIconSize()) return customIconSize;
        else if (ToolbarStyleUtils.isTypeTwoOrThree(curUIMode)) return compactIconSize;
        else {
            // Precedence: a custom size, then the compact size in modes matched by
            // isTypeTwoOrThree, then the default limit passed through getLimitedFontSize.
            return getLimitedFontSize(iconSizeLimit);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a night switch colours are re-applied only when toolbar.L() holds; any other
        // configuration change re-applies them unconditionally.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiModeNight != newNightMode) {
            uiModeNight = newNightMode;
            if (toolbar.L()) {
                ToolbarStyleUtils.applySystemColor(context, getVToolBar(), this);
            }
        } else {
            ToolbarStyleUtils.applySystemColor(context, getVToolBar(), this);
        }

    }

    // ==================== 生命周期方法 ====================
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // changedView may be an ancestor, so the stored value is the visibility that changed, not
        // necessarily this view's own.
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        checkRealVisiable();
        if (toolbar != null) {
            ToolbarStyleUtils.applySystemColor(context, toolbar, this);
        }
    }

    /**
     * Forwards real visibility to the icon without restarting it, and pauses or resumes its
     * animation only if one was requested.
     */
    public synchronized void invokeRealVisiableChange(boolean realVisible) {
        if (this.realVisible == realVisible) {
            return;
        }
        this.realVisible = realVisible;
        if (iconDrawable != null) {
            iconDrawable.setVisible(realVisible, false);
        }
        if (iconAnimating && iconDrawable instanceof Animatable) {
            if (realVisible) {
                startIconAnimation();
            } else {
                stopIconAnimation();
            }
            // stopIconAnimation clears iconAnimating, so it is set back to keep the resume pending
            // for the next time the view becomes visible.
            iconAnimating = true;
        }
    }

    public void checkRealVisiable() {
        // Real visibility needs both window attachment and the last reported visibility being
        // VISIBLE.
        boolean myVisiable = attachedToWindow && visibility == View.VISIBLE;
        invokeRealVisiableChange(myVisiable);
    }

    @Override
    public void onAttachedToWindow() {
        // Each lifecycle callback records its state before recomputing real visibility, since the
        // check reads only the stored fields.
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        checkRealVisiable();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        checkRealVisiable();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visibility = visibility;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // The aggregated flag is not stored; this only re-runs the check with the stored fields.
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    // ==================== 重写方法 ====================
    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.visibility = visibility;
        checkRealVisiable();
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // hasFrame is set before the icon bounds are recomputed so configureIconBounds can scale
        // now that the view has a size.
        boolean changed = super.setFrame(l, t, r, b);
        hasFrame = true;
        // The recomputed bounds are applied to the icon, and a new layout pass follows when they
        // change.
        if (iconDrawable != null) {
            Rect bounds = configureIconBounds(iconDrawable);
            // A layout pass is requested only when the bounds changed; the next setFrame then
            // finds equal bounds and stops.
            if (!bounds.equals(iconDrawable.getBounds())) {
                iconDrawable.setBounds(bounds);
                iconWidth = bounds.width();
                iconHeight = bounds.height();
                requestLayout();
                invalidate();
            }
        }
        return changed;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Overlapping rendering is reported only while the inherited background has a current
        // drawable.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // The icon and mode background are drawn by this view, so they must be accepted here for
        // their invalidation and scheduling to take effect.
        boolean verified = super.verifyDrawable(who);
        if (!verified) {
            if (iconDrawable != null && who == iconDrawable) {
                return true;
            }
        }
        if (!verified) {
            if (uiModeBgDrawable != null && who == uiModeBgDrawable) {
                return true;
            }
        }
        return verified;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported to accessibility services as a button.
        return Button.class.getName();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getLayout() holds the current text layout read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int textWidth = 0;
        int sizeCal = 0;

        // Background modes size for either the icon or the text plus base padding and insets;
        // other modes use base padding only, taking the wider of icon and text when an
        // icon-enabled mode also has text.
        if (ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            if (ToolbarStyleUtils.isTypeEnabled(curUIMode)) {
                sizeCal = getRealIconSizeLimited() + basePadding.left + basePadding.right + modeInsets.left + modeInsets.right;
            } else {
                textWidth = getLayoutWidthByEllpsized(getLayout());
                sizeCal = textWidth + basePadding.left + basePadding.right + modeInsets.left + modeInsets.right;
            }

        } else {
            // Example without background: icon limit 24 and padding 16+16 give 56; text 40 wide
            // gives 72, so 72 is requested.
            if (ToolbarStyleUtils.isTypeEnabled(curUIMode)) {
                sizeCal = getRealIconSizeLimited() + basePadding.left + basePadding.right;
                if (!VStringUtils.isEmpty(getText() + "")) {
                    textWidth = getLayoutWidthByEllpsized(getLayout());
                    sizeCal = Math.max(sizeCal,
                            textWidth + basePadding.left + basePadding.right);
                }
            } else {
                textWidth = getLayoutWidthByEllpsized(getLayout());
                sizeCal = textWidth + basePadding.left + basePadding.right;
            }
        }

        // An AT_MOST spec of the computed width, resolved against the capped width, keeps the
        // result at or below both.
        int widthMeasureSpecResolve = MeasureSpec.makeMeasureSpec(sizeCal, MeasureSpec.AT_MOST);
        int measuredWidth = View.resolveSizeAndState(getButtonWidth_setMaxWidth(sizeCal), widthMeasureSpecResolve, 0);
        // Height is the spec's size resolved against the spec itself.
        final int measuredHeight = View.resolveSizeAndState(heightSize, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // The icon rect comes first because the icon-mode background is positioned from it.
        getIcon_canvasRect();// 更新当前View的图标区域
        getUIModeBg_canvasRect();// 更新背景区域
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // scrollX is added to both drawings so they follow horizontal scrolling like the text.
        final int scrollX = getScrollX();

        //绘制背景
        if (uiModeBgDrawable != null) {
            // 在绘制Drawable之前调用这个方法，以保存canvas的当前状态。这个方法通常用于实现嵌套的绘制，即在当前绘制状态之上再次绘制一部分内容。
            int saveCount = canvas.getSaveCount();
            // Background and icon are painted before super.draw, so the inherited background and
            // the text are painted over them.
            canvas.save();
            int left = uiModeBgRect.left + scrollX;
            int top = uiModeBgRect.top;
            // 在绘制Drawable之前使用canvas.translate()方法移动canvas，可以确保Drawable是基于正确的位置进行绘制的。
            canvas.translate(left, top);
            if (iconMatrix != null) {
                canvas.concat(iconMatrix);
            }
            uiModeBgDrawable.draw(canvas);
            // 绘制完成后，使用canvas.translate()方法再将canvas的原始状态恢复。
            canvas.translate(-left, -top);
            // 用save()保存了canvas的状态，所以在绘制完Drawable之后，我们需要用restoreToCount()恢复canvas的状态。
            canvas.restoreToCount(saveCount);
        }
        //绘制图标
        if (iconDrawable != null && iconWidth != 0 && iconHeight != 0) {
            // The icon is skipped while its width or height is 0.
            int saveCount = canvas.getSaveCount();
            int left = iconRect.left + scrollX;
            int top = iconRect.top;
            // 在绘制Drawable之前使用canvas.translate()方法移动canvas，可以确保Drawable是基于正确的位置进行绘制的。
            canvas.translate(left, top);
            if (iconMatrix != null) {
                canvas.concat(iconMatrix);
            }
            iconDrawable.draw(canvas);

            // 绘制完成后，使用canvas.translate()方法再将canvas的原始状态恢复。
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        super.draw(canvas);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (iconDrawable != null) {
            iconDrawable.setLayoutDirection(layoutDirection);
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.setLayoutDirection(layoutDirection);
        }
    }

    // ==================== 状态管理 ====================
    @Override
    public void drawableStateChanged() {
        // Each drawable is invalidated only when setState reports a change.
        super.drawableStateChanged();

        if (iconDrawable != null && iconDrawable.isStateful() && iconDrawable.setState(getDrawableState())) {
            invalidateDrawable(iconDrawable);
        }
        if (uiModeBgDrawable != null && uiModeBgDrawable.isStateful() && uiModeBgDrawable.setState(getDrawableState())) {
            invalidateDrawable(uiModeBgDrawable);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Hotspots are forwarded so touch feedback in these drawables starts at the touch point.
        super.drawableHotspotChanged(x, y);
        if (iconDrawable != null) {
            iconDrawable.setHotspot(x, y);
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.setHotspot(x, y);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Skips any running state transitions of both drawables, as the inherited drawables do.
        super.jumpDrawablesToCurrentState();
        if (iconDrawable != null) {
            iconDrawable.jumpToCurrentState();
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.jumpToCurrentState();
        }
    }

    // ==================== 实现ISystemColorRom14接口 ====================
    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
        this.circleColor = defaultCircleColor;
        this.pointColor = defaultPointColor;
        updateSvgColors(getImageDrawable());
    }

    /**
     * Non-default icons are reloaded from iconResId without any tint; default icons are tinted by
     * mode, and a 0 colour leaves the tint unchanged or falls back as shown below.
     */
    public final void setMenuIconSystemColor(int iconColor, int moreIconColor, int textSelectColor, int alpha) {
        if (!followSystemColor) return;
        // 非默认图标时重新加载原图标
        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(iconResId)) {
                setIcon(VResUtils.getDrawable(context, iconResId, true));
            }
            return;
        }
        if (ToolbarStyleUtils.isTypeOneOrTwo(curUIMode)) {
            if (iconColor != 0) {
                tintIcon(ToolbarStyleUtils.createColorStateList(iconColor, alpha), PorterDuff.Mode.SRC_IN);
            }
        } else if (ToolbarStyleUtils.isTypeThreeOfV(curUIMode)) {
            if (textSelectColor == 0) {
                tintIcon(ToolbarStyleUtils.createColorStateList(VResUtils.getColor(context, solidIconColorRes), alpha), PorterDuff.Mode.SRC_IN);
            } else {
                tintIcon(ToolbarStyleUtils.createColorStateList(textSelectColor, alpha), PorterDuff.Mode.SRC_IN);
            }
        } else if (ToolbarStyleUtils.isTypeZeroStrict(curUIMode)) {
            if (moreIconColor == 0) {
                setDefaultIconTint();
            } else {
                tintIcon(VViewUtils.generateStateListColorsByColor(moreIconColor), PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * Modes passing isTypeFiveOrTwo take the default colour, those passing isTypeSixOrThree the
     * select colour or the filled-mode resource when it is 0, remaining background modes keep
     * their text colour, and other modes take the default colour.
     */
    public void setTextColorByFollowSystemColor(int textDefaultColor, int ltextSelectColor, int alpha) {
        if (!followSystemColor) return;
        if (ToolbarStyleUtils.isTypeFiveOrTwo(curUIMode)) {
            VViewUtils.setTextColor(this, ToolbarStyleUtils.createColorStateList(textDefaultColor, alpha));
        } else if (ToolbarStyleUtils.isTypeSixOrThree(curUIMode)) {
            if (ltextSelectColor == 0) {
                VViewUtils.setTextColor(this, ToolbarStyleUtils.createColorStateList(VResUtils.getColor(context, solidTextColorRes), alpha));
            } else {
                VViewUtils.setTextColor(this, ToolbarStyleUtils.createColorStateList(ltextSelectColor, alpha));
            }
        } else if (ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            //   该模式下不更换文字颜色
        } else {
            VViewUtils.setTextColor(this, ToolbarStyleUtils.createColorStateList(textDefaultColor, alpha));
        }
    }

    /**
     * In background modes the same colour list tints both cached backgrounds; otherwise the
     * inherited view background is reset through VViewUtils.
     */
    public void setBgColorByFollowSystemColor(int textColor, int alpha) {
        if (followSystemColor && ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {

            ColorStateList backgroundColor = ToolbarStyleUtils.createColorStateList(textColor, alpha);
            ToolbarStyleUtils.applyBackgroundTint(context, outlineBgDrawable, curUIMode, backgroundColor);
            ToolbarStyleUtils.applyBackgroundTint(context, solidBgDrawable, curUIMode, backgroundColor);
        } else {
            VViewUtils.setBackground(this, null);
        }
    }

    /**
     * Same reload rule as setMenuIconSystemColor; default icons get the edit-button text colour,
     * the filled-mode icon colour or the general menu tint, by mode.
     */
    public void setDefaultIconTint() {
        if (!followSystemColor) return;
        // 非默认图标时重新加载原图标
        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(iconResId)) {
                setIcon(VResUtils.getDrawable(context, iconResId, true));
            }
        } else {
            tintIcon(ToolbarStyleUtils.isTypeOneOrTwo(curUIMode) ?
                            VViewUtils.generateStateListColorsByColor(ToolbarStyleUtils.getEditButtonTextColor(context, darkMode)) :
                            ToolbarStyleUtils.isTypeSixOrThree(curUIMode) ?
                                    VViewUtils.generateStateListColorsByColorResId(context, solidIconColorRes) :
                                    VViewUtils.generateStateListColorsByColorResId(context, iconTintColorRes),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The first and third branches use the same edit-button text colour; remaining background
     * modes get a null colour list.
     */
    private void setDefaultTextColor() {
        if (!followSystemColor) return;
        boolean isFilledUiMode = ToolbarStyleUtils.isTypeSixOrThree(curUIMode);
        boolean isFiveOrTwoUiMode = ToolbarStyleUtils.isTypeFiveOrTwo(curUIMode);
        if (isFiveOrTwoUiMode) {
            VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColor(ToolbarStyleUtils.getEditButtonTextColor(context, darkMode)));
        } else if (isFilledUiMode) {
            VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColorResId(context, solidTextColorRes));
        } else if (!ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColor(ToolbarStyleUtils.getEditButtonTextColor(context, darkMode)));
        } else {
            VViewUtils.setTextColor(this, (ColorStateList) null);
        }
    }

    /**
     * Builds defaultStateColors here if setCurMenuViewUIMode has not, then tints only the
     * background of the current mode family.
     */
    public void setDefaultBgColor() {
        if (followSystemColor && ToolbarStyleUtils.isTypeTwoThreeFiveSix(curUIMode)) {
            if (defaultStateColors == null) {
                defaultStateColors = VViewUtils.generateStateListColorsByColor(ToolbarStyleUtils.getEditButtonTextColor(context, darkMode));
            }
            if (ToolbarStyleUtils.isTypeFiveOrTwo(curUIMode)) {
                ToolbarStyleUtils.applyBackgroundTint(context, solidBgDrawable, curUIMode, defaultStateColors);
            } else if (ToolbarStyleUtils.isTypeSixOrThree(curUIMode)) {
                ToolbarStyleUtils.applyBackgroundTint(context, outlineBgDrawable, curUIMode, defaultStateColors);
            }
        } else {
            VViewUtils.setBackground(this, null);
        }
    }

    public final void updateSvgColors(Drawable mDrawable) {
        // A fresh map per call keyed by the two path names; VSvgColorUtils applies it to the given
        // drawable.
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(circlePathName, circleColor);
        colorMap.put(pointPathName, pointColor);
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(mDrawable, colorMap, 1);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Re-applies mutate and state, then invalidates the whole view because these drawables are
        // painted at offsets, not in their own bounds.
        super.invalidateDrawable(drawable);
        if (drawable == iconDrawable) {
            applyIconTint();
            invalidate();
        }
        if (drawable == uiModeBgDrawable) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // The snapshot is refreshed after every colour change here, including those from
        // setTextColorFollowSystem.
        super.setTextColor(colors);
        this.textColorStates = getTextColors();
    }
}
