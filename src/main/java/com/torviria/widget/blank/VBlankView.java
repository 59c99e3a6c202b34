/*
 * Shows a scrollable empty-state page made of an icon, a main text, an assist text, and either one
 * or two centered buttons or a single bottom button, and fades that content in and out. Settings
 * arrive from XML attributes in the constructor or from the Builder setters, and only take visible
 * effect once initDimens and updateContent run, either on first attach or through Builder.build.
 * updateContent rebuilds the button views and sets centerBottomOffset, which onLayout and
 * updatePictureMode then use to place the center block through its top and bottom margins. show
 * and dismiss drive two ValueAnimators whose listeners switch visibility and alpha; the icon
 * wrapper is built lazily and rebuilt whenever iconInitialized is cleared. Responsive callbacks
 * update picture mode and margins after configuration or window changes.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import blankcomponents.ClearPhoneDatas;
import blankcomponents.CookieAgent;
import blankcomponents.GridIndentListener;

import gridcontainer.BaseStateManager;
import gridcontainer.InsetsAware;
import gridcontainer.ResponsiveState;

@SuppressLint("NewApi")
public class VBlankView extends NestedScrollView implements CookieAgent, InsetsAware {
    /**
     * Static, so every instance shares the value written by the most recently constructed one;
     * resetToDefaults reads it through isBrandDevice to choose whether buttons use the default
     * color.
     */
    protected static boolean brandDevice = true;
    /**
     * Cleared by the icon setters and by onDetachedFromWindow; initIconDrawable rebuilds the icon
     * wrapper only while this is false or the wrapper is still null.
     */
    private boolean iconInitialized = false;
    /**
     * Assigned once from the inflated layout; setRootViewOnClickListener attaches its listener
     * here.
     */
    private final View blankRootView;
    /**
     * Found by unwrapping the context chain; null when no Activity is reachable, and handed out as
     * the responsive subject.
     */
    private Activity activity;
    private RelativeLayout blankCenter;
    private View blankLayout;
    private RelativeLayout iconTextLayout;
    private ImageView blankIcon;
    private TextView blankTextView;
    private TextView blankAssistTextView;
    protected LinearLayout centerOperateLayout;
    private RelativeLayout bottomOperateLayout;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Top margin of the bottom button container, resolved per device class in initDimens.
     */
    private int bottomButtonMarginTop = 0;
    private String iconLottieJson;
    private CharSequence blankText;
    private CharSequence blankAssistText;
    private CharSequence firstCenterButtonText;
    private CharSequence secondCenterButtonText;
    private CharSequence bottomButtonText;
    private View.OnClickListener firstButtonClickListener;
    private View.OnClickListener secondButtonClickListener;
    private View.OnClickListener bottomButtonClickListener;
    /**
     * Read from XML or the Builder and passed to applyStyle only when a center button is created,
     * so a change needs another updateContent to show.
     */
    private int centerButtonColor;
    private int bottomButtonColor;
    private int operateMarginTop;
    protected int bottomButtonMarginBottom;
    private int iconMinSize;
    private int centerButtonMinWidth;
    private int centerButtonMinHeight;
    private int centerButtonMaxWidth;
    private int secondButtonMarginTop;
    private float blankTextSize;
    private float blankAssistTextSize;
    private float blankTextMarginTop;
    /**
     * Holds a LinearLayout orientation constant; the default 1 equals LinearLayout.VERTICAL, which
     * stacks the buttons and applies the vertical max width and second-button top margin.
     */
    protected int centerButtonOrientation = 1;// 按钮布局方向，默认为纵向
    /**
     * When true and not in picture mode, updateContent drops CENTER_VERTICAL and onLayout places
     * the center block by an explicit top margin.
     */
    private boolean pageCenterVertical = false;// 默认空白页不垂直居中显示
    private int iconResourceId;
    private Drawable icon;
    private boolean iconFlag;
    /**
     * Icon wrapper created by initIconDrawable; show starts it, while dismiss and any non-visible
     * state stop it.
     */
    private ClearPhoneDatas iconDrawable;
    /**
     * These three are set to null at the start of each updateContent and recreated only for
     * non-empty texts, so each may be null afterwards.
     */
    private GridIndentListener firstCenterButton;
    private GridIndentListener secondCenterButton;
    private GridIndentListener bottomButton;
    /**
     * The SVG and Lottie path settings below are handed to the icon wrapper only when it is
     * rebuilt.
     */
    private List lottieKeyPaths;
    private HashMap lottieKeyPathMap;
    private List svgPaths;
    private HashMap svgPathMap;
    private boolean initializedFlag;
    /**
     * Context returned by ResMapManager.byRomVer, used for most resource lookups; getContext()
     * still returns the context given to the constructor.
     */
    private Context context;
    /**
     * Reused buffer for the accessibility description of the icon and text block; emptied before
     * each rebuild.
     */
    private StringBuilder contentDescriptionBuilder = new StringBuilder();
    /**
     * Holds the last main and assist texts under fixed keys so each single-text setter can rebuild
     * the description including the other text.
     */
    private Map textCache = new HashMap();
    /**
     * When true, many domestic sizes, margins and colors are skipped, and applyThemeIconColor
     * applies the dynamic color callbacks.
     */
    private boolean overSeas = false;
    private boolean greaterThanVos6 = false;
    /**
     * Makes the setup sequence in onAttachedToWindow run once per instance rather than on every
     * reattach.
     */
    private boolean initialized;

    /**
     * Delegates with defStyle 0, so only attributes from XML and the theme apply.
     */
    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public VBlankView(Context context, AttributeSet attrs /* @Nullable */, int defStyle) {
        super(context, attrs, defStyle);
        // The wrapped context serves resource and attribute lookups; createThemeWrapper later
        // wraps the raw constructor context for inflation.
        this.context = ResMapManager.byRomVer(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.12");
        activity = findActivity(this.context);
        brandDevice = VDeviceUtils.isVivoPhone();
        if (attrs != null) {
            // Attributes are read only for XML inflation; otherwise the field initializer defaults
            // remain.
            TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VBlankView, defStyle, 0);
            iconResourceId = typedArray.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = typedArray.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = typedArray.getString(R.styleable.VBlankView_blankText);
            blankAssistText = typedArray.getString(R.styleable.VBlankView_blankAssistText);
            firstCenterButtonText = typedArray.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondCenterButtonText = typedArray.getString(R.styleable.VBlankView_secondCenterButtonText);
            centerButtonOrientation = typedArray.getInteger(R.styleable.VBlankView_centerButtonOrientation, 1);
            pageCenterVertical = typedArray.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            centerButtonColor = typedArray.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = typedArray.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            // forcePictureModeScreenCenter, inPanel and followSystemColor are declared further
            // down, but instance field initializers run before this constructor body continues, so
            // the values read here are not overwritten.
            forcePictureModeScreenCenter = typedArray.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            inPanel = typedArray.getBoolean(R.styleable.VBlankView_isInPanel, false);
            this.followSystemColor = typedArray.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            typedArray.recycle();
        }
        // Stretches the single child to this view's height so the RelativeLayout centering rules
        // work within the full visible height.
        setFillViewport(true);
        this.overSeas = VReflectionUtils.isOverSeas();
        // With attachToRoot true, inflate returns the root, so blankLayout is this view itself and
        // the findViewById calls search the inflated children.
        blankLayout = LayoutInflater.from(createThemeWrapper(context)).inflate(R.layout.vigour_default_blank_layout, this, true);
        blankRootView = blankLayout.findViewById(R.id.blank_root_view);
        blankCenter = blankLayout.findViewById(R.id.blank_center);
        iconTextLayout = blankLayout.findViewById(R.id.blank_icon_text_layout);
        blankIcon = blankLayout.findViewById(R.id.blank_icon);
        blankTextView = blankLayout.findViewById(R.id.blank_text);
        blankAssistTextView = blankLayout.findViewById(R.id.blank_assist_text);
        centerOperateLayout = blankLayout.findViewById(R.id.blank_operate);
        bottomOperateLayout = blankLayout.findViewById(R.id.blank_bottom_operate);
        // Show fades from 0 to 1 over 250 ms on a symmetric ease curve; the listeners are field
        // initializers, already assigned at this point.
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(250);
        Interpolator showInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        showAnimator.setInterpolator(showInterpolator);
        showAnimator.addUpdateListener(showUpdateListener);
        showAnimator.addListener(showListener);
        // Hide runs the same curve from 1 down to 0.
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(250);
        Interpolator hideInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        hideAnimator.setInterpolator(hideInterpolator);
        hideAnimator.addUpdateListener(hideUpdateListener);
        hideAnimator.addListener(hideListener);
        // Starts hidden; the show listener makes the view visible when the show animation begins.
        setVisibility(View.GONE);
        VLogUtils.d("VBaseBlankView", "vblank_6.0.1.12");
        // Cached once and read later by the choices of button max width, second-button margin and
        // text margin.
        this.greaterThanVos6 = VRomVersionUtils.isGreaterThanVos6_0(this.context);
    }

    /**
     * Returns the shared static flag, so the answer reflects the last constructed instance.
     */
    protected static boolean isBrandDevice() {
        return brandDevice;
    }

    /**
     * Called from initDimens with null attrs, so only theme values are read and each getDimension
     * falls back to the given resource default; pad, panel and landscape checks then override.
     * Example: on a landscape phone the text margin becomes the horizontal dimension whatever the
     * style said.
     */
    private void loadStyleAttributes(Context context, AttributeSet attrs) {
        ContextThemeWrapper themeWrapper = createThemeWrapper(context);
        TypedArray a = themeWrapper.obtainStyledAttributes(attrs, R.styleable.VBlankView);
        blankTextSize = a.getDimension(R.styleable.VBlankView_vblankTextSize, context.getResources().getDimension(R.dimen.torviria_blank_text_size_rom13_5));
        // The main text size uses the pad dimension on domestic pads and inside panels.
        if (!overSeas && (VDeviceUtils.isPad() || inPanel)) {//pad
            blankTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
        }
        blankAssistTextSize = a.getDimension(R.styleable.VBlankView_vblankAssistTextSize, context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        // The assist size is replaced on domestic pads only; the panel flag plays no part here.
        if (!overSeas && VDeviceUtils.isPad()) {//pad
            blankAssistTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
        }
        boolean horizontal = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        blankTextMarginTop = a.getDimension(R.styleable.VBlankView_vblankTextMarginTop, context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        // The pad check is tested before orientation, so a landscape pad still gets the pad
        // margin.
        if (VDeviceUtils.isPad()) {
            blankTextMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5);
        } else if (horizontal) {
            blankTextMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5);
        }
        a.recycle();
    }

    /**
     * Domestic builds always get the domestic style; overseas builds test the newest ROM check
     * first, so a ROM passing both checks gets the 7.0 style.
     */
    private ContextThemeWrapper createThemeWrapper(Context context) {
        int themeResId = R.style.VBlank_Domestic; // Default to the domestic theme
        if (overSeas) {
            themeResId = R.style.VBlank_Common_Vos5_0; // Default for overseas
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                themeResId = R.style.VBlank_Common_Vos7_0; // Theme for VOS 7.0 and above
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                themeResId = R.style.VBlank_Common_Vos6_0; // Theme for VOS 6.0
            }
        }
        return new ContextThemeWrapper(context, themeResId);
    }

    public void setBlankViewListener(BlankViewListener blankViewListener) {
    }

    /**
     * True when either the default locale or this view's own layout direction is right-to-left;
     * updateContent uses it to place the gap between side-by-side buttons.
     */
    protected boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @param context
     * @return An {@link Activity} from a {@link Context}. Note: An Activity context
     * might become a ContextWrapper, so we have to use our own
     * implementation of getting an Activity.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Moves one wrapper layer inward; the loop stops with null once the chain reaches a
            // context that is not a ContextWrapper.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Resolves every pixel size updateContent relies on for the current device class and
     * orientation, so it must run before updateContent; both build and the first attach call it
     * first. Without it the min sizes, max widths and margins stay at zero.
     */
    public void initDimens() {
        iconMinSize = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        getOperationButtonMargin();
        centerButtonMinWidth = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        // Priority is pad first, then the newer ROM check, then the default dimension.
        int centerButtonMaxWidthResourceId = 0;
        if (VDeviceUtils.isPad()) {
            centerButtonMaxWidthResourceId = R.dimen.torviria_pad_blank_center_button_max_width_rom13_5;
        } else if (greaterThanVos6) {
            centerButtonMaxWidthResourceId = R.dimen.torviria_blank_center_button_max_width_vos_7_0;
        } else {
            centerButtonMaxWidthResourceId = R.dimen.torviria_blank_center_button_max_width_rom13_5;
        }
        centerButtonMaxWidth = context.getResources().getDimensionPixelSize(centerButtonMaxWidthResourceId);
        centerButtonMinHeight = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 :
                R.dimen.torviria_blank_center_button_min_height_rom13_5);
        bottomButtonMarginTop = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 :
                R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        // loadStyleAttributes runs last and overwrites the text sizes and text margin for the
        // current orientation.
        getBottomButtonMargin();
        loadStyleAttributes(context, null);
    }

    /**
     * Rebuilds the visible content from the stored fields: clears both button containers, fills
     * the two texts and the description, creates either the center buttons or the bottom button,
     * and finally sets the center block's margins and vertical rule. Both containers are emptied
     * first, so repeated calls never stack duplicate buttons. It also registers this view with the
     * configuration helper on every call.
     */
    public void updateContent() {
        centerOperateLayout.removeAllViews();
        bottomOperateLayout.removeAllViews();
        centerOperateLayout.setVisibility(View.GONE);
        bottomOperateLayout.setVisibility(View.GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        // Only the bottom-button branch sets a non-zero offset, so it is reset here; otherwise an
        // earlier bottom button would keep shifting the center block.
        centerBottomOffset = 0;
        if (!overSeas) {
            // Minimum icon size applies only to domestic builds.
            VViewUtils.setMinimumHeight(blankIcon, iconMinSize);
            VViewUtils.setMinimumWidth(blankIcon, iconMinSize);
        }
        contentDescriptionBuilder.setLength(0);
        if (!TextUtils.isEmpty(blankText)) {
            // A size override of -1 means unset; both paths set the size in raw pixels.
            if (textSizeOverride != -1) {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSizeOverride);
            } else {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
            }
            if (maxFontLevel != -1) { // 优先使用外部传入的字体限制
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, blankTextView, maxFontLevel);
            }
            blankTextView.setText(blankText);
            // Cached so the single-text setters can rebuild the description later.
            textCache.put("blank_text", blankText);
            contentDescriptionBuilder.append(blankText);
            blankTextView.setVisibility(View.VISIBLE);
            // A color of -1 means unset; domestic builds then pick a color resource by style
            // version, and overseas builds keep the current color for the dynamic color callbacks
            // to set.
            if (blankTextColor != -1) {
                blankTextView.setTextColor(blankTextColor);
            } else if (!overSeas) {
                blankTextView.setTextColor(context.getResources().getColor(VRomVersionUtils.isDomesticStyle16(context) ?
                        R.color.torviria_vblank_text_color_rom16_0 :
                        R.color.torviria_vblank_text_color_rom13_5));
            }
            if (!overSeas) {
                // The margin top comes from blankTextMarginTop as resolved by initDimens or
                // updateCenterMargins.
                VViewUtils.setMarginTop(blankTextView, (int) blankTextMarginTop);
            }
        } else {
            blankTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(blankAssistText);
            textCache.put("blank_assist_text", blankAssistText);
            // Main and assist texts are joined with a newline in the description.
            contentDescriptionBuilder.append("\n").append(blankAssistText);
            if (assistTextSizeOverride != -1) {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) assistTextSizeOverride);
            } else {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankAssistTextSize);
            }
            if (maxFontLevel != -1) { // 优先使用外部传入的字体限制
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, blankAssistTextView, maxFontLevel);
            }
            if (blankAssistTextColor != -1) {
                blankAssistTextView.setTextColor(blankAssistTextColor);
            } else if (!overSeas) {
                blankAssistTextView.setTextColor(context.getResources().getColor(VRomVersionUtils.isDomesticStyle16(context) ?
                        R.color.torviria_vblank_text_color_rom16_0 : R.color.torviria_vblank_text_color_rom13_5));
            }
            blankAssistTextView.setVisibility(View.VISIBLE);
        } else {
            blankAssistTextView.setVisibility(View.GONE);
        }
        // When both texts are empty, the previous description is left in place.
        if (contentDescriptionBuilder.length() > 0) {
            iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }
        // Center buttons take priority: the bottom button is built only when both center texts are
        // empty and the build is domestic.
        if (!TextUtils.isEmpty(firstCenterButtonText) || !TextUtils.isEmpty(secondCenterButtonText)) {
            centerOperateLayout.setVisibility(View.VISIBLE);
            if (!overSeas) {
                VViewUtils.setMarginTop(centerOperateLayout, operateMarginTop);
            }
            centerOperateLayout.setOrientation(centerButtonOrientation);
            if (!TextUtils.isEmpty(firstCenterButtonText)) {
                // The style code passed to create depends on pad versus phone on domestic builds
                // and is 0 overseas.
                firstCenterButton = GridIndentListener.create(context,
                        !overSeas ? (VDeviceUtils.isPad() ? 5 : 3) : 0);
                firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
                firstCenterButton.applyStyle(centerButtonColor,
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonAnimated);
                if (!overSeas) {
                    firstCenterButton.setMinHeight(centerButtonMinHeight);
                    firstCenterButton.setMinWidth(centerButtonMinWidth);
                }
                firstCenterButton.setText(firstCenterButtonText);
                firstCenterButton.getView().setOnClickListener(firstButtonClickListener);
                // Vertical layout fills the width; horizontal layout switches to wrap width and
                // match height so both buttons share a row, with the container's min height
                // guaranteeing the row height.
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setMaxWidth(centerButtonMaxWidth);
                } else {
                    buttonParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    firstCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(!overSeas ? R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5 : R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0));
                    centerOperateLayout.setMinimumHeight(centerButtonMinHeight);
                }
                firstCenterButton.getView().setLayoutParams(buttonParams);
                centerOperateLayout.addView(firstCenterButton.getView());
            }
            if (!TextUtils.isEmpty(secondCenterButtonText)) {
                secondCenterButton = GridIndentListener.create(context,
                        !overSeas ? (VDeviceUtils.isPad() ? 5 : 3) : 0);
                secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
                secondCenterButton.applyStyle(centerButtonColor,
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonAnimated);
                if (!overSeas) {
                    secondCenterButton.setMinHeight(centerButtonMinHeight);
                    secondCenterButton.setMinWidth(centerButtonMinWidth);
                }
                secondCenterButton.setText(secondCenterButtonText);
                secondCenterButton.getView().setOnClickListener(secondButtonClickListener);
                // Two equivalent param objects get the same sizes and margins; the one applied
                // depends on the app's target SDK.
                MarginLayoutParams secondButtonParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams secondButtonParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // leftMargin is the gap between side-by-side buttons; totalMargin is the side
                // margin counted once on each edge of the row.
                int leftMargin = context.getResources().getDimensionPixelSize(!overSeas ? R.dimen.torviria_blank_button_margin_left_rom13_5 : R.dimen.torviria_blank_button_margin_left_vos6_0);
                int totalMargin = context.getResources().getDimensionPixelSize(!overSeas ? R.dimen.torviria_blank_margin_rom13_5 : R.dimen.torviria_blank_margin_vos6_0);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    // In vertical layout the second button is separated from the first by a top
                    // margin, and its max width is capped only under the domestic style.
                    secondButtonParams1.topMargin = secondButtonParams.topMargin = secondButtonMarginTop;
                    if (VRomVersionUtils.isDomesticStyle(context)) {
                        secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                    }
                } else {
                    secondButtonParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    secondButtonParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    secondButtonParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    secondButtonParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    centerOperateLayout.setMinimumHeight(centerButtonMinHeight);
                    // In right-to-left layouts the gap moves to the right side of the second
                    // button.
                    if (isRtl()) {
                        secondButtonParams1.rightMargin = leftMargin;
                        secondButtonParams.rightMargin = leftMargin;
                    } else {
                        secondButtonParams1.leftMargin = leftMargin;
                        secondButtonParams.leftMargin = leftMargin;
                    }
                    if (!overSeas) {
                        secondCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));//横屏宽度调小
                    }
                    // Width equalization only applies when both buttons exist.
                    if (firstCenterButton != null) {
                        // 等整个布局初始化完成后再设置
                        secondCenterButton.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (firstCenterButton == null || secondCenterButton == null) {
                                    return;
                                }
                                View centerOperate = firstCenterButton.getView();
                                View centerOperate1 = secondCenterButton.getView();
                                int width = centerOperate.getWidth();
                                int width1 = centerOperate1.getWidth();
                                // Returning here skips the removal, so the listener tries again on
                                // the next layout.
                                if (width <= 0 && width1 <= 0) return;
                                // Example: totalMargin 24, leftMargin 12, widths 100 and 140 give
                                // 24*2 + 12 + 100 + 140 = 300.
                                int totalOccupiedWidth = totalMargin * 2 + leftMargin + width + width1;
                                VLogUtils.d("VBaseBlankView",
                                        "=== blank_operate Layout Info ===\n" + "mCenterOperate width    : " + width + "\n" +
                                                "mCenterOperate1 width   : " + width1 + "\n" +
                                                "mBlankCenterLayout width: " + blankLayout.getWidth() + "\n" +
                                                "parent getWidth()       : " + getWidth() + "\n" +
                                                "totalOccupiedWidth      : " + totalOccupiedWidth + "_vblank_6.0.1.12");
                                // Acts when the first button has a width and the widths differ or
                                // the row is wider than the layout; when the first width is 0
                                // nothing changes but the listener is still removed.
                                if (width > 0 && (width1 != width || totalOccupiedWidth > blankLayout.getWidth())) {
                                    // 如果两个按钮宽度不等，或者文字长度超过一行一半。则设置为相同宽度
                                    int totalWidth = (blankLayout.getWidth() - totalMargin * 2 - leftMargin) / 2;
                                    if (totalWidth > width && totalWidth > width1) {
                                        // 两个按钮都小于父布局可用宽度的一半时，统一按照较大值显示
                                        int finalWidth = Math.max(width, width1);
                                        ViewGroup.LayoutParams centerOperate1Params = centerOperate1.getLayoutParams();
                                        centerOperate1Params.width = finalWidth;
                                        centerOperate1.setLayoutParams(centerOperate1Params);
                                        ViewGroup.LayoutParams centerOperateParams = centerOperate.getLayoutParams();
                                        centerOperateParams.width = finalWidth;
                                        centerOperate.setLayoutParams(centerOperateParams);
                                    } else {
                                        firstCenterButton.setMaxWidth(totalWidth);
                                        secondCenterButton.setMaxWidth(totalWidth);
                                        ViewGroup.LayoutParams centerOperateParams = centerOperate.getLayoutParams();
                                        centerOperateParams.width = totalWidth;
                                        centerOperate.setLayoutParams(centerOperateParams);
                                        ViewGroup.LayoutParams centerOperate1Params = centerOperate1.getLayoutParams();
                                        centerOperate1Params.width = totalWidth;
                                        centerOperate1.setLayoutParams(centerOperate1Params);
                                    }
                                }
                                // Removed after one handled pass so later layouts do not resize
                                // the buttons again.
                                centerOperate1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
                // Apps targeting above M get the plain MarginLayoutParams; older targets get
                // LinearLayout.LayoutParams.
                if (getContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M) {
                    secondCenterButton.getView().setLayoutParams(secondButtonParams);
                } else {
                    secondCenterButton.getView().setLayoutParams(secondButtonParams1);
                }
                centerOperateLayout.addView(secondCenterButton.getView());
            }
        } else if (!TextUtils.isEmpty(bottomButtonText) && !overSeas) {
            // Reserves the bottom button's min height plus its bottom margin; onLayout and the
            // center params use this as the space the center block must keep clear.
            this.centerBottomOffset = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
            bottomOperateLayout.setVisibility(View.VISIBLE);
            VViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
            VViewUtils.setMarginTop(bottomOperateLayout, bottomButtonMarginTop);
            // The bottom button uses style code 4.
            bottomButton = GridIndentListener.create(context, 4);
            bottomButton.applyStyle(bottomButtonColor,
                    context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), buttonAnimated);
            bottomButton.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
            bottomButton.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
            // Min and max width share one dimension, and the layout params use it too, so the
            // button width is fixed.
            bottomButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
            bottomButton.setText(bottomButtonText);
            bottomButton.getView().setOnClickListener(bottomButtonClickListener);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchors the button to the bottom of its container.
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomOperateLayout.addView(bottomButton.getView(), buttonParams);
        }
        // Margins are adjusted only when the parent is a RelativeLayout.
        ViewGroup.LayoutParams layoutParams = blankCenter.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams blankCenterParams = (RelativeLayout.LayoutParams) layoutParams;
            blankCenterParams.bottomMargin = centerBottomOffset;
            blankCenterParams.topMargin = centerBottomOffset;
            // Page-center mode removes the vertical rule and lets onLayout set the top margin;
            // otherwise equal top and bottom margins of centerBottomOffset with CENTER_VERTICAL
            // keep the block centered while leaving that space at both ends.
            if (pageCenterVertical && !pictureMode) {
                blankCenterParams.topMargin = 0;
                blankCenterParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                blankCenterParams.topMargin = centerBottomOffset;
                blankCenterParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            blankCenter.setLayoutParams(blankCenterParams);
        }
        //监听配置变化
        configurationHelper.register(this);
    }

    /**
     * Recomputes orientation-dependent margins and applies them to the views already built,
     * without rebuilding any buttons.
     */
    public void updateCenterMargins(ResponsiveState state) {
        getOperationButtonMargin();
        getBlankTextMarginTop();
        VViewUtils.setMarginTop(blankTextView, (int) blankTextMarginTop);
        VViewUtils.setMarginTop(centerOperateLayout, operateMarginTop);
        // The second-button top margin matters only in vertical layout and only when that button
        // exists.
        if (centerButtonOrientation == LinearLayout.VERTICAL && !TextUtils.isEmpty(secondCenterButtonText) && secondCenterButton != null) {
            VViewUtils.setMarginTop(secondCenterButton.getView(), secondButtonMarginTop);
        }
    }

    /**
     * The bottom margin is recomputed and applied only while a bottom text is set.
     */
    public void updateBottomButtonMargin(ResponsiveState state) {
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            VViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
        }
    }

    /**
     * 获取操作按钮距离文本之间的距离
     */
    protected void getOperationButtonMargin() {
        // Stores operateMarginTop (pad, else landscape, else portrait dimension) and
        // secondButtonMarginTop (domestic, else newer or older overseas dimension) into fields
        // read by updateContent and updateCenterMargins.
        boolean horizontal = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int centerButtonMarginTopResourceId = 0;
        if (VDeviceUtils.isPad()) {//pad
            centerButtonMarginTopResourceId = R.dimen.torviria_pad_blank_button_margin_top_rom13_5;
        } else if (horizontal) {
            centerButtonMarginTopResourceId = R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5;
        } else {
            centerButtonMarginTopResourceId = R.dimen.torviria_blank_button_margin_top_rom13_5;
        }
        operateMarginTop = this.context.getResources().getDimensionPixelSize(centerButtonMarginTopResourceId);
        int secondButtonMarginTopResourceId = 0;
        if (!overSeas) {
            secondButtonMarginTopResourceId = R.dimen.torviria_blank_second_button_margin_top_os_6_0;
        } else {
            if (greaterThanVos6) {
                secondButtonMarginTopResourceId = R.dimen.torviria_blank_second_button_margin_top_vos7_0;
            } else {
                secondButtonMarginTopResourceId = R.dimen.torviria_blank_second_button_margin_top_vos6_0;
            }
        }
        secondButtonMarginTop = this.context.getResources().getDimensionPixelSize(secondButtonMarginTopResourceId);
    }

    /**
     * Same pad, landscape, default selection as loadStyleAttributes, but the newer ROM check then
     * overrides every case, so a pad on a newer ROM also gets the 7.0 dimension.
     */
    protected void getBlankTextMarginTop() {
        boolean horizontal = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int blankTextMarginTopResId = R.dimen.torviria_blank_text_margin_top_rom13_5;
        if (VDeviceUtils.isPad()) {//pad
            blankTextMarginTopResId = R.dimen.torviria_pad_blank_text_margin_top_rom13_5;
        } else if (horizontal) {
            blankTextMarginTopResId = R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5;
        }
        blankTextMarginTop = this.context.getResources().getDimensionPixelSize(blankTextMarginTopResId);
        if (greaterThanVos6) {
            blankTextMarginTopResId = R.dimen.torviria_blank_text_margin_top_vos7_0;
            blankTextMarginTop = this.context.getResources().getDimensionPixelSize(blankTextMarginTopResId);
        }
    }

    /**
     * 获取按钮底部距离底部距离
     */
    protected void getBottomButtonMargin() {
        // Phones keep the default. Pads pick one of four dimensions by orientation and navigation
        // bar visibility, but only when the constructor context is itself an Activity; a wrapped
        // Activity context falls back to the default.
        int resourceId = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (VDeviceUtils.isPad() && getContext() instanceof Activity) {
            int orientation = getContext().getResources().getConfiguration().orientation;
            boolean hasNavigationBar = VNavigationBarUtils.isNavigationBarShow((Activity) getContext());
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resourceId = hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 :
                        R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                resourceId = hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 :
                        R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }
        bottomButtonMarginBottom = this.context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * The helper can call back onResponsiveLayout with the new state; theme colors are applied
     * again afterwards because night mode may have changed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当布局内容有变动，重新适配
        configurationHelper.onConfigurationChanged(newConfig);
        applyThemeIconColor();
    }

    /**
     * Sets night mode 0 through the reflection helper and, from Android Q, turns off force dark so
     * the system does not auto-invert this view.
     */
    protected void disableForceDark() {
        VReflectionUtils.setNightMode(this, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * 设置字体粗细
     */
    protected void applyTextWeight() {
        // Domestic builds apply weight 60 to both texts, through the Rom14 call on pads; overseas
        // builds set weight 500 on the main text only, and only when the merged ROM version is at
        // least 6.0.
        if (!overSeas) {
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeightRom14(blankTextView, 60);
                VTextWeightUtils.setTextWeightRom14(blankAssistTextView, 60);
            } else {
                VTextWeightUtils.setTextWeight60(blankTextView);
                VTextWeightUtils.setTextWeight60(blankAssistTextView);
            }
        } else {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 6.0f) {
                VTextWeightUtils.setTextWeightCustom(blankTextView, 500);
            }
        }
    }

    /**
     * get the icon of blank view
     */
    public View getIconView() {
        return blankIcon;
    }

    /**
     * 第一个按钮
     */
    public View getFirstCenterButtonView() {
        // Each button getter returns null when the last updateContent created no such button.
        return firstCenterButton != null && firstCenterButton.getView() != null ? firstCenterButton.getView() : null;
    }

    /**
     * 第二个按钮
     */
    public View getSecondCenterButtonView() {
        return secondCenterButton != null && secondCenterButton.getView() != null ? secondCenterButton.getView() : null;
    }

    /**
     * 底部按钮
     */
    public View getBottomButtonView() {
        return bottomButton != null && bottomButton.getView() != null ? bottomButton.getView() : null;
    }

    /**
     * blank_text 文本布局父容器
     */
    public View getBlankCenterLayout() {
        return blankCenter;
    }

    /**
     * blank_text
     */
    public TextView getBlankTextView() {
        return blankTextView;
    }

    /**
     * blank_assist_text
     */
    public TextView getBlankAssistTextView() {
        return blankAssistTextView;
    }

    /**
     * center_operate
     */
    public View getCenterButtonLayout() {
        return centerOperateLayout;
    }

    // 展示动画、隐藏动画是否进行中
    private boolean showAnimating = false;
    /**
     * Set while the hide animation runs, from its start until it ends or is cancelled.
     */
    private boolean hideAnimating = false;

    /**
     * 设置展示动画的监听器
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        // Visibility becomes VISIBLE at the start so the fade from alpha 0 is seen; the icon is
        // made opaque at once because the show update listener does not fade it.
        @Override
        public void onAnimationStart(Animator animation) {
            showAnimating = true;
            if (blankIcon != null) {
                blankIcon.setAlpha(1.0f);
            }
            setVisibility(View.VISIBLE);
        }

        // onShowFinished restores full opacity even if the final frame was skipped; cancel does
        // the same, so a cancelled show never leaves invisible text.
        @Override
        public void onAnimationEnd(Animator animation) {
            showAnimating = false;
            onShowFinished(VBlankView.this);
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            showAnimating = false;
            onShowFinished(VBlankView.this);
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * 设置展示动画的更新器
     */
    private ValueAnimator.AnimatorUpdateListener showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        // Applies the animated value as alpha to both texts and every existing button; the icon
        // keeps the alpha set at start.
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float alpha = (float) animator.getAnimatedValue();
            blankTextView.setAlpha(alpha);
            blankAssistTextView.setAlpha(alpha);
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(alpha);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(alpha);
            }
            if (bottomButton != null) {
                bottomButton.getView().setAlpha(alpha);
            }
        }
    };
    /**
     * 设置隐藏动画的更新器
     */
    private ValueAnimator.AnimatorUpdateListener hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        // Fades both texts, the icon and the two center buttons; the bottom button is not listed
        // and is set transparent only when the hide ends.
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float alpha = (float) animator.getAnimatedValue();
            blankTextView.setAlpha(alpha);
            blankAssistTextView.setAlpha(alpha);
            if (blankIcon != null) {
                blankIcon.setAlpha(alpha);
            }
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(alpha);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(alpha);
            }
        }
    };
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        // Hide end and cancel both make the content transparent and set GONE, so the next show
        // starts from alpha 0 either way.
        @Override
        public void onAnimationStart(Animator animation) {
            hideAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hideAnimating = false;
            onHideFinished(VBlankView.this);
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            hideAnimating = false;
            onHideFinished(VBlankView.this);
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Read when show registers callbacks; while true, each icon animation end restarts it.
     */
    private boolean loopIcon = false;
    private View.OnClickListener rootViewClickListener;
    /**
     * Passed to applyStyle for every button created by updateContent.
     */
    private boolean buttonAnimated = true;
    private boolean followSystemColor = true;
    /**
     * When true, show runs even while a show animation is already in progress.
     */
    private boolean forceShow = false;
    /**
     * -1 means no override; other values are pixel sizes.
     */
    private int textSizeOverride = -1;
    private int assistTextSizeOverride = -1;
    /**
     * Set by updatePictureMode from the window status; disables page-center placement in
     * updateContent and onLayout.
     */
    private boolean pictureMode = false;
    private int blankTextColor = -1;
    private int blankAssistTextColor = -1;
    private boolean forcePictureModeScreenCenter = false;

    private boolean backgroundFollowSystemColor = true;
    private boolean inPanel;

    /**
     * 显示
     */
    public void show() {
        // Skipped while a show is running unless forceShow is set. The icon is built, content
        // zeroed, and the view set GONE first so the start listener's VISIBLE is a real
        // transition; going GONE also triggers onVisibilityChanged, which stops the icon before it
        // restarts here.
        if (!showAnimating || forceShow) {
            initIconDrawable();
            setContentTransparent();
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
            // Returns to the top so a previous scroll position does not carry over.
            scrollTo(0, 0);
            if (iconDrawable != null) {
                // Looping registers a callback that restarts the icon on each end while loopIcon
                // stays true; otherwise all callbacks are cleared so an earlier loop cannot
                // restart it.
                if (loopIcon) {
                    Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (loopIcon) {
                                iconDrawable.start();
                            }
                        }
                    };
                    iconDrawable.registerAnimationCallback(callback);
                } else {
                    iconDrawable.clearAnimationCallbacks();
                }
                // Icon animation and the content fade start together.
                iconDrawable.start();
            }
            showAnimator.start();
        }
    }

    /**
     * 隐藏，如果不需要隐藏动画，可以设置needDismissAnim=false
     */
    public void dismiss() {
        // Stops the icon, cancels a running show (its cancel listener restores full opacity), then
        // either fades out or hides at once. needDismissAnim defaults to false, so by default the
        // view turns GONE immediately.
        if (iconDrawable != null) {
            iconDrawable.stop();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (needDismissAnim) {
            if (hideAnimator != null) {
                // Cancelling first runs the hide listener's end work; the restart then fades again
                // from alpha 1.
                if (hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                hideAnimator.start();
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zeroes the alpha of both texts and every existing button; the icon is left as is.
     */
    private void setContentTransparent() {
        blankTextView.setAlpha(0f);
        blankAssistTextView.setAlpha(0f);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(0f);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(0f);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(0f);
        }
    }

    private void setContentOpaque() {
        blankTextView.setAlpha(1f);
        blankAssistTextView.setAlpha(1f);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(1f);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(1f);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(1f);
        }
    }

    /**
     * These two static helpers are the listeners' hooks into the instance: show end makes content
     * opaque, hide end transparent.
     */
    private static void onShowFinished(VBlankView vBlankView) {
        vBlankView.setContentOpaque();
    }

    private static void onHideFinished(VBlankView vBlankView) {
        vBlankView.setContentTransparent();
    }

    public void setNeedSpring(boolean needSpring) {
        this.needSpring = needSpring;
    }

    /**
     * With springs off and content that fits, touches are not consumed and nothing scrolls;
     * overflowing content still scrolls even with springs off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.needSpring && !isContentOverflow()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    protected void initIconDrawable() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBaseBlankView", "initIconDrawable-mInitIconDrawable:" + iconInitialized + ",mBlankIconResource:" + iconResourceId
                    + ",mIconLottieJson:" + iconLottieJson);
        }
        // iconInitialized belongs to this view. A change of its icon, or
        // a detach, forces the next show() to rebuild the drawable.
        if (!iconInitialized || iconDrawable == null) {
            // A resource id or Lottie JSON takes priority over a Drawable from setIcon; with
            // neither, the wrapper is built from icon, which may be null, and iconFlag.
            if (iconResourceId != 0 || !TextUtils.isEmpty(iconLottieJson)) {
                iconDrawable = ClearPhoneDatas.fromResource(context, iconResourceId, iconLottieJson);
            } else {
                iconDrawable = ClearPhoneDatas.fromDrawable(context, icon, iconFlag);
            }
            // Each path setting is forwarded only when non-null and only at rebuild time.
            if (svgPaths != null) {
                iconDrawable.setSvgPaths(svgPaths);
            }
            if (svgPathMap != null) {
                iconDrawable.setSvgPathMap(svgPathMap);
            }
            if (lottieKeyPathMap != null) {
                iconDrawable.setLottieKeyPathMap(lottieKeyPathMap);
            }
            if (lottieKeyPaths != null) {
                iconDrawable.setLottieKeyPaths(lottieKeyPaths);
            }
            // The image view shows the wrapper's drawable, and the flag stops rebuilding until an
            // icon setter or a detach clears it.
            blankIcon.setImageDrawable(iconDrawable.getDrawable());
            iconInitialized = true;
        }
    }

    /**
     * The first attach runs the full setup: spring effect, force-dark opt-out, text weight,
     * dimensions before content, then theme colors that depend on the built views.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            setSpringEffect(true);
            disableForceDark();
            applyTextWeight();
            initDimens();
            updateContent();
            applyThemeIconColor();
            initialized = true;
        }
    }

    /**
     * Only overseas builds act here; VThemeIconUtils.setSystemColorOS4 receives three callbacks
     * and calls one of them, each of which sets the background and, for the dynamic variants, the
     * assist text color.
     */
    protected void applyThemeIconColor() {
        if (getContext() != null) {//4.0 引擎夜间模式适配
            if (overSeas) {
                VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setMyDynamicColor() {
                        setMyDynamicColor2();
                    }

                    @Override
                    public void setMyDynamicColorNightMode() {
                        setMyDynamicColorNightMode2();
                    }

                    @Override
                    public void setViewDefaultColor() {
                        setViewDefaultColor2();
                    }
                });
            }
        }
    }

    /**
     * Light variant: assist text takes neutral tone 70 and the background neutral tone 99, or
     * transparent when the background does not follow the system color.
     */
    private void applyLightDynamicColor() {
        int neutral70 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if (blankAssistTextView != null) {
            blankAssistTextView.setTextColor(neutral70);
        }
        if (backgroundFollowSystemColor) {
            int neutral99 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
            this.setBackgroundColor(neutral99);
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Dark variant: assist text takes neutral tone 50 and the background a fixed color resource,
     * or transparent.
     */
    private void applyDarkDynamicColor() {
        int neutral5 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if (blankAssistTextView != null) {
            blankAssistTextView.setTextColor(neutral5);
        }
        if (backgroundFollowSystemColor) {
            int color = VResUtils.getColor(context, R.color.torviria_vblank_background_color_vos5_0);
            this.setBackgroundColor(color);
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setViewDefaultColor2() {
        applyBackgroundColor();
    }

    private void setMyDynamicColor2() {
        applyLightDynamicColor();
    }

    private void setMyDynamicColorNightMode2() {
        applyDarkDynamicColor();
    }

    /**
     * Default variant: sets only the background, from the color resource or transparent.
     */
    private void applyBackgroundColor() {
        if (backgroundFollowSystemColor) {
            int defaultBackgroundColor =
                    VResUtils.getColor(context, R.color.torviria_vblank_background_color_vos5_0);
            this.setBackgroundColor(defaultBackgroundColor);
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is reset so that the next show() on this view rebuilds its
        // drawable.
        iconInitialized = false;
        if (iconDrawable != null) {
            // Clearing callbacks drops the loop restart registered by show, so a detached icon
            // does not restart itself.
            iconDrawable.clearAnimationCallbacks();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Also called when an ancestor changes visibility; any non-visible state stops the icon
        // and cancels a running show.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (iconDrawable != null) {
                iconDrawable.stop();
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
        }
        // The icon wrapper receives the current followSystemColor on every visibility change.
        if (iconDrawable != null) {
            iconDrawable.setFollowSystemColor(followSystemColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Three placement modes follow: page-center, bottom-offset, and forced screen center in
        // full picture mode. Each writes the params only when the top margin differs, because
        // setLayoutParams requests another layout and an unchanged write would keep re-running
        // this method.
        super.onLayout(changed, l, t, r, b);
        VLogUtils.d("VBaseBlankView", "onLayout-mPageCenterVertical:" + pageCenterVertical + " centerBottom is " + centerBottomOffset);
        // Page-center mode aims the block at the middle of the physical screen rather than the
        // middle of this view.
        if (pageCenterVertical && !pictureMode) {
            int contentHeight = blankCenter.getHeight();
            int layoutHeight = b - t;
            // Height left for the block after the bottom reservation and the top space.
            int centerOffsetHeight = layoutHeight - centerBottomOffset - topSpace;
            // 判断当前的view需要自动居中显示
            if (centerOffsetHeight > contentHeight) {
                // Screen middle from the real display height, system bars included.
                int fullScreenHeight = getFullScreenHeight();
                int windowCenter = fullScreenHeight / 2;
                int[] layoutLocation = new int[]{0, 0};
                getLocationOnScreen(layoutLocation);
                // A negative screen Y means the view starts above the top edge of the screen; the
                // margins stay as they are.
                if (layoutLocation[1] < 0) {
                    // 无法处理这种情况
                    VLogUtils.d("VBaseBlankView", "onLayout layoutLocation[1] is " + layoutLocation[1]);
                    return;
                }
                // Screen centering is possible only when the screen middle falls inside this
                // view's vertical span.
                if (layoutLocation[1] < windowCenter && layoutLocation[1] + layoutHeight > windowCenter) {
                    int[] contentLocation = new int[]{0, 0};
                    blankCenter.getLocationOnScreen(contentLocation);
                    int pageCenterY = windowCenter - contentHeight / 2;
                    // Example: screen 2400 high gives windowCenter 1200; a view at screen Y 200
                    // holding a 400-high block gives 1200 - 200 - 200 = 800.
                    int centerMarginTop = windowCenter - layoutLocation[1] - contentHeight / 2;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VBaseBlankView", "windowCenter : " + windowCenter
                                + " layoutHeight : " + layoutHeight
                                + " contentHeight : " + contentHeight
                                + " layoutScreenY : " + layoutLocation[1]
                                + " | contentScreenY : " + contentLocation[1]
                                + " pageCenterY : " + pageCenterY
                                + " centerMarginTop : " + centerMarginTop + "_vblank_6.0.1.12");
                    }
                    // The margin must be positive and leave room below. Example: layoutHeight
                    // 2000, offset and topSpace 0, block 400: 800 < 1600, so the top margin
                    // becomes 800.
                    if (centerMarginTop > 0 && centerMarginTop < centerOffsetHeight - contentHeight) {
                        // 如果整个页面的高度，以中间为高度可以容纳view的情况下，直接进行中心居中显示
                        ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                        if (lp instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                            if (params.topMargin != centerMarginTop + topSpace) {
                                params.bottomMargin = centerBottomOffset;
                                params.topMargin = centerMarginTop + topSpace;
                                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenter.setLayoutParams(params);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                        if (lp instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                            // Fallback centers within this view; if half the slack does not exceed
                            // the bottom offset, the block sits just above the reservation.
                            // Example: height 1000, block 600, offset 250: 200 <= 250, so margin
                            // 1000 - 600 - 250 = 150.
                            int targetMargin = (layoutHeight - contentHeight) / 2;
                            if (targetMargin <= centerBottomOffset) {
                                targetMargin = layoutHeight - contentHeight - centerBottomOffset;
                            }
                            targetMargin += topSpace;
                            if (params.topMargin != targetMargin) {
                                params.bottomMargin = centerBottomOffset;
                                params.topMargin = targetMargin;
                                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenter.setLayoutParams(params);
                            }
                        }
                    }
                } else {
                    // The same fallback applies when the screen middle lies outside this view.
                    ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                        int targetMargin = (layoutHeight - contentHeight) / 2;
                        if (targetMargin <= centerBottomOffset) {
                            targetMargin = layoutHeight - contentHeight - centerBottomOffset;
                        }
                        targetMargin += topSpace;
                        if (params.topMargin != targetMargin) {
                            params.bottomMargin = centerBottomOffset;
                            params.topMargin = targetMargin;
                            params.removeRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenter.setLayoutParams(params);
                        }
                    }
                }
            } else {
                // A block taller than the free height is pinned at topSpace.
                ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    if (params.topMargin != topSpace) {
                        params.bottomMargin = centerBottomOffset;
                        params.topMargin = topSpace;
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenter.setLayoutParams(params);
                    }
                }
            }
        } else if (centerBottomOffset > 0) {// 默认底部间距规则
            int contentHeight = blankCenter.getHeight();
            int layoutHeight = b - t;
            int centerOffsetHeight = layoutHeight - contentHeight - topSpace;
            // Enough room (at least twice the offset) restores CENTER_VERTICAL; top margin -1
            // marks this state so the check avoids rewriting it. Example: height 1200, block 600,
            // topSpace 0, offset 150: 600 >= 300, so the block is centered.
            if (centerOffsetHeight >= centerBottomOffset * 2) {
                ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    if (params.topMargin != -1) {
                        params.bottomMargin = centerBottomOffset;
                        params.topMargin = -1;
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenter.setLayoutParams(params);
                    }
                }
            } else {//距离底部的距离不足2倍，则直接顶满底部预留的最大间距
                ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    // Otherwise the block sits just above the reservation, never above zero.
                    // Example: height 1000, block 700, offset 200: free space 300 < 400, so margin
                    // max(300 - 200, 0) = 100.
                    int targetMargin = Math.max((centerOffsetHeight - centerBottomOffset), 0);
                    targetMargin += topSpace;
                    if (params.topMargin != targetMargin) {
                        params.bottomMargin = centerBottomOffset;
                        params.topMargin = targetMargin;
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenter.setLayoutParams(params);
                    }
                }
            }
        } else if (pictureMode && forcePictureModeScreenCenter && isFullPictureMode()) {// 画报下全屏的内容
            // getFreeformOffset returns -1 when no freeform data is found, which then becomes
            // topSpace - 1 here.
            int topMargin = getFreeformOffset();
            topMargin += topSpace;
            ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                if (params.topMargin != topMargin) {
                    params.bottomMargin = centerBottomOffset;
                    params.topMargin = topMargin;
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    blankCenter.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState resState) {
        // The state is kept for isFullPictureMode; domestic builds also refresh the bottom margin.
        this.screenState = resState;
        updatePictureMode(resState);
        if (!this.overSeas) {
            updateBottomButtonMargin(resState);
        }
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState resState, boolean isConsume) {
        // Like the state-change callback, but domestic builds also recompute the center margins
        // for the new configuration.
        this.screenState = resState;
        updatePictureMode(resState);
        if (!this.overSeas) {
            updateCenterMargins(resState);
            updateBottomButtonMargin(resState);
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return activity;
    }

    public interface BlankViewListener {
    }

    private boolean isFullPictureMode() {
        // Only window status 256 counts as full picture mode.
        return screenState != null && screenState.getWindowStatus() == 256;
    }

    private boolean isFullScreenPicture(ResponsiveState resState) {
        // Example: window height 1300 on a 2400-pixel display gives 0.54, above 0.5, so true.
        float scale = (float) resState.windowHeight / (float) getFullScreenHeight();
        return scale > 0.5f;
    }

    protected void updatePictureMode(ResponsiveState resState) {
        boolean originPictureMode = pictureMode;
        // A null state returns before firstUpdate is cleared.
        if (resState == null) {
            return;
        }
        int pMode = resState.getWindowStatus();
        // Statuses 256 and 2 always mean picture mode; status 4 depends on the window height
        // ratio; any other status clears it.
        if (pMode == 256 || pMode == 2) {
            pictureMode = true;
        } else if (pMode == 4) {
            pictureMode = isFullScreenPicture(resState);
        } else {
            pictureMode = false;
        }
        // Params change only when picture mode flips and the page is page-centered.
        if (originPictureMode != pictureMode && pageCenterVertical) {
            VLogUtils.i(" updatePictureMode :" + resState.toString() + "_vblank_6.0.1.12");
            ViewGroup.LayoutParams lp = blankCenter.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                params.bottomMargin = centerBottomOffset;
                params.topMargin = centerBottomOffset;
                int freeformOffset = 0;
                if (pictureMode) {
                    // 如果当前为画报下的半屏模式，此时采用默认的默认父布局居中容器来处理
                    if (forcePictureModeScreenCenter && isFullPictureMode()) {
                        // firstUpdate is cleared at the end of every non-null call, so the
                        // freeform offset is applied only from the second call on.
                        if (!firstUpdate) {
                            freeformOffset = 0;
                            if (screenState.getWindowStatus() == 256) {
                                freeformOffset = getFreeformOffset();
                            }
                            // A negative offset, including -1 when no freeform data exists, falls
                            // back to CENTER_VERTICAL.
                            if (freeformOffset < 0) {
                                if (params.topMargin != freeformOffset) {
                                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                                }
                            } else if (params.topMargin != freeformOffset) {
                                params.bottomMargin = centerBottomOffset;
                                params.topMargin = freeformOffset;
                                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenter.setLayoutParams(params);
                            }
                        }
                    } else {
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                } else {
                    // Leaving picture mode clears the top margin and the rule so onLayout can
                    // place the block again.
                    params.topMargin = 0;
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                blankCenter.setLayoutParams(params);
            }
        }
        firstUpdate = false;
    }

    protected int getFreeformOffset() {
        // Top margin that puts the block in the middle of the scaled freeform window, in unscaled
        // pixels. Example: heightPixels 2400, scale 0.5 gives window 1200; window Y 100 and block
        // height 400 give ((600 - (50 + 100)) / 0.5) = 900.
        Bundle bundle = getFreeModeBundle();
        if (bundle == null) {
            return -1;
        }
        // The freeform scale entry must hold a Float for this cast.
        float freeformScale = ((Float) bundle.get("vivo_freeform_scale"));
        int windowHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * freeformScale);
        int[] location = new int[2];
        getLocationInWindow(location);
        int centerHeight = (int) (blankCenter.getHeight() * freeformScale);
        int freeformCenter = (int) (((windowHeight / 2) - ((location[1] * freeformScale) + centerHeight / 2)) / freeformScale);
        return freeformCenter;
    }

    protected Bundle getFreeModeBundle() {
        Bundle freeFormBundle = null;
        // Reaches a hidden window manager service through reflection and calls a platform-specific
        // method listing freeform tasks; only the first bundle is used, and any failure is logged
        // and yields null.
        try {
            // 获取 WindowManagerGlobal 类
            Class<?> wmgClz = Class.forName("android.view.WindowManagerGlobal");
            Method getService = wmgClz.getDeclaredMethod("getWindowManagerService");
            getService.setAccessible(true);
            Object wms = getService.invoke(wmgClz);
            Method getFreeformTasks = wms.getClass().getDeclaredMethod("getVivoFreeformTasks");
            getFreeformTasks.setAccessible(true);
            List<Bundle> bundles = (List<Bundle>) getFreeformTasks.invoke(wms);
            if (!VCollectionUtils.isEmpty(bundles)) {
                freeFormBundle = bundles.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d("VBaseBlankView", "getFreeModeBundle error");
        }
        return freeFormBundle;
    }

    protected int getFullScreenHeight() {
        // Real display size including system bars, unlike the display metrics used in
        // getFreeformOffset.
        Display display = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Rect deviceDisplayRect = new Rect();
        Point realSize = new Point();
        display.getRealSize(realSize);
        deviceDisplayRect.set(0, 0, realSize.x, realSize.y);
        return deviceDisplayRect.height();
    }

    public void setBackgroundFollowSystemColor(boolean backgroundFollowSystemColor) {
        // The new setting applies at once, though only overseas builds repaint here.
        this.backgroundFollowSystemColor = backgroundFollowSystemColor;
        applyThemeIconColor();
    }

    public void setBlankAssistText(CharSequence blankAssistText) {
        // Updates the view directly without updateContent. A non-empty text rebuilds the
        // description as a space and the cached main text, a newline, then the assist text; an
        // empty one only hides the view, leaving the cache and description unchanged.
        this.blankAssistText = blankAssistText;
        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(this.blankAssistText);
            blankAssistTextView.setVisibility(View.VISIBLE);
            contentDescriptionBuilder.setLength(0);
            contentDescriptionBuilder.append(textCache.get("blank_text") != null ? " " + textCache.get("blank_text") : "")
                    .append("\n").append(blankAssistText);
            textCache.put("blank_assist_text", blankAssistText);
            if (iconTextLayout != null && contentDescriptionBuilder.length() > 0) {
                iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
            }
        } else {
            blankAssistTextView.setVisibility(View.GONE);
        }
    }

    public void setBlankText(CharSequence blankText) {
        // Sets the text even when empty, without changing visibility; the description becomes the
        // main text followed by a space and the cached assist text.
        this.blankText = blankText;
        blankTextView.setText(blankText);
        contentDescriptionBuilder.setLength(0);
        contentDescriptionBuilder.append(blankText)
                .append(textCache.get("blank_assist_text") != null ? " " + textCache.get("blank_assist_text") : "");
        textCache.put("blank_text", blankText);
        if (iconTextLayout != null && contentDescriptionBuilder.length() > 0) {
            iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }
    }

    @Override
    public void setBottomButtonClickListener(View.OnClickListener bottomButtonClickListener) {
        // The listener is kept for the next rebuild and, if a bottom button exists, attached at
        // once.
        this.bottomButtonClickListener = bottomButtonClickListener;
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(this.bottomButtonClickListener);
        }
    }

    /** Hides the blank page (the content shows again). */
    public void o() {
        // needDismissAnim decides whether this hide fades.
        dismiss();
    }

    /** Shows the blank page. */
    public void G() {
        // Same guard as show: ignored while a show runs unless forceShow is set.
        show();
    }

    /**
     * The builder under the library's short names: b reset, t loop the icon, u blank text, r Lottie
     * icon, o center buttons, a build.
     */
    public static class h_2 extends Builder {
        public h_2(VBlankView view) {
            super(view);
        }

        public h_2 b() {
            // Each short method forwards to the matching Builder setter and returns this builder
            // for chaining.
            resetToDefaults();
            return this;
        }

        public h_2 t(boolean loop) {
            setLoopIcon(loop);
            return this;
        }

        public h_2 u(CharSequence blankText) {
            setBlankText2(blankText);
            return this;
        }

        public h_2 r(String lottieJson) {
            setIconLottieJson(lottieJson);
            return this;
        }

        public h_2 o(CharSequence firstText, CharSequence secondText, View.OnClickListener firstListener, View.OnClickListener secondListener) {
            setCenterButtons(firstText, secondText, firstListener, secondListener);
            return this;
        }

        public VBlankView a() {
            return build();
        }
    }

    public static class Builder {
        /**
         * Every setter writes straight into this view's fields and does nothing when it is null;
         * nothing visible changes until build or the first attach.
         */
        private VBlankView view;

        public Builder(VBlankView view) {
            this.view = view;
        }

        public VBlankView build() {
            // Same order as the first attach without the spring, force-dark and weight steps;
            // initialized is not set, so a later first attach still runs its full sequence,
            // updateContent included.
            view.initDimens();
            view.updateContent();
            view.applyThemeIconColor();
            return view;
        }

        /**
         * 重置默认的样式，每次返回到主页面，并且再次展示空白页时，建议调用重置
         */
        public Builder resetToDefaults() {
            // Clearing the Lottie JSON, resource and Drawable makes the next show build the icon
            // from a null Drawable. Fields not listed here, such as the SVG and Lottie path
            // settings, topSpace and needDismissAnim, keep their values.
            setIconLottieJson("");
            setIconResource(0);
            setBlankText2("");
            setBlankAssistText2("");
            setCenterButtons("", "", null, null);
            setCenterButtonOrientation(LinearLayout.VERTICAL);
            setPageCenterVertical2(false);
            setCenterButtonColor(0);
            setBottomButton("", null);
            setBottomButtonColor(0);
            setButtonAnimated(true);
            setIcon(null);
            setBlankTextColor(-1);
            setBlankAssistTextColor(-1);
            setTextSizeOverride(-1);
            setAssistTextSizeOverride(-1);
            setLoopIcon(false);
            // The default color choice follows the shared static brand flag.
            setUseDefaultButtonColor2(VBlankView.isBrandDevice());
            setMaxFontLevel2(-1);//添加fontlayout逻辑的字体限制值
            setBackgroundFollowSystemColor2(true);
            return this;
        }

        /**
         * 设置是否loop动效
         *
         * @param loop
         */
        public Builder setLoopIcon(boolean loop) {
            if (view != null) {
                view.loopIcon = loop;
            }
            return this;
        }


        /**
         * 用于下方辅助文本信息
         *
         * @param assistText
         */
        public Builder setBlankAssistText2(CharSequence assistText) {
            if (view != null) {
                view.blankAssistText = assistText;
            }
            return this;
        }

        /**
         * 设置背景色是否跟随系统色
         *
         * @param bgFollowSystemColor
         */
        public Builder setBackgroundFollowSystemColor2(boolean bgFollowSystemColor) {
            if (view != null) {
                view.backgroundFollowSystemColor = bgFollowSystemColor;
            }
            return this;
        }

        /**
         * 用于设置底部辅助文本颜色
         *
         * @param color
         */
        public Builder setBlankAssistTextColor(int color) {
            if (view != null) {
                view.blankAssistTextColor = color;
            }
            return this;
        }

        public Builder setAssistTextSizeOverride(int size) {
            if (view != null) {
                view.assistTextSizeOverride = size;
            }
            return this;
        }


        /**
         * 设置icon图标
         *
         * @param drawable
         */
        public Builder setIcon(Drawable drawable) {
            if (view != null) {
                view.icon = drawable;
                // Always invalidates, so the next show rebuilds the icon from this Drawable.
                view.iconInitialized = false;
            }
            return this;
        }

        /**
         * 设置文本颜色，用于上方主要文本信息
         *
         * @param color
         */
        public Builder setBlankTextColor(int color) {
            if (view != null) {
                view.blankTextColor = color;
            }
            return this;
        }

        public Builder setTextSizeOverride(int size) {
            if (view != null) {
                view.textSizeOverride = size;
            }
            return this;
        }

        /**
         * 底部按钮
         *
         * @param bottomButtonText
         * @param bottomButtonClickListener
         */
        public Builder setBottomButton(CharSequence bottomButtonText, View.OnClickListener bottomButtonClickListener) {
            if (view != null) {
                view.bottomButtonText = bottomButtonText;
                view.bottomButtonClickListener = bottomButtonClickListener;
            }
            return this;
        }

        public Builder setBottomButtonColor(int color) {
            if (view != null) {
                view.bottomButtonColor = color;
            }
            return this;
        }

        public Builder setButtonAnimated(boolean animated) {
            // Stored only while followSystemColor is true; otherwise the current value stays.
            if (view != null && view.followSystemColor) {
                view.buttonAnimated = animated;
            }
            return this;
        }

        /**
         * 是否使用默认样式的按钮，如果使用自定义的按钮，或者其他样式的按钮，建议设置为false。
         *
         * @param useDefaultButtonColor:true false
         */
        public Builder setUseDefaultButtonColor2(boolean useDefaultButtonColor) {
            if (view != null) {
                view.useDefaultButtonColor = useDefaultButtonColor;
            }
            return this;
        }

        public Builder setCenterButtonOrientation(int orientation) {
            if (view != null) {
                view.centerButtonOrientation = orientation;
            }
            return this;
        }

        /**
         * 居中的按钮
         *
         * @param firstButtonText           可以为空，字符串，不建议传入空格、无意义的数据等
         * @param secondButtonText          可以为空，字符串，不建议传入空格、无意义的数据等
         * @param firstButtonClickListener  第一个文字按钮的监听，可以为空
         * @param secondButtonClickListener 第二个文字按钮的监听，可以为空
         */
        public Builder setCenterButtons(CharSequence firstButtonText, CharSequence secondButtonText, View.OnClickListener firstButtonClickListener, View.OnClickListener secondButtonClickListener) {
            if (view != null) {
                view.firstCenterButtonText = firstButtonText;
                view.secondCenterButtonText = secondButtonText;
                view.firstButtonClickListener = firstButtonClickListener;
                view.secondButtonClickListener = secondButtonClickListener;
            }
            return this;
        }

        /**
         * 中心按钮颜色
         *
         * @param color
         */
        public Builder setCenterButtonColor(int color) {
            if (view != null) {
                view.centerButtonColor = color;
            }
            return this;

        }

        /**
         * 空白页主图标，以资源文件形式
         *
         * @param resourceId
         */
        public Builder setIconResource(int resourceId) {
            if (view != null) {
                // Invalidates only on a change, so setting the same id keeps the existing icon
                // wrapper.
                if (view.iconResourceId != resourceId) {
                    view.iconResourceId = resourceId;
                    view.iconInitialized = false;
                }
            }
            return this;
        }

        /**
         * 空白页主图标，以lottie json 形式
         *
         * @param json
         */
        public Builder setIconLottieJson(String json) {
            if (view != null) {
                // json must not be null, since equals is called on it; only a different value
                // invalidates the icon.
                if (!json.equals(view.iconLottieJson)) {
                    view.iconLottieJson = json;
                    view.iconInitialized = false;
                }
            }
            return this;
        }

        /**
         * 字体限制等级，默认不限制，即-1
         *
         * @param maxLevel
         */
        public Builder setMaxFontLevel2(int maxLevel) {
            if (view != null) {
                view.maxFontLevel = maxLevel;
            }
            return this;
        }

        /**
         * 是否页面居中,默认不居中
         *
         * @param isPageCenterVertical true,居中,false,不居中
         */
        public Builder setPageCenterVertical2(boolean isPageCenterVertical) {
            if (view != null) {
                view.pageCenterVertical = isPageCenterVertical;
            }
            return this;
        }

        /**
         * 空白页标题文字
         *
         * @param blankText
         */
        public Builder setBlankText2(CharSequence blankText) {
            if (view != null) {
                view.blankText = blankText;
            }
            return this;
        }
    }

    public void setPageCenterVertical(boolean pageCenterVertical) {
        // Stored only; onLayout reads it on the next layout and updateContent on the next rebuild.
        this.pageCenterVertical = pageCenterVertical;
    }

    /**
     * Read by onTouchEvent; also gates the reflective spring call.
     */
    private boolean needSpring = false;
    /**
     * False by default, so dismiss hides without fading.
     */
    private boolean needDismissAnim = false;
    private boolean useDefaultButtonColor = true;
    private int maxFontLevel = -1; // 字体限制等级
    /**
     * Added to every computed top margin in onLayout.
     */
    private int topSpace = 0;

    private void setSpringEffect(Boolean spring) {
        // Looks up a public setSpringEffect(boolean) on the runtime class, which a subclass or
        // superclass may supply; this private method takes a Boolean and is not public, so
        // getMethod does not return it. Failures are ignored.
        if (this.needSpring) {
            Class<? extends VBlankView> cls = getClass();
            try {
                Method declaredMethod = cls.getMethod("setSpringEffect", boolean.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, spring);
            } catch (Exception e) {
            }
        }
    }

    protected boolean isContentOverflow() {
        // Compares the child's height plus vertical padding to this view. Example: child 1800,
        // view 1600, no padding gives true.
        View contentView = getChildAt(0);
        boolean b = false;
        if (contentView != null) {
            int h1 = contentView.getHeight();
            int h2 = getHeight();
            b = h2 < h1 + getPaddingTop() + getPaddingBottom();
        }
        return b;
    }

    public void setMaxFontLevel(int maxFontLevel) {
        this.maxFontLevel = maxFontLevel;
    }

    /**
     * 是否使用默认的主要按钮样式
     *
     * @param useDefaultButtonColor :true false
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        this.useDefaultButtonColor = useDefaultButtonColor;
    }

    public void setNestedScrollEnable(boolean enable) {
        // Same flag as setNeedSpring, so it also decides whether touches scroll short content.
        setNeedSpring(enable);
    }

    /**
     * 设置根布局的点击事件
     *
     * @param clickListener
     */
    public void setRootViewOnClickListener(View.OnClickListener clickListener) {
        rootViewClickListener = clickListener;
        // Kept in a field and attached to the root view right away.
        if (blankRootView != null) {
            blankRootView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置空白页内容距离视图上方的预留空间
     *
     * @param space
     */
    public void setTopSpace(int space) {
        // Outside page-center mode the space also becomes this view's own top margin; it is always
        // stored for onLayout.
        if (!pageCenterVertical) {
            VViewUtils.setMarginTop(this, space);
        }
        topSpace = space;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * Non-zero only after updateContent builds a bottom button.
     */
    private int centerBottomOffset = 0;
    /**
     * True until the first non-null call to updatePictureMode.
     */
    private boolean firstUpdate = true;
    /**
     * Registered by updateContent and fed configuration changes by onConfigurationChanged.
     */
    private BaseStateManager configurationHelper = new BaseStateManager();
    /**
     * Last responsive state, read by isFullPictureMode.
     */
    private ResponsiveState screenState;

    public void setNeedDismissAnim(boolean needDismissAnim) {
        this.needDismissAnim = needDismissAnim;
    }

    public void setSvgPaths(List<String> svgPaths) {
        // This and the three setters below only store the value; the icon picks it up when it is
        // next rebuilt, since iconInitialized is not cleared here.
        this.svgPaths = svgPaths;
    }

    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        this.svgPathMap = svgPathMap;
    }

    public void setLottieKeyPaths(List<String[]> lottieKeyPaths) {
        this.lottieKeyPaths = lottieKeyPaths;
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> lottieKeyPathMap) {
        this.lottieKeyPathMap = lottieKeyPathMap;
    }
}
