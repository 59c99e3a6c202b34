/*
 * A layered list-item selector in which layer 0 holds the content or default background and layer
 * 1 a rounded background, and draw() paints an animated ripple highlight in the current press
 * color on top of them. onStateChange turns the view's state set into setSelectorActive, which
 * either starts an enter ripple or moves the active ripple into a fixed array of finishing
 * ripples. draw() prunes that array as ripples complete. Press and default colors come from the
 * constructors and then from applySystemColor, whose theme callbacks call setPressColor and fill
 * pressColorValue. Corner flags set through applyCornerType or setCornerState feed both the layers
 * rebuilt by updateLayers and the clipped ripple drawing.
 */
package app.beldedex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListSelectorDrawable extends LayerDrawable {
    public final static boolean debugOn = VLogUtils.sIsDebugOn;
    public static final List<String> ANIMATION_SCALE_SETTINGS = Arrays.asList("window_animation_scale",
            "transition_animation_scale", "animator_duration_scale");

    /**
     * Alpha of the pressed-state entry of the press color. Each setPressColor call recomputes it
     * and applies it to this instance's own press ripple.
     */
    public int pressAlpha = 0;
    public Paint paint;
    public boolean selectedActive = true;
    public boolean selectorActive = false;
    public RippleEffect activeRipple;
    /**
     * Ripples that have started exiting. The array is allocated with 10 slots on the first exit,
     * and only the first finishingCount entries are live.
     */
    public RippleBase[] finishingRipples;

    public boolean rippleFlag = false;
    /**
     * Shared by all instances: createPressDrawable writes it each time it builds a ripple, so a
     * constructor must read it straight after super to claim the one it just got.
     */
    public static RippleDrawable pressRipple;
    /**
     * Non-null only when layer 0 is the ripple created for this instance. Later instances
     * overwriting the static field do not change it.
     */
    private RippleDrawable ownPressRipple;
    public PathInterpolator enterInterpolator;
    public PathInterpolator exitInterpolator;
    public Context context;
    public boolean cornerTopLeft;
    public boolean cornerTopRight;
    public boolean cornerBottomRight;
    public boolean cornerBottomLeft;

    public ColorStateList pressColor = ColorStateList.valueOf(0xFFF2F2F2);
    public ColorStateList defaultColor = ColorStateList.valueOf(Color.TRANSPARENT);
    public int cornerRadius;
    public int cornerType = -1;
    /**
     * Number of live entries at the front of finishingRipples. startEnterRipple refuses to start a
     * ripple once this reaches 10.
     */
    public int finishingCount = 0;

    public int rippleAlpha = 0;
    public int exitAlpha = 0;
    public int rippleDelay = 0;
    public final long enterDurationMs = 350;
    public final long exitDurationMs = 350;
    public boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    public Bitmap defaultBitmap;
    public boolean mFollowSystemColorNight = VThemeIconUtils.getFollowSystemColor();
    public boolean mStateResponsive = true;
    /**
     * When true, ripples draw unclipped even if corners are set. The card constructor sets it from
     * isLegacyRomVersion.
     */
    public boolean useLegacyDraw = true;
    public boolean hoverEnabled = true;
    /**
     * Static, so the last refreshVos6 call from any instance decides, for all of them, which
     * branch onStateChange takes.
     */
    public static Boolean isVos6 = false;
    public int clickBackgroundRes;
    public ColorStateList baseColor;
    public boolean customColor;
    public boolean mGlobalThemeApplied;
    /**
     * Highlight color filled by the applySystemColor callbacks, either from getHighlightColor or
     * by scaling the alpha of a theme color.
     */
    public int pressColorValue;

    public int spareIntF = 0;
    public int spareIntG = 0;
    public VRoundedCornerDrawable cornerDrawable = new VRoundedCornerDrawable(0, 0);

    public int getPressAlpha() {
        return pressAlpha;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline is the full bounds as a rectangle, and the 0..255 alpha is mapped to 0..1,
        // so 255 gives 1.0 and 51 gives 0.2.
        outline.setRect(getBounds());
        outline.setAlpha(getAlpha() / 255f);
    }

    public ListSelectorDrawable(Context context) {
        // The press color is resolved from the resource that getBackgroundColorRes picks for this
        // ROM, and the content layer is an empty ColorDrawable.
        this(context, VResUtils.getColor(context, getBackgroundColorRes(context)));
    }

    public ListSelectorDrawable(Context context, int color) {
        // A single color becomes a one-entry ColorStateList, so every state, pressed or not, maps
        // to that same color.
        this(context, ColorStateList.valueOf(color), new ColorDrawable());
    }

    /**
     * 构造函数，创建一个ListSelectorDrawable实例。
     *
     * @param context 应用程序的上下文对象。
     * @param pressColor 用于指示按压状态的颜色。
     * @param content 默认的内容Drawable。
     */
    public ListSelectorDrawable(Context context, ColorStateList pressColor, Drawable content) {
        // On ROMs accepted by supportsNewRom the content is used as is. Otherwise
        // createPressDrawable returns either the content itself or a new RippleDrawable that gives
        // the press feedback in place of the animated selector.
        super(new Drawable[] {
                supportsNewRom(context) ? content : createPressDrawable(context, pressColor, content),
                new VRoundedCornerDrawable(0, 0)
        });

        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        // Identity check against the static field that createPressDrawable has just set. When
        // layer 0 is the plain content this stays null, and setPressColor then touches no ripple.
        ownPressRipple = getDrawable(0) == pressRipple ? pressRipple : null;
        if (pressColor == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        // baseColor keeps the constructor color so that theme callbacks can restore it through
        // setPressColor.
        baseColor = pressColor;
        customColor = false;
        // This must come after ownPressRipple and baseColor are set, because the callbacks may
        // call setPressColor with baseColor and that call updates the ripple.
        applySystemColor(context);
        VLogUtils.d("vclickdrawable_6.0.0.5","vclickdrawable_6.0.0.5");

    }

    /**
     * 构建ListSelectorDrawable实例。
     *
     * @param context    应用程序的上下文对象。
     * @param radiusMode 圆角模式，用于指定哪些角为圆角。
     * @param rippleFlag 是否响应状态变化，true表示响应。
     */
    public ListSelectorDrawable(Context context, int radiusMode, boolean rippleFlag) {
        // Both layers are separate card backgrounds with the same corner mode, so updateLayers can
        // later reuse them in place as rounded drawables.
        super(new Drawable[] {
                createCardBackground(context, radiusMode),
                createCardBackground(context, radiusMode),
        });
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mStateResponsive = rippleFlag;
        // The radius comes from a dimension resource; radiusMode only chooses which corners are
        // rounded.
        cornerRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        applyCornerType(radiusMode);
        // The setViewDefaultColor callback reads useLegacyDraw, mGlobalThemeApplied's theme check
        // and clickBackgroundRes, so these are all set before applySystemColor runs below.
        useLegacyDraw = isLegacyRomVersion(VRomVersionUtils.getMergedRomVersion(context));
        mGlobalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        clickBackgroundRes = R.color.torviria_vclickdrawable_card_click_background;

        //兜底颜色
        int pressColor = VResUtils.getColor(context, clickBackgroundRes);
        int defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);

        if (mGlobalThemeApplied) {
            defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background_global_theme);
            // A zero from the themed resource is treated as absent, and a click color derived from
            // the theme's primary text color is used instead.
            if (defaultColor == 0) {
                defaultColor = ColorUtil.deriveClickColor(context, VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light","color","vivo")));

            }
        }
        this.defaultColor = ColorStateList.valueOf(defaultColor);
        baseColor = ColorStateList.valueOf(pressColor);

        // Marks this instance as a card selector, which lets setMyDynamicColor replace its default
        // color on the matching ROM.
        customColor = true;
        applySystemColor(context);

        VLogUtils.d("vclickdrawable_6.0.0.5","vclickdrawable_6.0.0.5");
    }

    public static boolean supportsNewRom(Context context) {
        // True for every non-overseas build. An overseas build qualifies only above 6.0, so an
        // overseas merged version of exactly 6.0 returns false.
        return (!VReflectionUtils.isOverSeas()) || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6.0f);
    }

    public static boolean refreshVos6(Context context) {
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osVersionString = VRomVersionUtils.getCurrentOsName();
        // The result is also stored in the static isVos6 that onStateChange reads. It needs a
        // merged version above 5.0 and an OS name equal to the literal, ignoring case.
        return isVos6 = mergedRomVersion > 5.0f && "vos".equalsIgnoreCase(osVersionString);
    }

    public static int getBackgroundColorRes(Context context) {
        // New-ROM builds choose between two colors, and only a non-overseas OS 4.0 build gets the
        // first of them. Older builds choose by refreshVos6, which also refreshes the static flag.
        if (supportsNewRom(context)) {
            return VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) && !VReflectionUtils.isOverSeas() ?
                    R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
        }

        return refreshVos6(context) ? R.color.torviria_vclickdrawable_background_vos6 : R.color.torviria_vclickdrawable_background_vos5;
    }

    public static Drawable createCardBackground(Context context, int radius) {
        int cornerRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        int backgroundColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);
        VRoundedCornerDrawable roundedDrawable;

        // Mode 1 keeps whatever corners the drawable starts with at full radius. Mode 2 sets only
        // the first two corner flags, the top pair, and mode 3 only the last two, the bottom pair.
        // Any other mode gets a radius of 0.
        if (radius == 1) {
            roundedDrawable = new VRoundedCornerDrawable(cornerRadius, backgroundColor);
        } else if (radius == 2) {
            roundedDrawable = new VRoundedCornerDrawable(cornerRadius, backgroundColor);
            roundedDrawable.setCorner(true, true, false, false);
        } else if (radius == 3) {
            roundedDrawable = new VRoundedCornerDrawable(cornerRadius, backgroundColor);
            roundedDrawable.setCorner(false, false, true, true);
        } else {
            roundedDrawable = new VRoundedCornerDrawable(0, backgroundColor);
            roundedDrawable.setCorner(false, false, true, true);
        }

        return roundedDrawable;
    }
    /**
     * The paint is created once and reused. Its color is re-read from pressColor for the current
     * state on every call, falling back to a fixed color when no entry matches.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        int currentColor = pressColor.getColorForState(getState(), 0xFFF2F2F2);
        paint.setColor(currentColor);
        return paint;
    }

    @Override
    public void invalidateSelf() {
        invalidateWithFlag(true);
    }

    public void invalidateWithFlag(boolean z) {
        super.invalidateSelf();
    }

    /**
     * True when no corner flag is set, in which case draw() uses the unclipped ripple draw.
     */
    public final boolean hasNoCorners() {
        return !cornerTopLeft && !cornerTopRight && !cornerBottomRight && !cornerBottomLeft;
    }

    public final boolean isLegacyRomVersion(float mergedRomVersion) {
        boolean isOverseas = VReflectionUtils.isOverSeas();
        // For example, overseas at 6.0 is legacy while overseas at 6.1 is not; non-overseas at
        // 14.0 is legacy and non-overseas at 15.0 is not.
        return (isOverseas && mergedRomVersion <= 6.0f) || (!isOverseas && mergedRomVersion < 15.0f);
    }

    /**
     * Compacts the array in place and keeps the order: a count of 3 with [finished A, B, C]
     * becomes [B, C, null] with a count of 2. A never-allocated array is fine, because a count of
     * 0 skips both loops.
     */
    public final void removeFinishedRipples() {
        final RippleBase[] ripples = finishingRipples;
        final int rippleCount = finishingCount;

        int activeIndex = 0;

        // Copy active ripples to the beginning of the array.
        for (int i = 0; i < rippleCount; i++) {
            if (!ripples[i].isFinished()) {
                ripples[activeIndex++] = ripples[i];
            }
        }

        // Clear the tail for finished ripples.
        for (int i = activeIndex; i < rippleCount; i++) {
            ripples[i] = null;
        }

        finishingCount = activeIndex;
    }

    /**
     * Sets the default color of the drawable.
     *
     * @param color The default color to apply
     */
    public void applyDefaultColor(ColorStateList color) {
        defaultColor = color;
        // The new color only shows once updateLayers rebuilds layer 0 from it.
        updateLayers();
    }

    /**
     * 设置drawable默认的pressColor
     *
     * @param colorStateList 用于设置高亮色的ColorStateList对象。
     * @throws IllegalArgumentException 如果传入的ColorStateList为null，则抛出异常。
     */
    public void setPressColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        pressColor = colorStateList;
        // The alpha comes from the pressed-state color, or from the default color when no pressed
        // entry exists, and is pushed to this instance's own press ripple.
        int color = colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, colorStateList.getDefaultColor());
        // For example, a pressed color of 0x33000000 gives a pressAlpha of 0x33, that is 51.
        pressAlpha = Color.alpha(color);
        if (debugOn) {
            VLogUtils.d("vclickdrawable_6.0.0.5", "pressColor:" + Integer.toHexString(color) + "  mPressAlpha:" + pressAlpha + " this:" + this);
        }
        // Only the ripple created for this instance by createPressDrawable is updated.
        if (ownPressRipple != null) {
            ownPressRipple.setAlpha(pressAlpha);
            ownPressRipple.setColor(colorStateList);
        }

        // The new color reaches the ripples at the next draw, through getPaint.
        invalidateSelf();
    }

    public void setCornerState(int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // Unlike applyCornerType, this takes an explicit radius and leaves cornerType unchanged.
        // The layers are rebuilt with both the radius and the flags.
        cornerRadius = radius;
        cornerTopLeft = topLeft;
        cornerTopRight = topRight;
        cornerBottomRight = bottomRight;
        cornerBottomLeft = bottomLeft;
        updateLayers();
    }

    /**
     * 设置 hoverEnabled
     *
     * @param hoverEnabled 是否起效果
     */
    public void setHoverEnabled(boolean hoverEnabled) {
        // When false, onStateChange treats the hovered state as absent.
        this.hoverEnabled = hoverEnabled;
    }

    /**
     * When false, the selected and activated states no longer activate the selector in
     * onStateChange.
     */
    public void setSelectedActive(boolean selectedActive) {
        this.selectedActive = selectedActive;
    }

    public void setCornerType(int type) {
        applyCornerType(type);
        updateLayers();
    }

    public void setStateResponsive(boolean active) {
        // When false, onStateChange leaves selectorActive untouched whatever the state.
        this.mStateResponsive = active;
    }

    /**
     * Sets whether the selector is active. A change starts the enter or the exit ripple.
     *
     * @param active Whether the selector should be active.
     */
    public void setSelectorActive(boolean active) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vclickdrawable_6.0.0.5", this + " setSelectorActive active=" + active + ",mSelectorActive=" + selectorActive);
        }
        // Only a change of value acts, so repeated state updates with the same result neither
        // restart the ripple nor exit it again.
        if (selectorActive != active) {
            selectorActive = active;
            if (active) {
                startEnterRipple();
            } else {
                finishActiveRipple();
            }
        }
    }

    public final void startEnterRipple() {
        // This cap matches the 10-slot finishing array. While that array is full, no new ripple
        // starts.
        if (finishingCount >= 10) {
            return;

        }
        // The active ripple is reused across enters. Alpha, interpolator and delay are applied
        // again each time, so later changes to these fields take effect.
        if (activeRipple == null) {
            activeRipple = new RippleEffect(this, rippleFlag);
        }
        activeRipple.setEnterAlpha(rippleAlpha);
        activeRipple.setEnterInterpolator(enterInterpolator);
        activeRipple.setDelay(rippleDelay);
        activeRipple.prepareEnter();
        activeRipple.enter();
    }

    public final void finishActiveRipple() {
        if (activeRipple != null) {
            if (finishingRipples == null) {
                finishingRipples = new RippleBase[10];
            }
            // The ripple is queued before exit() so that draw() keeps painting it while it fades.
            // removeFinishedRipples drops it once it reports finished.
            finishingRipples[finishingCount] = activeRipple;
            finishingCount++;
            if (activeRipple != null) {
                activeRipple.setExitAlpha(exitAlpha);
                activeRipple.setExitInterpolator(exitInterpolator);
                activeRipple.setDelay(rippleDelay);
            }
            // exit() runs after the exit alpha, interpolator and delay are set, so it uses the
            // current values.
            activeRipple.exit();
            activeRipple = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layers are painted first so that ripples land on top of the backgrounds.
        super.draw(canvas);
        // Pruning before counting means a ripple that finished since the last frame is neither
        // drawn nor counted.
        removeFinishedRipples();
        int ripplesCount = finishingCount;
        boolean animatedRippleActive = (activeRipple != null);
        if (!animatedRippleActive && ripplesCount <= 0) {
            // No need to continue if nothing is drawn.
            return;
        }
        // One shared paint is colored for the current state, so every ripple in this frame uses
        // the same color.
        Paint paint = getPaint();
        // Draw ripple背景
        if (ripplesCount > 0) {
            // Finishing ripples are drawn before the active one, which puts the newest ripple on
            // top.
            final RippleBase[] activeRipple = finishingRipples;
            for (int i = 0; i < ripplesCount; i++) {
                // Rounded clipping happens only when at least one corner is set and the legacy
                // path is off.
                if (!hasNoCorners() && !useLegacyDraw) {
                    activeRipple[i].drawWithCorners(canvas, paint, cornerRadius, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);//圆角裁剪绘画
                } else {
                    activeRipple[i].draw(canvas, paint);
                }
            }
        }
        if (activeRipple != null) {
            if (!hasNoCorners() && !useLegacyDraw) {
                activeRipple.drawWithCorners(canvas, paint, cornerRadius, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            } else {
                activeRipple.draw(canvas, paint);
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void updateLayers() {
        // Initialize the default drawable.
        Drawable contentDrawable = createDefaultLayer();
        // createDefaultLayer may return null, which sets index 0 to null and leaves only the
        // background layer.
        setDrawable(0, contentDrawable);
        Drawable background = createBackgroundLayer();
        setDrawable(1, background);
        invalidateSelf();
    }

    public void applySystemColor(Context context){
        VThemeIconUtils.setSystemColorOS4(context, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // Global-theme path: the press color is sampled from the middle of a theme
                // drawable, which is decoded once and cached in defaultBitmap. Any failure,
                // including a failed pixel read, falls back to a themed color list.
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    int defaultRes = useLegacyDraw ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
                    try {
                        if (defaultBitmap == null) {
                            defaultBitmap = BitmapFactory.decodeResource(ListSelectorDrawable.this.context.getResources(),
                                    VGlobalThemeUtils.getGlobalIdentifier(ListSelectorDrawable.this.context, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                        }
                        setPressColor(ColorStateList.valueOf(getCentralPixelColor(defaultBitmap)));
                    } catch (Exception e) {
                        VLogUtils.e("vclickdrawable_6.0.0.5", "vigour_preference_unround_light not found:", e);
                        setPressColor(VResUtils.getColorStateList(context,
                                VGlobalThemeUtils.getGlobalIdentifier(context, defaultRes, true, "vigour_color_list_selector_background")));
                    }
                } else if (clickBackgroundRes != 0) {
                    // Only the card constructor sets clickBackgroundRes, so instances built by the
                    // other constructors fall through to baseColor.
                    int pressColor = VResUtils.getColor(context, clickBackgroundRes);
                    setPressColor(ColorStateList.valueOf(pressColor == 0 ? clickBackgroundRes : pressColor));
                } else {
                    // baseColor is the constructor's press color, or the click resource color for
                    // cards.
                    setPressColor(baseColor);
                }
                // getHighlightColor also refreshes mGlobalThemeApplied as a side effect.
                pressColorValue = getHighlightColor();
            }

            @Override
            public void setSystemColorRom13AndLess(float edition) {
                // ROM 13 and older keep the constructor color.
                setPressColor(baseColor);
                pressColorValue = getHighlightColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                //获取默认卡片视图的背景、描边颜色
                setViewDefaultColor();
                int colorXml = colors[2];
                int colorWhite = VThemeIconUtils.overlayColorWhite(colorXml);
                // Keeps the RGB and sets the alpha to 15% of the color's own alpha. For example,
                // alpha 255 gives (int) 38.25, which is 38, so 0xFF336699 becomes 0x26336699.
                pressColorValue = ((0xFFFFFF) & colorWhite) | ((int) (Color.alpha(colorWhite) * 0.15f) << 24);

            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                //获取默认卡片视图的背景颜色
                setViewDefaultColor();
                int colorXml = colors[2];
                // Same 15% alpha scaling, applied to the theme color directly without whitening.
                pressColorValue = ((0xFFFFFF) & colorXml) | ((int) (Color.alpha(colorXml) * 0.15f) << 24);

            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (refreshVos6(ListSelectorDrawable.this.context)) {
                    int alpha50 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_30);
                    setPressColor(ColorStateList.valueOf(alpha50));
                } else {
                    setPressColor(baseColor);
                }
                int colorWhite = VThemeIconUtils.getMyDynamicColorByType(ListSelectorDrawable.this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                // A 20% scale here, so an alpha of 255 becomes 51 (0x33).
                pressColorValue = ((0xFFFFFF) & colorWhite) | ((int) (Color.alpha(colorWhite) * 0.2f) << 24);
            }

            @Override
            public void setMyDynamicColor() {
                if (refreshVos6(ListSelectorDrawable.this.context)) {
                    // Card instances, and list instances with a corner type from 1 to 3, also take
                    // the neutral color as their default layer color, rebuilt through
                    // applyDefaultColor.
                    if (customColor || cornerType == 1 || cornerType == 2 || cornerType == 3) {
                        int pressColorN99 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                        defaultColor = ColorStateList.valueOf(pressColorN99);
                        applyDefaultColor(defaultColor);
                    }
                    int alpha10 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    setPressColor(ColorStateList.valueOf(alpha10));
                } else {
                    int alpha20 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_80);
                    setPressColor(ColorStateList.valueOf(alpha20));
                }
                int colorWhite = VThemeIconUtils.getMyDynamicColorByType(ListSelectorDrawable.this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                pressColorValue = ((0xFFFFFF) & colorWhite) | ((int) (Color.alpha(colorWhite) * 0.15f) << 24);
            }
        });
    }

    public final void applyCornerType(int type) {
        // The type is stored even for unknown values, so the 1-to-3 check in setMyDynamicColor
        // sees exactly what was passed. The default branch, which covers the initial -1, clears
        // every flag.
        cornerType = type;
        switch (type) {
            default:
                cornerTopLeft = false;
                cornerTopRight = false;
                cornerBottomRight = false;
                cornerBottomLeft = false;
                break;
            case 1:
                cornerTopLeft = true;
                cornerTopRight = true;
                cornerBottomRight = true;
                cornerBottomLeft = true;
                break;
            case 2:
                cornerTopLeft = true;
                cornerTopRight = true;
                cornerBottomRight = false;
                cornerBottomLeft = false;
                break;
            case 3:
                cornerTopLeft = false;
                cornerTopRight = false;
                cornerBottomRight = true;
                cornerBottomLeft = true;
                break;
        }
    }

    @Override
    public boolean isStateful() {
        // We always need to react to state changes in order to determine when
        // we should be active.
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        // The active ripple is ended but kept, unlike in cancelRipples, which also drops it. The
        // finishing ripples are ended and cleared.
        super.jumpToCurrentState();
        final RippleEffect active = activeRipple;
        if (active != null) {
            active.end();
        }
        clearRipples();
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs,
                        Resources.Theme theme) throws IOException, XmlPullParserException {
        // The typed array is obtained before super.inflate advances the parser. It is recycled
        // only after readPressColor has used it.
        final TypedArray a = obtainAttributes(r, theme, attrs, R.styleable.ColorDrawable);
        setPaddingMode(PADDING_MODE_STACK);
        super.inflate(r, parser, attrs, theme);
        readPressColor(a);
        a.recycle();
    }

    public static TypedArray obtainAttributes(
            Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, the attributes are resolved unthemed from the resources. With a theme,
        // its attributes apply with no default style.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public final void readPressColor(TypedArray a) {
        // The XML color replaces pressColor only when the attribute is present. pressAlpha and
        // the press ripple are not updated here, unlike in setPressColor.
        final ColorStateList pressColorOverride = a.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (pressColorOverride != null) {
            pressColor = pressColorOverride;
        }
    }

    public final void clearRipples() {
        final int rippleCount = finishingCount;
        final RippleBase[] ripples = finishingRipples;
        // Each finishing ripple is told to end before its slot is nulled. invalidateWithFlag then
        // requests a redraw.
        for (int i = 0; i < rippleCount; i++) {
            ripples[i].end();
        }
        // The array is null when no ripple has ever exited. The loop above is skipped in that
        // case, because the count is 0.
        if (ripples != null) {
            Arrays.fill(ripples, 0, rippleCount, null);
        }

        // Resetting the count frees every slot for the next exits, so startEnterRipple's cap no
        // longer blocks.
        finishingCount = 0;
        invalidateWithFlag(false);
    }

    /**
     * Immediately cancels any pending ripples transitions and resets the
     * drawable back to the default state.
     */
    public final void cancelRipples() {
        // Unlike a normal exit, the active ripple is ended without moving to the finishing list.
        // selectorActive is reset so that the next activating state starts a fresh enter.
        if (activeRipple != null) {
            activeRipple.end();
            activeRipple = null;
            selectorActive = false;
        }

        // Always clear the finishing ripples.
        clearRipples();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Each live ripple is given the new bounds before the redraw.
        final RippleBase active = activeRipple;
        if (active != null) {
            active.onBoundsChange();
        }

        final int rippleCount = finishingCount;
        if (rippleCount > 0) {
            final RippleBase[] ripples = finishingRipples;
            for (int i = 0; i < rippleCount; i++) {
                ripples[i].onBoundsChange();
            }
        }

        invalidateSelf();
    }

    @Override
    public boolean onStateChange(int[] states) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;

        // Hover counts only while hoverEnabled is true, and state_active is treated the same as
        // selected.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = hoverEnabled;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (debugOn) {
            VLogUtils.d("vclickdrawable_6.0.0.5", "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered +
                    " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor.getColorForState(getState(), 0xFFF2F2F2)));
        }

        // The pressed state only activates the selector where the press ripple layer is not used.
        if (mStateResponsive) {
            if (supportsNewRom(context) || isVos6) {
                // For example, the states {enabled, pressed} activate the selector here, but in
                // the branch below a press alone leaves it inactive.
                setSelectorActive((enabled && pressed) || (enabled && hovered) || (enabled && selected && selectedActive) || (enabled && activated && selectedActive));
            } else {
                setSelectorActive((enabled && hovered) || (enabled && selected && selectedActive) || (enabled && activated && selectedActive));
            }
        }

        // The return value comes only from the layers' own state handling.
        return super.onStateChange(states);
    }

    /**
     * Layer 1 is reused when it is already a VRoundedCornerDrawable, and its radius and corners
     * are updated in place. The background color is transparent on both paths.
     */
    public final Drawable createBackgroundLayer() {
        final VRoundedCornerDrawable background = getBackgroundLayer();
        if (background == null) {
            VRoundedCornerDrawable nBackground = new VRoundedCornerDrawable(cornerRadius, Color.TRANSPARENT);
            nBackground.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            return nBackground;
        } else {
            background.setRadius(cornerRadius);
            background.setColor(Color.TRANSPARENT);
            background.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            return background;
        }
    }

    public final int getHighlightColor() {
        int resId;
        // The assignment in the condition refreshes mGlobalThemeApplied on every call.
        if (mGlobalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            resId = VResUtils.getIdentifier(context, "color_list_item_background_highlight", "color", "vivo");
        } else {
            resId = 0;
        }

        // This falls back when no global theme is applied or the themed id is unavailable. A
        // merged version of 15.0 picks the rom15_0 color, and 14.5 picks the rom13_5 one.
        if (!VResUtils.isAvailableResId(resId)) {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
                resId = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
            } else {
                resId = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
            }
        }
        return VResUtils.getColor(context, resId);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter applies only to the shared ripple paint, because the call is not passed on to
        // the layers.
        getPaint().setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        return super.setDrawableByLayerId(id, drawable);
    }

    @Override
    public void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding cancels all ripples. Becoming visible again restarts the enter ripple if the
        // selector is active, and jumpToCurrentState then ends its animation at once.
        final boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            cancelRipples();
        } else if (changed) {
            if (selectorActive) {
                startEnterRipple();
            }

            jumpToCurrentState();
        }

        return changed;
    }

    /**
     * 初始化默认的背景Drawable。
     *
     * @return 返回初始化后的背景Drawable。
     */
    public final Drawable createDefaultLayer() {
        // On Android 10 (API 29) and above, a transparent default yields no layer at all. Below
        // that level, a transparent rounded drawable is still built.
        if (defaultColor.getDefaultColor() == Color.TRANSPARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        // An existing rounded layer 0 is updated in place; any other layer 0, such as the content
        // or a ripple, is replaced.
        VRoundedCornerDrawable contentDrawable = getDefaultLayer();
        if (contentDrawable == null) {
            contentDrawable = new VRoundedCornerDrawable(cornerRadius, defaultColor.getDefaultColor());
            contentDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
        } else {
            contentDrawable.setRadius(cornerRadius);
            contentDrawable.setColor(defaultColor.getDefaultColor());
            contentDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
        }
        return contentDrawable;
    }

    public final VRoundedCornerDrawable getBackgroundLayer() {
        // Returns null when layer 1 is null or of another type, so that createBackgroundLayer
        // builds a fresh drawable.
        Drawable drawable = getDrawable(1);
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    public final int getCentralPixelColor(Bitmap bitmap) {
        // For example, a width of 100 gives an x of 50, and a width of 101 gives 50.5, which
        // Math.round takes to 51.
        float x = bitmap.getWidth() / 2.0f;
        float y = bitmap.getHeight() / 2.0f;

        int centerX = Math.round(x);
        int centerY = Math.round(y);

        int pixelValue = getPixelOrThrow(bitmap, centerX, centerY);
        VLogUtils.i("vclickdrawable_6.0.0.5", "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixelValue));
        return pixelValue;
    }
    public final int getPixelOrThrow(Bitmap bitmap, int x, int y) {
        try {
            // Any failure from getPixel, such as coordinates outside the bitmap, is rethrown as a
            // RuntimeException. setViewDefaultColor catches it and uses its fallback color list.
            return bitmap.getPixel(x, y);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
    }
    public final VRoundedCornerDrawable getDefaultLayer() {
        // Returns null when layer 0 is null or of another type, for example the content drawable
        // or the press RippleDrawable.
        Drawable drawable = getDrawable(0);
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    public Handler mainHandler;

    public static Drawable createPressDrawable(Context context, ColorStateList colorStateList, Drawable background) {
        // When the flag holds, the background is returned unchanged, so no ripple layer exists.
        // This call also refreshes the static isVos6.
        if (refreshVos6(context)) {
            VLogUtils.d("vclickdrawable_6.0.0.5", "isVos6");
            return background;
        } else {
            VLogUtils.d("vclickdrawable_6.0.0.5", " not isVos6");
            // The white mask limits the ripple to the drawable's bounds. The drawable is kept in
            // the static pressRipple, from which the constructor takes it as its own press ripple.
            pressRipple = new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
            return pressRipple;
        }
    }
}
