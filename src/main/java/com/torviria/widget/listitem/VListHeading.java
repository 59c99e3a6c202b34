/*
 * Builds a list heading row that, in the new style, creates, measures and places its own title,
 * summary, end arrow, loading indicator and an optional head widget. When shouldUseNewStyle is
 * false, the constructor builds a ListItemView and stores it in both compatDelegate and
 * styleHelper, and nearly every override below forwards to it and returns. In the new style the
 * constructor reads dimensions and XML attributes, and initViews creates the title and arrow;
 * summary and loading views are created on demand. onMeasure first measures the children, then
 * splits the free width between title and summary. onLayout places the children in a fixed order,
 * because later children read the positions of earlier ones. Colours come either from the base
 * applySystemColor or from system colour callbacks that re-tint the blue arrow.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;

import java.util.HashMap;

import app.access.AccessHighTextManager;
import app.pritadex.PritaDexHelper;
import app.view.ListItemView;
import app.view.ViewFactory;

/**
 * 列表组件--VListHeading
 */
public class VListHeading extends VListBase {

    /**
     * Drawable ids picked in createHeadWidget; onConfigurationChanged reloads the visible arrows
     * from these ids after a UI mode change.
     */
    public int blueArrowResId, upArrowResId, downArrowResId;
    /**
     * Image views created by createHeadWidget for widget types 16, 17 and 18. Each call creates a
     * fresh view and overwrites only its own field, so earlier arrows stay referenced.
     */
    public ImageView blueArrowView, upArrowView, downArrowView;
    /**
     * Button created by createHeadWidget for widget type 19.
     */
    public View blueArrowWidget;
    /**
     * Minimum row height in pixels, taken from the pad or phone dimension. It is also the height
     * of the arrow head widgets and the base of the card-padded minimum in onMeasure.
     */
    public int minHeight;
    /**
     * Width given to the arrow head widgets for types 16 to 18.
     */
    public int arrowSize;
    /**
     * Width and height of the square loading view.
     */
    public int loadingSize;
    /**
     * Initial max width of the summary view; onMeasure replaces it with the width it computes.
     */
    public int summaryMaxWidth;
    /**
     * Extra space added on top of a child's measured height when onMeasure derives the row's
     * minimum height.
     */
    public int minHeightPaddingTop;
    public int minHeightPaddingBottom;
    /**
     * Vertical offsets passed to layoutChildView. They are set in initViews and stay 0 until it
     * runs.
     */
    public int titlePaddingTop;
    public int arrowPaddingTop;
    public int loadingPaddingTop;
    public int blueArrowPaddingTop;
    //标题组件是否作为内容标题
    public boolean contentHeading = false;
    /**
     * Type last passed to createHeadWidget in the new style, stored even for types that yield no
     * view. layoutTextWidget reads it to pick the end inset and vertical offset.
     */
    public int headWidgetType;
    /**
     * Tint that setViewDefaultColor gives the blue arrow. It starts as the theme main colour and
     * is replaced by setArrowBlueWidgetColor.
     */
    public ColorStateList arrowBlueColor;
    /**
     * Fill colours for the down arrow's vector paths. It is cleared before each put, so it holds
     * at most one entry.
     */
    public HashMap svgFillColorMap = new HashMap<>();
    /**
     * Set only on the new-style path; the down arrow colour and fill choice depend on it.
     */
    public boolean isVos7Style = false;

    /**
     * Both shorter constructors chain to the four-argument one with zero defaults.
     */
    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads sizes and XML attributes for the new style, or hands everything to the legacy helper.
     */
    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The legacy branch returns before any dimension is read, so all size fields keep their
        // default of 0 there.
        if (shouldUseNewStyle(context)) {
            isVos7Style = VRomVersionUtils.isGreaterThanVos6_0(themedContext);
        } else {
            compatDelegate = styleHelper = new ListItemView(context, attrs, defStyleAttr, defStyleRes, this);
            return;
        }
        // sIsPad selects the taller pad dimension for the minimum height.
        minHeight = VResUtils.getDimensionPixelSize(themedContext, sIsPad ? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 : R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
        arrowSize = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        loadingSize = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
        summaryMaxWidth = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);
        minHeightPaddingTop = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
        minHeightPaddingBottom = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);
        setMinimumHeight(minHeight);
        // Each attribute below is applied only when present, so setters keep their own defaults
        // for absent ones.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, 0);
        if (typedArray.hasValue(R.styleable.VListHeading_title)) {
            setTitle(typedArray.getString(R.styleable.VListHeading_title));
        }
        if (typedArray.hasValue(R.styleable.VListHeading_showLoading)) {
            setLoadingVisible(typedArray.getBoolean(R.styleable.VListHeading_showLoading, false));
        }
        if (typedArray.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(typedArray.getString(R.styleable.VListHeading_summary));
        }
        // A head widget is resolved in this order. Types 16 to 19 get a view built here and placed
        // in child slot 4. Type 4 passes its widgetLayout resource id to setSize, and only when
        // that attribute exists. Any other type goes to setWidgetType, which tries
        // createHeadWidget again and then falls back to the base.
        if (typedArray.hasValue(R.styleable.VListHeading_headWidgetType)) {
            final int headWidgetType = typedArray.getInt(R.styleable.VListHeading_headWidgetType, 1);
            View headWidget = createHeadWidget(headWidgetType, typedArray);
            if (headWidget != null) {
                setChildView(4, headWidget);
            } else if (headWidgetType == 4) {
                if (typedArray.hasValue(R.styleable.VListHeading_widgetLayout)) {
                    setSize(headWidgetType, typedArray.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                }
            } else {
                setWidgetType(headWidgetType);
            }
        }
        // This is read after the head widget step, so a setWidgetType call made above still sees
        // contentHeading as false.
        if (typedArray.hasValue(R.styleable.VListHeading_isContentHeading)) {
            contentHeading = typedArray.getBoolean(R.styleable.VListHeading_isContentHeading, false);
        }
        // Default blue arrow tint; setViewDefaultColor applies it whenever no system colour is in
        // effect.
        arrowBlueColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(themedContext));
        // setAccessibilityHeading exists only from API 28, so older releases skip marking the row
        // as a heading.
        if (Build.VERSION.SDK_INT >= 28) {
            setAccessibilityHeading(true);
        }
        // The TypedArray is recycled only after every attribute, including the head widget text
        // read in createHeadWidget, has been consumed.
        typedArray.recycle();
    }

    /**
     * Creates the title view once and hides it until a title is set; later calls do nothing while
     * titleView exists.
     */
    private void createTitleView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.resetState();
            return;
        }
        if (titleView == null) {
            titleView = new ClickableSpanTextView(themedContext);
            // readNativeIdFlag chooses between the platform title id and the library's own id, so
            // lookups by id must match the same flag.
            if (readNativeIdFlag(themedContext)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(GONE);
            // Text size is 14sp overseas, otherwise 12sp on pads and 13sp on phones.
            if (VReflectionUtils.isOverSeas()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            }
            // A view created while the row is disabled starts disabled, so it matches views
            // created before setEnabled(false).
            if (!isEnabled()) {
                setViewEnabled(titleView, false);
            }
            // The chosen colour resource is kept in titleColorRes, because setViewDefaultColor
            // reapplies it on overseas builds.
            int resTitleColor = isDomesticRom16(themedContext) ? R.color.torviria_vlistitem_heading_title_color_rom15_0 : R.color.torviria_vlistitem_heading_title_color_rom13_0;
            titleColorRes = VGlobalThemeUtils.getGlobalIdentifier(themedContext, resTitleColor, isGlobalThemeApplied, "vigour_text_color_primary_light", "color", "vivo");
            titleView.setTextColor(VResUtils.getColor(themedContext, titleColorRes));
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(titleView, 500);
            } else {
                VTextWeightUtils.setTextWeight65(titleView);
            }
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // With width 0 in the layout params, measureChild in onMeasure yields a measured width
            // of 0. The real width comes from the measureTextView calls that follow it.
            ViewGroup.LayoutParams titleParams = generateDefaultLayoutParams();
            titleParams.width = 0;
            addView(titleView, titleParams);
            // On domestic 16 the title wraps to at most two lines and ends with an ellipsis.
            if (isDomesticRom16(themedContext)) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Creates the hidden end arrow once and picks either a symbol-based or a theme-resource image.
     */
    private void createArrowView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onShow();
            return;
        }
        if (arrowView == null) {
            arrowView = new ImageView(themedContext);
            arrowView.setId(R.id.arrow);
            arrowView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabled(arrowView, false);
            }
            // sUseFLayoutMeasure picks between two right-arrow drawables, and the vos7 drawable
            // overrides both when the ROM is newer than 6.0.
            int resArrowId = sUseFLayoutMeasure ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            resArrowId = VRomVersionUtils.isGreaterThanVos6_0(themedContext) ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 : resArrowId;
            // The symbol path runs only without a global theme and on ROM 13 or later or vos7.
            // Otherwise the drawable id goes through the global theme lookup with its flag forced
            // to true.
            if (!isGlobalThemeApplied && (VRomVersionUtils.getMergedRomVersion(themedContext) >= 13 || VRomVersionUtils.isGreaterThanVos6_0(themedContext))) {
                arrowDrawableRes = resArrowId;
                Drawable arrowDrawable = VResUtils.getDrawable(themedContext, resArrowId);
                arrowColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                // Only domestic 16 tints the fallback arrow with arrowColorRes; other ROMs use the
                // drawable's own colours.
                if (VRomVersionUtils.isDomesticStyle16(themedContext)) {
                    arrowDrawable = VViewUtils.tintDrawableColor(arrowDrawable, ColorStateList.valueOf(VResUtils.getColor(themedContext, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                }
                // The helper receives the possibly tinted drawable as fallback, with a fixed size
                // and auto-mirroring for RTL.
                PritaDexHelper.getInstance().setSymbolToView(arrowView, new PritaDexHelper.Params().setSymbolCode(1049896).setSymbolType(SymbolType.VLISTHEADING_ARROW).setColorType(ColorType.ICON_G6).setFixedDrawableSize(true).setAutoMirror(true).setFallbackDrawable(arrowDrawable));
            } else {
                // The chained assignment stores the resolved id in arrowDrawableRes and uses it
                // for the image.
                int globalResId = arrowDrawableRes = VGlobalThemeUtils.getGlobalIdentifier(themedContext, resArrowId, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                arrowView.setImageResource(globalResId);
            }
            final ViewGroup.LayoutParams arrowParams = generateDefaultLayoutParams();
            addView(arrowView, arrowParams);
        }
    }

    /**
     * Creates the loading view only when it is first shown, sized loadingSize by loadingSize.
     */
    private void createLoadingView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onHide();
            return;
        }
        if (loadingView == null) {
            loadingView = ViewFactory.createProgressBar(themedContext);
            loadingView.setId(R.id.loading);
            loadingView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabled(loadingView, false);
            }
            ViewGroup.LayoutParams loadingParams = new ViewGroup.LayoutParams(loadingSize, loadingSize);
            addView(loadingView, loadingParams);
        }
    }

    /**
     * Builds a two-entry tint. The first state set matches only views that are enabled and
     * pressed, and gives them the colour with alpha 77 out of 255. The empty set matches every
     * other state and keeps the colour unchanged.
     */
    private ColorStateList createTintStateList(final int color) {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getTextColor(color);
        }
        final int[][] states = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[]{}};
        final int disabledColor = VResUtils.setAlphaComponent(color, 77);
        final int[] colors = new int[]{disabledColor, color};
        return new ColorStateList(states, colors);
    }

    /**
     * Builds the view for head types 16 to 19 and returns null for any other type, so callers fall
     * back to the base widget handling. All cases share one default LayoutParams object. The
     * arrows get a fixed box of arrowSize by minHeight.
     */
    private View createHeadWidget(int widgetType, TypedArray typedArray) {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.createChildView(widgetType, typedArray);
        }
        ViewGroup.LayoutParams headParams = generateDefaultLayoutParams();
        headWidgetType = widgetType;
        switch (widgetType) {
            case 17:
                upArrowView = new ImageView(themedContext);
                upArrowResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                arrowColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable upDrawable = VResUtils.getDrawable(themedContext, upArrowResId);
                // The up arrow is tinted with arrowColorRes except on domestic 16. With a global
                // theme the drawable is set directly; otherwise it is only the symbol helper's
                // fallback.
                if (!VRomVersionUtils.isDomesticStyle16(themedContext)) {
                    upDrawable = VViewUtils.tintDrawableColor(upDrawable, ColorStateList.valueOf(VResUtils.getColor(themedContext, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                }
                if (isGlobalThemeApplied) {
                    upArrowView.setImageDrawable(upDrawable);
                } else {
                    PritaDexHelper.getInstance().setSymbolToView(upArrowView, new PritaDexHelper.Params().setSymbolCode(1049897).setSymbolType(SymbolType.VLISTHEADING_ARROW).setColorType(ColorType.ICON_G6).setFallbackDrawable(upDrawable));
                }
                upArrowView.setClickable(true);
                upArrowView.setScaleType(ImageView.ScaleType.CENTER);
                // A fixed box with ScaleType.CENTER keeps the icon centred over the full row
                // height. It also gives layoutTextWidget a known measured width.
                headParams.height = minHeight;
                headParams.width = arrowSize;
                upArrowView.setLayoutParams(headParams);
                upArrowView.setFocusableInTouchMode(false);
                upArrowView.setFocusable(false);
                // The arrow is clickable, but keyboard focus and accessibility services skip it
                // and treat the row as one item.
                upArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                return upArrowView;
            case 16:
                blueArrowView = new ImageView(themedContext);
                blueArrowResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable blueDrawable = VResUtils.getDrawable(themedContext, blueArrowResId);
                if (isGlobalThemeApplied) {
                    blueArrowView.setImageDrawable(blueDrawable);
                } else {
                    PritaDexHelper.getInstance().setSymbolToView(blueArrowView, new PritaDexHelper.Params().setSymbolCode(1048887).setSymbolType(SymbolType.VLISTHEADING_ICON).setColorType(ColorType.ICON_G2).setAutoMirror(true).setFallbackDrawable(blueDrawable));
                }
                blueArrowView.setClickable(true);
                // Only the blue arrow gets the press animation through a touch listener.
                VViewUtils.setClickAnimByTouchListener(blueArrowView);
                blueArrowView.setScaleType(ImageView.ScaleType.CENTER);
                headParams.height = minHeight;
                headParams.width = arrowSize;
                blueArrowView.setLayoutParams(headParams);
                blueArrowView.setFocusableInTouchMode(false);
                blueArrowView.setFocusable(false);
                blueArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                return blueArrowView;
            case 18:
                downArrowView = new ImageView(themedContext);
                downArrowView.setClickable(true);
                downArrowView.setScaleType(ImageView.ScaleType.CENTER);
                downArrowResId = VRomVersionUtils.isGreaterThanVos6_0(themedContext) ? R.drawable.torviria_vlistitem_icon_arrow_down_normal_vos7_0 : R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                // Only the combination of vos7 style and the high-text accessibility setting
                // selects the accessibility arrow colour.
                boolean accessbilityOpen = AccessHighTextManager.getInstance().isAccessHighTextOpen(themedContext);
                arrowColorRes = isVos7Style && accessbilityOpen ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable downDrawable = VResUtils.getDrawable(themedContext, downArrowResId);
                // On domestic 16, only the vos7 style recolours the vector through the fill map,
                // under the single key ARROW_DOWN_NORMAL. Otherwise the drawable stays as loaded.
                // Other ROMs tint the whole drawable with SRC_IN.
                if (VRomVersionUtils.isDomesticStyle16(themedContext)) {
                    if (isVos7Style) {
                        if (svgFillColorMap != null) {
                            svgFillColorMap.clear();
                            svgFillColorMap.put("ARROW_DOWN_NORMAL", themedContext.getResources().getColor(arrowColorRes));
                        }
                        downDrawable = VSvgColorUtils.getVectorDrawableAfterFillColor(downDrawable, svgFillColorMap);
                    }
                } else {
                    downDrawable = VViewUtils.tintDrawableColor(downDrawable, ColorStateList.valueOf(VResUtils.getColor(themedContext, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                }
                if (isGlobalThemeApplied) {
                    downArrowView.setImageDrawable(downDrawable);
                } else {
                    PritaDexHelper.getInstance().setSymbolToView(downArrowView, new PritaDexHelper.Params().setSymbolCode(1049898).setSymbolType(SymbolType.VLISTHEADING_ARROW).setColorType(ColorType.ICON_G6).setFallbackDrawable(downDrawable));
                }
                headParams.height = minHeight;
                headParams.width = arrowSize;
                downArrowView.setLayoutParams(headParams);
                downArrowView.setFocusableInTouchMode(false);
                downArrowView.setFocusable(false);
                downArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                return downArrowView;
            case 19:
                blueArrowWidget = ViewFactory.createButton(themedContext);
                blueArrowWidget.setClickable(true);
                // typedArray is null when called from setWidgetType, so the button then has no
                // text until setTextWidgetStr.
                if (typedArray != null) {
                    if (typedArray.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                        final String contentText = typedArray.getString(R.styleable.VListHeading_textWidgetStr);
                        ViewFactory.setButtonText(blueArrowWidget, contentText);
                    }
                }
                // The button keeps the default params; onMeasure caps its width at half the row's
                // content width.
                blueArrowWidget.setLayoutParams(headParams);
                return blueArrowWidget;
            default:
                return null;
        }
    }

    /**
     * 监听需要关心的布局显隐变化
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Whenever this view or an ancestor becomes VISIBLE, colours are re-applied, so system
        // colour changes made while hidden show up.
        super.onVisibilityChanged(changedView, visibility);
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.bindChild(changedView, visibility);
            return;
        }
        if (visibility == View.VISIBLE) {
            applySystemColor();
        }
    }

    /**
     * Right-aligns the summary against the nearest visible end element. This is why onLayout must
     * place the arrow and custom view first. In LTR, with width 1000, no end padding, marginEndPx
     * 48 and no arrow or widget, the end is 952; a 200px summary then starts at 752. The RTL
     * branch mirrors this from the left edge using the views' right edges.
     */
    private void layoutSummaryView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onFocus();
            return;
        }
        if (isLayoutRtl()) {
            int startX = getPaddingEnd();
            if ((arrowView != null) && (arrowView.getVisibility() != GONE)) {
                startX = arrowView.getRight();
                startX = startX + summaryMarginEnd;
            } else if ((customView != null) && (customView.getVisibility() != GONE)) {
                startX = customView.getRight();
                startX = startX + summaryMarginEnd;
            } else {
                startX += marginEndPx;
            }
            int endX = startX + summaryView.getMeasuredWidth();
            // The summary reuses titlePaddingTop, so it is centred on the same line as the title.
            layoutChildView(summaryView, startX, endX, getMeasuredHeight(), titlePaddingTop);
        } else {
            int endX = getWidth() - getPaddingEnd();
            if ((arrowView != null) && (arrowView.getVisibility() != GONE)) {
                endX = arrowView.getLeft();
                endX = endX - summaryMarginEnd;
            } else if ((customView != null) && (customView.getVisibility() != GONE)) {
                endX = customView.getLeft();
                endX = endX - summaryMarginEnd;
            } else {
                endX -= marginEndPx;
            }
            int startX = endX - summaryView.getMeasuredWidth();
            layoutChildView(summaryView, startX, endX, getMeasuredHeight(), titlePaddingTop);
        }
    }

    /**
     * Places the title at the start margin and clips its end so it never runs into the summary or
     * the custom widget. In LTR, with marginStartPx 48, a 700px title ends at 748. If the
     * summary's left is 752 and middleMargin is 24, the end is cut to 728. The RTL branch clips
     * only against the summary or widget and not against the row edge.
     */
    private void layoutTitleView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onBlur();
            return;
        }
        int newStartX = 0;
        int newEnd = 0;
        if (isLayoutRtl()) {
            newEnd = getWidth() - getPaddingStart() - marginStartPx;
            newStartX = newEnd - titleView.getMeasuredWidth();
            if ((summaryView != null) && (summaryView.getVisibility() != GONE)) {
                int startX = summaryView.getRight() + middleMargin;
                if (newStartX < startX) {
                    newStartX = startX;
                }
            } else if ((customView != null) && (customView.getVisibility() != GONE)) {
                int startX = customView.getRight() + iconTitleMargin;
                if (newStartX < startX) {
                    newStartX = startX;
                }
            }
        } else {
            newStartX = getPaddingStart() + marginStartPx;
            newEnd = newStartX + titleView.getMeasuredWidth();
            int min = getWidth() - getPaddingEnd() - marginEndPx;
            newEnd = Math.min(newEnd, min);
            if ((summaryView != null) && (summaryView.getVisibility() != GONE)) {
                int endX = summaryView.getLeft() - middleMargin;
                if (newEnd > endX) {
                    newEnd = endX;
                }
            } else if ((customView != null) && (customView.getVisibility() != GONE)) {
                int endX = customView.getLeft() - iconTitleMargin;
                if (newEnd > endX) {
                    newEnd = endX;
                }
            }
        }
        layoutChildView(titleView, newStartX, newEnd, getMeasuredHeight(), titlePaddingTop);
    }

    /**
     * Pins the arrow inside the end padding plus marginEndPx; the summary then positions itself
     * from the arrow's edge.
     */
    private void layoutArrowView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.layoutArrowView();
            return;
        }
        if (isLayoutRtl()) {
            int newStart = getPaddingEnd() + marginEndPx;
            int newEnd = newStart + arrowView.getMeasuredWidth();
            layoutChildView(arrowView, newStart, newEnd, getMeasuredHeight(), arrowPaddingTop);
        } else {
            int newEnd = getWidth() - getPaddingEnd() - marginEndPx;
            int newStartX = newEnd - arrowView.getMeasuredWidth();
            layoutChildView(arrowView, newStartX, newEnd, getMeasuredHeight(), arrowPaddingTop);
        }
    }

    /**
     * Pins the custom widget to the end edge. For type 16 the end inset shrinks by 14dp, and for
     * types 17 and 18 by 18dp, never below 0. With marginEndPx 60 and 18dp equal to 54px, the
     * inset becomes 6px. Type 16 uses blueArrowPaddingTop, type 19 uses titlePaddingTop, and the
     * rest use 0.
     */
    private void layoutTextWidget() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.startLoading();
            return;
        }
        if (isLayoutRtl()) {
            int newStart = getPaddingEnd() + marginEndPx;
            int newTop = 0;
            if (headWidgetType == 16) {
                newTop = blueArrowPaddingTop;
                newStart = getPaddingEnd() + Math.max(0, marginEndPx - VPixelUtils.dp2Px(14));
            } else if (headWidgetType == 19) {
                newTop = titlePaddingTop;
            } else if (headWidgetType == 18) {
                newStart = getPaddingEnd() + Math.max(0, marginEndPx - VPixelUtils.dp2Px(18));
            } else if (headWidgetType == 17) {
                newStart = getPaddingEnd() + Math.max(0, marginEndPx - VPixelUtils.dp2Px(18));
            }
            int newEnd = newStart + customView.getMeasuredWidth();
            layoutChildView(customView, newStart, newEnd, getMeasuredHeight(), newTop);
        } else {
            int newEnd = getWidth() - getPaddingEnd() - marginEndPx;
            int newTop = 0;
            if (headWidgetType == 16) {
                newTop = blueArrowPaddingTop;
                newEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEndPx - VPixelUtils.dp2Px(14));
            } else if (headWidgetType == 19) {
                newTop = titlePaddingTop;
            } else if (headWidgetType == 18) {
                newEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEndPx - VPixelUtils.dp2Px(18));
            } else if (headWidgetType == 17) {
                newEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEndPx - VPixelUtils.dp2Px(18));
            }
            int newStartX = newEnd - customView.getMeasuredWidth();
            layoutChildView(customView, newStartX, newEnd, getMeasuredHeight(), newTop);
        }
    }

    /**
     * Without sUseFLayoutMeasure, the loader sits just past the title's end plus summaryMarginEnd,
     * which needs the title laid out first. With it, the loader is pinned to the end edge like the
     * arrow. onMeasure reserves width to match each mode.
     */
    private void layoutLoadingView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.stopLoading();
            return;
        }
        if (isLayoutRtl()) {
            if (!sUseFLayoutMeasure) {
                int newEndX = titleView.getLeft() - summaryMarginEnd;
                int newStartX = newEndX - loadingView.getMeasuredWidth();
                layoutChildView(loadingView, newStartX, newEndX, getMeasuredHeight(), loadingPaddingTop);
            } else {
                int newStartX = getPaddingEnd() + marginEndPx;
                int newEndX = newStartX + loadingView.getMeasuredWidth();
                layoutChildView(loadingView, newStartX, newEndX, getMeasuredHeight(), loadingPaddingTop);
            }
        } else {
            if (!sUseFLayoutMeasure) {
                int newStartX = titleView.getRight() + summaryMarginEnd;
                int newEndX = newStartX + loadingView.getMeasuredWidth();
                layoutChildView(loadingView, newStartX, newEndX, getMeasuredHeight(), loadingPaddingTop);
            } else {
                int newEndX = getWidth() - getPaddingEnd() - marginEndPx;
                int newStartX = newEndX - loadingView.getMeasuredWidth();
                layoutChildView(loadingView, newStartX, newEndX, getMeasuredHeight(), loadingPaddingTop);
            }
        }
    }

    /**
     * Centres a child vertically inside the card paddings, which serve as top and bottom insets,
     * and returns its measured width. With height 200, zero card padding, child 60 and offset 10:
     * (200 - 60 - 10) / 2 + 0 + 10 = 75, so the child spans 75 to 135. The offset thus moves the
     * child down by half its value.
     */
    public final int layoutChildView(View childView, int startX, int endX, int containerHeight, int topBottomMargins) {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.measureChild(childView, startX, endX, containerHeight);
        }
        int childViewHeight = childView.getMeasuredHeight();
        int childViewWidth = childView.getMeasuredWidth();
        int childViewPaddingTop = cardPaddingStart;
        int container_no_padding = containerHeight - cardPaddingStart - cardPaddingEnd;
        int childViewTop = (container_no_padding - childViewHeight - topBottomMargins) / 2 + childViewPaddingTop + topBottomMargins;
        childView.layout(startX, childViewTop, endX, childViewTop + childViewHeight);
        return childViewWidth;
    }

    /**
     * Re-tints whatever drawable the blue arrow holds with SRC_IN; without a blue arrow nothing
     * happens.
     */
    private void setArrowBlueColor(ColorStateList colorStateList) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setIndicatorColor(colorStateList);
            return;
        }
        if (blueArrowView != null) {
            Drawable colorDrawable = blueArrowView.getDrawable();
            colorDrawable = VViewUtils.tintDrawableColor(colorDrawable, colorStateList, PorterDuff.Mode.SRC_IN);
            blueArrowView.setImageDrawable(colorDrawable);
        }
    }

    @Override
    public void initViews() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onPress();
            return;
        }
        titlePaddingTop = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_title_padding_top);
        arrowPaddingTop = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        loadingPaddingTop = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_load_padding_top);
        blueArrowPaddingTop = VResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        createTitleView();
        createArrowView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setSpacing(widthMeasureSpec, heightMeasureSpec);
            // WRAP_CONTENT passed as a measure spec decodes to a mode getDefaultSize doesn't
            // handle, so the height falls back to the suggested minimum height.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        if ((summaryView != null) && (summaryView.getVisibility() == VISIBLE)) {
            measureChild(summaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if ((arrowView != null) && (arrowView.getVisibility() == VISIBLE)) {
            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if ((customView != null) && (customView.getVisibility() != GONE)) {
            // The custom widget may use at most half of the content width. For a width of 1000,
            // middleMargin 24 and margins of 48 on each side, the cap is (1000 - 24 - 96) * 0.5 =
            // 440.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - middleMargin - marginStartPx - marginEndPx) * 0.5f), MeasureSpec.AT_MOST);
            measureChild(customView, childWidthMeasureSpec, heightMeasureSpec);
        }
        if ((loadingView != null) && (loadingView.getVisibility() != GONE)) {
            measureChild(loadingView, widthMeasureSpec, heightMeasureSpec);
        }
        if ((titleView != null) && (titleView.getVisibility() != GONE)) {
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        }
        // Natural widths of title and summary from measureTextWidth. They stay 0 for an absent or
        // gone view, which steers the branches below.
        int leftTextWidth = 0;
        int summaryWidth = 0;
        if ((titleView != null) && (titleView.getVisibility() != GONE)) {
            leftTextWidth = (int) measureTextWidth(titleView);
        }
        if ((summaryView != null) && (summaryView.getVisibility() != GONE)) {
            summaryWidth = (int) measureTextWidth(summaryView);
        }
        if (DEBUG) {
            VLogUtils.d("vlistitem_6.0.1.1", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + titleView.getText());
        }
        // usedWidth adds up the start and end margins and getWidgetWidth. The loader adds its
        // width, plus summaryMarginEnd when it follows the title. A visible summary adds
        // summaryMarginEnd unless widgetType is 1. Exactly one middleMargin is added if a loader,
        // custom widget or summary is shown.
        int usedWidth = marginStartPx + marginEndPx + getWidgetWidth();
        if ((loadingView != null) && (loadingView.getVisibility() == VISIBLE)) {
            int widgetWidth = sUseFLayoutMeasure ? loadingView.getMeasuredWidth() : (loadingView.getMeasuredWidth() + summaryMarginEnd);
            usedWidth += widgetWidth;
        }
        if ((summaryView != null) && (summaryView.getVisibility() == VISIBLE)) {
            int summarySpaceWidth = (widgetType == 1) ? 0 : summaryMarginEnd;
            usedWidth += summarySpaceWidth;
        }
        if ((loadingView != null) && (loadingView.getVisibility() != GONE)) {
            usedWidth += middleMargin;
        } else if ((customView != null) && (customView.getVisibility() != GONE)) {
            usedWidth += middleMargin;
        } else if ((summaryView != null) && (summaryView.getVisibility() != GONE)) {
            usedWidth += middleMargin;
        }
        int availableWidth = getMeasuredWidth() - usedWidth;
        if (DEBUG) {
            VLogUtils.d("vlistitem_6.0.1.1", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + titleView.getText());
        }
        // 35 percent of the free width; it limits the secondary text when the primary one would
        // need more than two lines.
        int maxLength = Math.round(availableWidth * 0.35f);
        // This branch runs when both texts together overflow and at least one would fill the free
        // width alone. The else branch covers texts that fit, or that overflow only in sum.
        if ((leftTextWidth + summaryWidth) > availableWidth && ((leftTextWidth >= availableWidth) || (summaryWidth >= availableWidth))) {
            // If both are too wide, each gets half; with 800px free, title and summary are both
            // capped at 400.
            if ((leftTextWidth >= availableWidth) && (summaryWidth >= availableWidth)) {
                int maxWidth = Math.round(availableWidth * 0.5f);
                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, maxWidth);
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, maxWidth);
                }
                if (DEBUG) {
                    VLogUtils.d("vlistitem_6.0.1.1", "divide equally:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                // Here the summary is narrower than the free width, so maxWidth is positive and
                // the division is defined. The summary keeps its width unless the title would need
                // more than two full lines. Example: 800 free, summary 300, title 1800 gives
                // maxWidth 500 and 3 lines. The summary is then capped at 280, and the title gets
                // 520.
                int maxWidth = availableWidth - summaryWidth;
                final int line = leftTextWidth / maxWidth;
                final int lineRem = leftTextWidth % maxWidth;
                if ((line > 2) || ((line == 2) && (lineRem != 0))) {
                    if (summaryWidth > maxLength) {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(maxLength);
                            measureTextView(summaryView, maxLength);
                        }
                        maxWidth = availableWidth - maxLength;
                    } else {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(summaryWidth);
                            measureTextView(summaryView, summaryWidth);
                        }
                    }
                } else {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                }
                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, maxWidth);
                if (DEBUG) {
                    VLogUtils.d("vlistitem_6.0.1.1", "leftTextWidth >= availableWidth" + " line:" + line + " mod:" + lineRem + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                // Mirror of the previous branch with the summary as the long text. Example: 800
                // free, title 200, summary 1000 gives maxWidth 600, one line plus remainder. The
                // title keeps 200 and the summary gets 600.
                int maxWidth = availableWidth - leftTextWidth;
                final int line = summaryWidth / maxWidth;
                final int lineRem = summaryWidth % maxWidth;
                if ((line > 2) || ((line == 2) && (lineRem != 0))) {
                    if (leftTextWidth > maxLength) {
                        titleView.setMaxWidth(maxLength);
                        measureTextView(titleView, maxLength);
                        maxWidth = availableWidth - maxLength;
                    } else {
                        titleView.setMaxWidth(leftTextWidth);
                        measureTextView(titleView, leftTextWidth);
                    }
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, maxWidth);
                }
                if (DEBUG) {
                    VLogUtils.d("vlistitem_6.0.1.1", "summaryWidth >= availableWidth" + " line:" + line + " mod:" + lineRem + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            }
        } else {
            // Neither text fills the row alone. The shorter one, with ties going to the summary,
            // is capped at half the free width, and the other gets the rest. Example: 800 free,
            // title 500, summary 450 gives a summary of 400 and a title of 400. With title 300 and
            // summary 200, the summary keeps 200 and the title may use 600.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int maxLength1 = Math.round(availableWidth * 0.5f);
            if (isTitleLayoutLonger) {
                int maxWidth = 0;
                if (summaryWidth > maxLength1) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(maxLength1);
                        measureTextView(summaryView, maxLength1);
                    }
                    maxWidth = availableWidth - maxLength1;
                } else {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                    maxWidth = availableWidth - summaryWidth;
                }
                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, maxWidth);
                if (DEBUG) {
                    VLogUtils.d("vlistitem_6.0.1.1", "isTitleLayoutLonger" + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength1 + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                int maxWidth = 0;
                if (leftTextWidth > maxLength1) {
                    titleView.setMaxWidth(maxLength1);
                    measureTextView(titleView, maxLength1);
                    maxWidth = availableWidth - maxLength1;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                    maxWidth = availableWidth - leftTextWidth;
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, maxWidth);
                }
                if (DEBUG) {
                    VLogUtils.d("vlistitem_6.0.1.1", "TitleLayoutLess" + " leftTextWidth:" + leftTextWidth + " maxLength:" + maxLength1 + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText() + " titleWidth:" + titleView.getMeasuredWidth());
                }
            }
        }
        // Card paddings raise the minimum to minHeight plus both paddings before the text-based
        // heights below are applied.
        if (cardPaddingStart != 0 || cardPaddingEnd != 0) {
            int totalHeight = minHeight + cardPaddingStart + cardPaddingEnd;
            setMinimumHeight(totalHeight);
            if (DEBUG) {
                VLogUtils.i("vlistitem_6.0.1.1", "increasePaddingTop: " + VPixelUtils.px2dp(cardPaddingStart) + "mItemIncreasePaddingBottom: " + VPixelUtils.px2dp(cardPaddingEnd) + " getMinimumHeight:" + VPixelUtils.px2dp(getMinimumHeight()));
            }
        }
        // This replaces the minimum rather than raising it, so the title's height plus all
        // paddings sets the base. Example: a 50px title with 20px on each side and no other
        // padding gives 90. Summary and custom widget below can only raise that value.
        if (titleView.getVisibility() != View.GONE) {
            int titleHeight = titleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + cardPaddingStart + cardPaddingEnd + minHeightPaddingTop + minHeightPaddingBottom;
            VLogUtils.d("vlistitem_6.0.1.1", "titleHeight=" + titleHeight + ",mTitleView.getMeasuredHeight()=" + titleView.getMeasuredHeight());
            setMinimumHeight(titleHeight);
        }
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(summaryView.getMeasuredHeight() + cardPaddingStart + cardPaddingEnd + minHeightPaddingTop + minHeightPaddingBottom, getMinimumHeight()));
        }
        if (customView != null && customView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(customView.getMeasuredHeight() + cardPaddingStart + cardPaddingEnd + minHeightPaddingTop + minHeightPaddingBottom, getMinimumHeight()));
        }
        // The final height is the suggested minimum height, through the same getDefaultSize
        // fallback as the legacy branch.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.handleConfigurationChanged(newConfig);
            return;
        }
        // Only UI mode changes are handled. The flag is cleared before the defer check, so a
        // deferred change is dropped rather than retried here.
        if (uiModeChanged) {
            uiModeChanged = false;
            if (deferConfigUpdate) {
                return;
            }
            // The blue arrow is reloaded from its resource id without a tint. Up and down arrows
            // are re-tinted with arrowColorRes unless a global theme is applied. Hidden arrows are
            // not refreshed.
            if (blueArrowView != null && blueArrowView.getVisibility() == VISIBLE) {
                blueArrowView.setImageResource(blueArrowResId);
            }
            if (upArrowView != null && upArrowView.getVisibility() == VISIBLE) {
                Drawable upDrawable = VResUtils.getDrawable(themedContext, upArrowResId);
                if (!isGlobalThemeApplied) {
                    upDrawable = VViewUtils.tintDrawableColor(upDrawable, ColorStateList.valueOf(VResUtils.getColor(themedContext, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                    upArrowView.setImageDrawable(upDrawable);
                } else {
                    upArrowView.setImageDrawable(upDrawable);
                }
            }
            if (downArrowView != null && downArrowView.getVisibility() == VISIBLE) {
                Drawable downDrawable = VResUtils.getDrawable(themedContext, downArrowResId);
                if (!isGlobalThemeApplied) {
                    downDrawable = VViewUtils.tintDrawableColor(downDrawable, ColorStateList.valueOf(VResUtils.getColor(themedContext, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                    downArrowView.setImageDrawable(downDrawable);
                } else {
                    downArrowView.setImageDrawable(downDrawable);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.layoutChild(changed, left, top, right, bottom);
            return;
        }
        // The order matters. Arrow and custom widget come first because the summary reads their
        // edges. The summary comes before the title, which clips against it, and the title before
        // the loader, which may follow the title's end.
        if ((arrowView != null) && (arrowView.getVisibility() != GONE)) {
            layoutArrowView();
        }
        if ((customView != null) && (customView.getVisibility() != GONE)) {
            layoutTextWidget();
        }
        if ((summaryView != null) && (summaryView.getVisibility() != GONE)) {
            layoutSummaryView();
        }
        if ((titleView != null) && (titleView.getVisibility() != GONE)) {
            layoutTitleView();
        }
        if ((loadingView != null) && (loadingView.getVisibility() != GONE)) {
            layoutLoadingView();
        }
    }

    @Override
    public ImageView getArrowView() {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getArrowView();
        }
        return super.getArrowView();
    }

    @Override
    public View getCustomWidget() {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getCustomWidget();
        }
        return super.getCustomWidget();
    }

    @Override
    public TextView getSubtitleView() {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getSubtitleView();
        }
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getSummaryView();
        }
        return super.getSummaryView();
    }

    @Override
    public TextView getTitleView() {
        if (!shouldUseNewStyle(themedContext)) {
            return styleHelper.getTitleView();
        }
        return super.getTitleView();
    }

    /**
     * A null colour falls back to the theme main colour. The value is stored only when a blue
     * arrow exists, and applySystemColor then runs again; its non-heading branch applies
     * arrowBlueColor through setViewDefaultColor.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList color) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setArrowBlueWidgetColor(color);
            return;
        }
        if (blueArrowView != null) {
            if (color == null) {
                color = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(themedContext));
            }
            arrowBlueColor = color;
            applySystemColor();
        }
    }

    @Override
    public void setCardStyle(int itemViewCardType) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setCardStyle(itemViewCardType);
            return;
        }
        // Only card type 500 changes margins: zero on domestic 15, otherwise baseMarginStart.
        // Other types leave margins as they are.
        if (itemViewCardType == 500) {
            if (isDomesticRom15(themedContext)) {
                setMarginStartAndEnd(0);
            } else {
                setMarginStartAndEnd(baseMarginStart);
            }
        }
    }

    @Override
    public void setChildView(int type, View view) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setChildView(type, view);
            return;
        }
        super.setChildView(type, view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled runs first. The custom widget then gets the enabled alpha only for
        // types 2, 16, 17 and 18, so a type 19 button is left to its own state handling.
        super.setEnabled(enabled);
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setBadgeEnabled(enabled);
            return;
        }
        final int type = getWidgetType();
        if (customView != null && (type == 2 || type == 16 || type == 17 || type == 18)) {
            applyEnabledAlpha(customView, enabled);
        }
    }

    /**
     * Runs the same way in both styles. The content title colour is applied for either argument
     * value, and only when a title exists and no global theme is applied.
     */
    public void setIsContentHeading(boolean isContentHeading) {
        contentHeading = isContentHeading;
        if (titleView != null && !isGlobalThemeApplied) {
            titleView.setTextColor(VResUtils.getColor(themedContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
            if (!isEnabled()) {
                applyEnabledAlpha(customView, false);
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setLoadingVisible(visible);
            return;
        }
        // The loader is created only when it is shown, so hiding it before it exists does nothing.
        if (visible) {
            createLoadingView();
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setSubTitleColorResId(int colorResId) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setSubTitleColorResId(colorResId);
            return;
        }
        super.setSubTitleColorResId(colorResId);
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setSummary(summary);
            return;
        }
        super.setSummary(summary);
    }

    @Override
    public void setSummaryColorResId(int summaryColorResId) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setSummaryColorResId(summaryColorResId);
            return;
        }
        super.setSummaryColorResId(summaryColorResId);
    }

    @Override
    public void setTextWidgetColor(ColorStateList textColor) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setTextWidgetColor(textColor);
            return;
        }
        // Whatever view currently sits in customView is handed to ViewFactory for its text colour.
        if (customView != null) {
            ViewFactory.setButtonTextColor(customView, textColor);
        }
    }

    @Override
    public void setTextWidgetStr(String widgetText) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setTextWidgetStr(widgetText);
            return;
        }
        // Sets the button text after creation, since setWidgetType builds type 19 without a
        // TypedArray.
        if (customView != null) {
            ViewFactory.setButtonText(customView, widgetText);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setTitle(title);
            return;
        }
        super.setTitle(title);
    }

    @Override
    public void setTitleColorResId(int titleColorResId) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setTitleColorResId(titleColorResId);
            return;
        }
        super.setTitleColorResId(titleColorResId);
    }

    @Override
    public void setWidgetType(int widgetType) {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.setWidgetType(widgetType);
            return;
        }
        // The widget is built with a null TypedArray, so type 19 gets no text. A built widget goes
        // straight to the base setChildView in slot 4; otherwise the base setWidgetType handles
        // the type.
        View headWidget = createHeadWidget(widgetType, null);
        if (headWidget != null) {
            super.setChildView(4, headWidget);
        } else {
            super.setWidgetType(widgetType);
        }
        // Types 2 and 16, or a content heading, switch the title to the content title colour
        // unless a global theme is applied.
        if (widgetType == 2 || widgetType == 16 || contentHeading) {
            if (titleView != null && !isGlobalThemeApplied) {
                titleView.setTextColor(VResUtils.getColor(themedContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
                if (!isEnabled()) {
                    applyEnabledAlpha(customView, false);
                }
            }
        }
    }

    @Override
    public void ensureSummaryView() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.onAttach();
            return;
        }
        // Creates the hidden summary once. Text size is 13sp on vos7 and 12sp otherwise, and the
        // text is end-aligned so it hugs the row's end. summaryMaxWidth applies until onMeasure
        // sets its own cap.
        if (summaryView == null) {
            summaryView = new ClickableSpanTextView(themedContext);
            summaryView.setId(R.id.summary);
            summaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabled(summaryView, false);
            }
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VRomVersionUtils.isGreaterThanVos6_0(themedContext) ? 13f : 12f);
            int resSummaryColor = VRomVersionUtils.isGreaterThanVos6_0(themedContext) ? R.color.torviria_vlistitem_summary_color_vos7_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            summaryColorRes = VGlobalThemeUtils.getGlobalIdentifier(themedContext, resSummaryColor, isGlobalThemeApplied, "preference_summary_text_color", "color", "vivo");
            summaryView.setTextColor(VResUtils.getColor(themedContext, summaryColorRes));
            VTextWeightUtils.setTextWeight55(summaryView);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            summaryView.setMaxWidth(summaryMaxWidth);
            ViewGroup.LayoutParams summaryParams = generateDefaultLayoutParams();
            addView(summaryView, summaryParams);
            if (isDomesticRom16(themedContext)) {
                summaryView.setMaxLines(2);
                summaryView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void applySystemColor() {
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.applySystemColor();
            return;
        }
        // Types 2 and 16, and any type once contentHeading is set, use the base colour logic. All
        // other types get the callback set below, which tints the blue arrow and sets the title
        // colour.
        if (isHeadingWidgetType(getWidgetType())) {
            super.applySystemColor();
        } else {
            // Day mode takes newColor[2] and night mode newColor[1], while ROM 13 and older use
            // the system primary colour. Each goes through createTintStateList and then
            // setArrowBlueColor, which does nothing without a blue arrow.
            VThemeIconUtils.setSystemColorOS4(themedContext, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorByDayModeRom14(int[] newColor) {
                    setArrowBlueColor(createTintStateList(newColor[2]));
                }

                @Override
                public void setSystemColorNightModeRom14(int[] newColor) {
                    setArrowBlueColor(createTintStateList(newColor[1]));
                }

                @Override
                public void setViewDefaultColor() {
                    // With no system colour in effect, the blue arrow gets arrowBlueColor back.
                    // Overseas builds also restore the title colour from titleColorRes.
                    setArrowBlueColor(arrowBlueColor);
                    if (VReflectionUtils.isOverSeas()) {
                        titleView.setTextColor(themedContext.getResources().getColor(titleColorRes));
                    }
                }

                @Override
                public void setSystemColorRom13AndLess(float colorRadio) {
                    setArrowBlueColor(createTintStateList(VThemeIconUtils.getSystemPrimaryColor()));
                }

                @Override
                public void setMyDynamicColor() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(themedContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(themedContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            });
        }

    }

    /**
     * contentHeading makes every type count as a heading, which routes applySystemColor to the
     * base class.
     */
    public final boolean isHeadingWidgetType(int type) {
        return type == 2 || type == 16 || contentHeading;
    }

    @Override
    public void refreshTitleLayout() {
        // Only the legacy helper has work here; the new style returns without changes.
        if (!shouldUseNewStyle(themedContext)) {
            styleHelper.clearState();
        }
    }

}
