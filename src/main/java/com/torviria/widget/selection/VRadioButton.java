/*
 * A RadioButton that either draws its own vector indicator, recolored at runtime from theme,
 * dynamic or system colors, or falls back to a platform drawable looked up by name. Construction
 * resolves the compatibility mode and colors from attributes, loads checked and unchecked vectors
 * and their disabled copies, fills them, and wraps them in an AnimatedStateListDrawable.
 * Transitions are added to that drawable lazily, when the view is checked while enabled and
 * focused. The current background and frame colors are shared state: each color callback updates
 * them and calls refreshDrawables, which refills every vector and rebuilds the button drawable.
 * Measuring and drawing scale the indicator under a font limit and align the text with it.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import radiostyle.RadioColorConfig;
import radiostyle.RadioStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RadioButton控件
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Log tag for every VLogUtils call in this class.
     */
    private static final String TAG = "vcheckbox_6.0.1.2";
    /**
     * Gates verbose info logging; read once from VLogUtils when the class loads.
     */
    public static final boolean DEBUG = VLogUtils.sIsDebugOn;
    /**
     * -1 means no explicit mode, so shouldUseSystemRadio decides from the merged ROM version.
     */
    public static int DEFAULT_COMPAT_TYPE = -1;
    /**
     * Forces the custom drawable in shouldUseSystemRadio once the overseas and global theme checks
     * pass.
     */
    public static int COMPAT_LATEST = 10;
    /**
     * Selects the platform drawable in shouldUseSystemRadio when the current ROM version is below
     * 13.
     */
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * When true, the system color callbacks may override the attribute colors; the
     * radio_follow_sys_color attribute can replace this initial value during init.
     */
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Set by onMeasure when both layout dimensions are non-positive and no custom button drawable
     * is set; onDraw then scales the indicator the same way measuring did.
     */
    public boolean wrapContentMode = false;
    /**
     * Context returned by ResMapManager.byRomVer; resource and theme lookups here go through it
     * instead of getContext(). It is still null while the superclass constructor runs.
     */
    public Context context;
    /**
     * 选中时Vector样式对象
     */
    public Drawable checkedDrawable = null;
    /**
     * 不选中时Vector样式对象
     */
    public Drawable uncheckedDrawable = null;
    /**
     * 禁用状态下Vector样式对象
     */
    public Drawable disabledCheckedDrawable = null;
    /**
     * Copy of uncheckedDrawable with alpha 77 applied, used for the disabled unchecked states.
     */
    public Drawable disabledUncheckedDrawable = null;
    /**
     * 选中时AnimatedVector样式对象
     */
    public Drawable checkedTransition = null;
    /**
     * 不选中时AnimatedVector样式对象
     */
    public Drawable uncheckedTransition = null;
    /**
     * Style passed to VSvgColorUtils when loading vectors; while it is 0, setChecked does not load
     * transitions.
     */
    public int styleRes = 0;
    /**
     * 颜色填充配置
     */
    public RadioColorConfig colorConfig;
    /**
     * Chosen once in initFromAttributes; when true the color and refresh paths return early and
     * the platform drawable is shown.
     */
    public boolean useSystemRadio = false;
    /**
     * Read by shouldUseSystemRadio and RadioStyleUtils.createColorConfig; the code-only
     * constructor sets it, and the radio_compat_type attribute overrides it when present.
     */
    public int compatType = DEFAULT_COMPAT_TYPE;

    /**
     * Measured width recorded in wrap-content mode; buildTextLayout rebuilds its layout whenever
     * it is asked for a different width.
     */
    public int cachedWidth;

    /**
     * Resource id of an explicit background color attribute; nonzero makes resetDefaultColor
     * reload that resource, zero makes it read the theme color instead.
     */
    public int backgroundResId;

    /**
     * Same role as backgroundResId, for the frame color.
     */
    public int frameResId;

    //默认框架色
    public int radioFrameColor;
    //默认背景色
    public int radioBackgroundColor;
    //当前背景色
    public int currentBackgroundColor;
    //当前框架色
    public int currentFrameColor;
    /**
     * When false, checked and enabled radios are reported to accessibility as neither clickable
     * nor checkable.
     */
    public boolean skipAccessibilityAction = false;
    /**
     * Read at init; selects the night frame color when the theme leaves the frame at its default
     * color.
     */
    public boolean nightModeFlag = false;
    /**
     * Set by setVBackgroundDrawable; when true, buildButtonDrawable keeps the background instead
     * of clearing it.
     */
    public boolean hasVBackgroundDrawable;
    /**
     * Set by setVButtonDrawable; when true, onMeasure stops resizing the view, and configuration
     * or visibility changes skip the system color refresh.
     */
    public boolean hasVButtonDrawable;
    // 为 true 时，窗口无焦点也可以加载 RadioButton 动画图像
    public boolean allowLoadAnimWithoutFocus = false;
    /**
     * When true, limitFontSize returns sizes unchanged.
     */
    public boolean disableFontLimit;
    /**
     * Limit passed to VFontSizeLimitUtils when scaling the indicator size; changed through
     * setFontLimit.
     */
    public int fontSizeLimit = 7;
    /**
     * Last button drawable installed by this class, either the built AnimatedStateListDrawable or
     * the platform one. onMeasure sizes from it and getRadioDrawable returns it, so it can be null
     * when no platform drawable was found.
     */
    public Drawable buttonDrawable;
    /**
     * 是否refresh背景色和文字颜色，在onConfigurationChanged()方法中调用
     */
    public boolean refreshDefaultResOnConfigChanged = true;

    /**
     * Delegates with defStyleAttr 0 and, through the next constructor, the default style resource.
     */
    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fills in the default style resource for layouts that give only a style attribute.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VRadioButton_Default);
    }

    /**
     * The context is wrapped first because the typed array and every later lookup must use the
     * wrapped one.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = ResMapManager.byRomVer(context);
        TypedArray a = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes);
        initFromAttributes(this.context, a);
    }

    //用于代码设置style
    public VRadioButton(Context context, int compatType) {
        // Builds with no attributes and the default style; compatType is stored before
        // initFromAttributes so that shouldUseSystemRadio sees it.
        super(context, null, 0, R.style.VRadioButton_Default);
        this.context = ResMapManager.byRomVer(context);
        // Assumes byRomVer returned a ContextBridge; any other context type throws
        // ClassCastException here.
        ContextBridge bridge = (ContextBridge) this.context;
        this.compatType = compatType;
        TypedArray a = ResMapManager.obtainTypedArray(bridge, null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default);
        initFromAttributes(this.context, a);
    }

    /**
     * Builds the state list from four drawables in the order checked, unchecked, disabled checked,
     * disabled unchecked; a non-empty list with fewer entries throws IndexOutOfBoundsException.
     * Only the two enabled states get ids, 1 for checked and 2 for unchecked, because transitions
     * can only link states that have ids. The list matches the first entry whose state set fits,
     * so the disabled entries that also test focus come before the plain disabled fallbacks.
     */
    public static AnimatedStateListDrawable createAnimatedStateDrawable(ArrayList<Drawable> stateDrawables, ArrayList<Drawable> transitionDrawables) {


        AnimatedStateListDrawable newDrawable = new AnimatedStateListDrawable();
        if (stateDrawables != null && !stateDrawables.isEmpty()) {
            //可用 && 选中
            newDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, stateDrawables.get(0), 1);
            //可用 && 不选中
            newDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, stateDrawables.get(1), 2);
            //不可用 && 选中 && 没焦点
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, stateDrawables.get(2));
            //不可用 && 不选中 && 没焦点
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, stateDrawables.get(3));
            //不可用 && 选中 && 有焦点
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawables.get(2));
            //不可用 && 不选中 && 有焦点
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawables.get(3));
            //不可用 && 不选中
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, stateDrawables.get(3));
            //不可用 && 选中
            newDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, stateDrawables.get(2));
        }
        // Both entries must be AnimatedVectorDrawables or the casts throw. Index 0 plays from
        // checked (1) to unchecked (2) and index 1 the reverse, matching the order in which
        // buildButtonDrawable adds them; neither is reversible.
        if (transitionDrawables != null && !transitionDrawables.isEmpty()) {
            newDrawable.addTransition(1, 2, (AnimatedVectorDrawable) transitionDrawables.get(0), false);
            newDrawable.addTransition(2, 1, (AnimatedVectorDrawable) transitionDrawables.get(1), false);
        }
        return newDrawable;
    }

    /**
     * Places the indicator and draws it. Only an exact Gravity.CENTER centers button and text
     * together; other gravities pin the indicator to the start edge, mirrored in RTL. A negative
     * top is raised to 0, so an indicator taller than the view is drawn from the top edge down.
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int intrinsicHeight, int intrinsicWidth, int top) {
        int left = 0;
        int right = 0;
        int bottom = 0;
        top = Math.max(top, 0);
        bottom = top + intrinsicHeight;
        if (getGravity() == Gravity.CENTER) {
            // 计算按钮的宽度
            int buttonWidth = buttonDrawable.getIntrinsicWidth();

            // 计算文本的宽度
            Paint paint = getPaint();
            String text = getText().toString();
            // The text is measured as one line with the view's paint, so wrapped text still counts
            // its full single-line width.
            float textWidth = paint.measureText(text);

            // 获取 RadioButton 的宽度
            int width = getWidth();

            // 计算按钮和文本左侧的位置
            left = (int) (width - buttonWidth - textWidth) / 2;

            // 计算按钮的位置
            right = left + buttonWidth;
        } else {
            // LTR: the bounds run from 0 to the indicator width.
            right = intrinsicWidth;
            // 兼容RTL布局
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                // 偏移量
                left = getWidth() - right;
            }

            // RTL: with width 300 and indicator 48, left becomes 252 and right 300, which puts the
            // indicator against the right edge.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                right = getWidth();
            }
        }

        buttonDrawable.setBounds(left, top, right, bottom);
        buttonDrawable.draw(canvas);
    }

    // 根据最大限制值，设置字体大小
    private int limitFontSize(int fontSize) {
        // Scales only when the limit is enabled and VViewUtils reports a symbol font version above
        // 1; otherwise the intrinsic size passes through.
        if (!disableFontLimit && VViewUtils.getSymbolFontVersion() > 1) {
            fontSize = (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), fontSize, fontSizeLimit);
        }
        return fontSize;
    }
    /**
     * Shared by onMeasure, which sizes the view from its height, and onDraw, which draws it in the
     * centered vertical mode.
     */
    public StaticLayout textLayout;

    /**
     * Returns the cached layout unless none exists yet, the available width differs from
     * cachedWidth or the text has changed. The text width subtracts both paddings and the button
     * width and is clamped to 0, so a narrow view never passes a negative width to StaticLayout.
     */
    private StaticLayout buildTextLayout(int availableWidth, int intrinsicWidth) {
        if (textLayout == null || cachedWidth != availableWidth || !TextUtils.equals(textLayout.getText(), getText())) {
            TextPaint textPaint = getPaint();
            // An available width of 300, paddings of 16 and 16 and an indicator of 48 leave 220 px
            // for the text.
            int textWidth = Math.max(availableWidth - getPaddingStart() - getPaddingEnd() - intrinsicWidth, 0);
            // The builder chain calls isFallbackLineSpacing and setUseLineSpacingFromFallbacks,
            // which need API 28, so older releases use the constructor, which carries only
            // alignment, spacing and font padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                textLayout = new StaticLayout(getText(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            } else {
                // Copies the TextView's wrapping, hyphenation, justification and max-lines
                // settings so the hand-drawn text wraps as TextView's own would; setLineSpacing
                // takes the extra spacing first, then the multiplier.
                textLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, textWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                        .setIncludePad(getIncludeFontPadding())
                        .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                        .setBreakStrategy(getBreakStrategy())
                        .setHyphenationFrequency(getHyphenationFrequency())
                        .setJustificationMode(getJustificationMode())
                        .setMaxLines(getMaxLines())
                        .build();
            }
        }
        return textLayout;
    }

    private void initColorConfig() {
        // The color configuration depends on compatType, so it is created only after compatType is
        // final.
        colorConfig = RadioStyleUtils.createColorConfig(context, compatType);
    }

    /**
     * Looks up a radio drawable by name in a separately named resource package, trying a first
     * name and then a fallback. getIdentifier returning 0 signals that a name is absent, and the
     * method returns null when neither name exists.
     */
    private Drawable getSysRadioDrawable() {
        Drawable sysRadioDrawable = null;
        int resId = context.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (resId == 0) {
            resId = context.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }

        if (resId > 0) {
            sysRadioDrawable = context.getDrawable(resId);
        }
        return sysRadioDrawable;
    }

    /**
     * 加载选中/取消选中的切换动画
     */
    private void loadAnimRes() {
        // The platform drawable has no transitions to add.
        if (useSystemRadio) {
            return;
        }

        Drawable d = getButtonDrawable();
        // Transitions are added once: a non-null checkedTransition means they are already
        // attached, so later setChecked calls skip loading and recoloring. Nothing happens if the
        // button drawable is not an AnimatedStateListDrawable.
        if (d instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable animDrawable = (AnimatedStateListDrawable) (getButtonDrawable());
            if (null == checkedTransition) {
                loadTransitionDrawables(colorConfig.getStyleIndexes()[0]);
                // The newly loaded transitions are filled with the current colors before they are
                // attached, so the animation matches the static states.
                applyTransitionColors(colorConfig.getCheckedTransitionPathFlags()[0], colorConfig.getCheckedTransitionTargetFlags()[0],
                        colorConfig.getUncheckedTransitionPathFlags()[0], colorConfig.getUncheckedTransitionTargetFlags()[0]);
                // Checked is state id 1 and unchecked is 2 in createAnimatedStateDrawable, so 2 to
                // 1 plays the checking animation.
                animDrawable.addTransition(2, 1, (AnimatedVectorDrawable) checkedTransition, false);
                animDrawable.addTransition(1, 2, (AnimatedVectorDrawable) uncheckedTransition, false);
            }
        }

        if (DEBUG) {
            VLogUtils.i(TAG, "loadAnimRes radio end");
        }
    }

    /**
     * Debug-only dump of the four color fields in hex, the follow flag, the text and the identity
     * hash.
     */
    private void logColors(String methodName) {
        if (DEBUG) {
            VLogUtils.i(TAG, methodName +
                    " mCurrentRadioBackgroundColor:" + Integer.toHexString(currentBackgroundColor) +
                    " mDefaultRadioBackgroundColor:" + Integer.toHexString(radioBackgroundColor) +
                    " mCurrentRadioFrameColor:" + Integer.toHexString(currentFrameColor) +
                    " mDefaultRadioFrameColor:" + Integer.toHexString(radioFrameColor) +
                    " mFollowSystemColor:" + followSystemColor + " text:" + getText() + " hash:" + hashCode());
        }
    }

    /**
     * Entries 2 and 3 of a style index row select the checked and unchecked animations; entries 0
     * and 1 are used by loadStateDrawables.
     */
    private void loadTransitionDrawables(int[] index) {
        checkedTransition = VSvgColorUtils.getAnimVectorDrawableByStyle(context, styleRes, index[2]);
        uncheckedTransition = VSvgColorUtils.getAnimVectorDrawableByStyle(context, styleRes, index[3]);
    }

    /**
     * The disabled variants are derived from the enabled vectors with alpha 77, so the enabled
     * vectors must load first.
     */
    private void loadStateDrawables(int[] index) {
        checkedDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, styleRes, index[0]);
        disabledCheckedDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(checkedDrawable, 77);
        uncheckedDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, styleRes, index[1]);
        disabledUncheckedDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(uncheckedDrawable, 77);
    }

    private void adjustPaddingStart() {
        // Replaces only the start padding with the style's text padding, and only when there is
        // text; an empty radio keeps its padding.
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(RadioStyleUtils.getTextPaddingStart(context), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * Decision order: VDeviceUtils.isAarOverSeas() true returns false, a global theme returns
     * true, an explicit compat type decides next, and otherwise a merged ROM version below 13
     * returns true. For example, COMPAT_TO_ROM11 returns true on ROM 12 and false on ROM 13, and
     * COMPAT_LATEST returns false once the first two checks pass.
     */
    private boolean shouldUseSystemRadio() {
        //海外直接返回
        if (VDeviceUtils.isAarOverSeas()) {
            return false;
        }
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) { //设置全局主题
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
            return true;
        }

        if (compatType == COMPAT_TO_ROM11 || compatType == COMPAT_LATEST) {
            if (compatType == COMPAT_LATEST) {
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
                return false;
            }
            if (VRomVersionUtils.getCurrentRomVersion() < 13) {
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                return true;
            }
            return false;
        }
        //混合版本，小于13，使用系统资源，大于等于13，使用新资源
        if (VRomVersionUtils.getMergedRomVersion(context) < 13) {
            VLogUtils.d(TAG, "user set torviria.version.limit");
            return true;
        }
        return false;
    }

    private void applyTransitionColors(boolean[] checkedTransitionArray,
                                                boolean[] checkedTransitionTargetArray,
                                                boolean[] unCheckedTransitionArray,
                                                boolean[] unCheckedTransitionTargetArray) {
        // Each flag array is optional; a null array or a transition that is not loaded yet skips
        // that fill. Path-name and target-name fills are applied independently to the same
        // drawable.
        if (checkedTransitionArray != null && checkedTransition != null) {
            fillColorByPath(checkedTransition, checkedTransitionArray);
        }
        if (checkedTransitionTargetArray != null && checkedTransition != null) {
            fillColorByTarget(checkedTransition, checkedTransitionTargetArray);
        }
        if (unCheckedTransitionArray != null && uncheckedTransition != null) {
            fillColorByPath(uncheckedTransition, unCheckedTransitionArray);
        }
        if (unCheckedTransitionTargetArray != null && uncheckedTransition != null) {
            fillColorByTarget(uncheckedTransition, unCheckedTransitionTargetArray);
        }
    }

    /**
     * Flag 0 maps the background path to the current background color and flag 1 maps the frame
     * path to the current frame color; paths whose flag is false are left out of the map.
     */
    private void fillColorByPath(Drawable drawable, boolean[] array) {
        if (array == null) return;
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (array[0]) colorMap.put("RADIO_BOX_BACKGROUND", currentBackgroundColor);
        if (array[1]) colorMap.put("RADIO_BOX_FRAME", currentFrameColor);
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, colorMap);
        colorMap.clear();

    }

    /**
     * Target fills take a pair of colors per target: background targets get (background, frame)
     * and frame targets get the reverse. Entries 2 to 4 add the stroke targets and are read only
     * when RadioStyleUtils reports strokes enabled for this config, so the array needs five
     * entries only in that case.
     */
    private void fillColorByTarget(Drawable drawable, boolean[] array) {
        HashMap<String, Pair<Integer, Integer>> colorMap = new HashMap<>();
        if (array[0])
            colorMap.put("RADIO_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
        if (RadioStyleUtils.isStrokeEnabled(context, colorConfig) && array[2])
            colorMap.put("RADIO_BOX_BACKGROUND_STROKE", new Pair<>(currentBackgroundColor, currentFrameColor));
        if (array[1])
            colorMap.put("RADIO_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
        if (RadioStyleUtils.isStrokeEnabled(context, colorConfig) && array[3])
            colorMap.put("RADIO_BOX_FRAME_STROKE", new Pair<>(currentFrameColor, currentBackgroundColor));
        if (RadioStyleUtils.isStrokeEnabled(context, colorConfig) && array[4])
            colorMap.put("RADIO_BOX_FRAME_1", new Pair<>(currentFrameColor, currentBackgroundColor));
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * Static vector fill: entries 0 and 1 work as in fillColorByPath, and entry 2 adds the
     * background stroke only when strokes are enabled.
     */
    private void fillVectorColor(Drawable drawable, boolean[] array) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (array[0]) colorMap.put("RADIO_BOX_BACKGROUND", currentBackgroundColor);
        if (array[1]) colorMap.put("RADIO_BOX_FRAME", currentFrameColor);

        if(RadioStyleUtils.isStrokeEnabled(context,colorConfig) && array[2])
            colorMap.put("RADIO_BOX_BACKGROUND_STROKE",currentBackgroundColor);

        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * Refills the state vectors and transitions with the current colors, then builds a new state
     * list from them; the build comes last so the new drawable holds the filled vectors.
     */
    private void refreshDrawables() {
        if (useSystemRadio) {
            return;
        }
        applyStateColors(colorConfig.getCheckedFillFlags()[0], colorConfig.getUncheckedFillFlags()[0]);
        applyTransitionColors(colorConfig.getCheckedTransitionPathFlags()[0], colorConfig.getCheckedTransitionTargetFlags()[0],
                colorConfig.getUncheckedTransitionPathFlags()[0], colorConfig.getUncheckedTransitionTargetFlags()[0]);
        buildButtonDrawable();
    }

    /**
     * The disabled copies receive the same flags and colors as their enabled sources; a null
     * enabled vector skips both.
     */
    private void applyStateColors(boolean[] checkedDrawableArray, boolean[] unCheckedDrawableArray) {
        if (checkedDrawableArray != null && checkedDrawable != null) {
            fillVectorColor(checkedDrawable, checkedDrawableArray);
            fillVectorColor(disabledCheckedDrawable, checkedDrawableArray);
        }
        if (unCheckedDrawableArray != null && uncheckedDrawable != null) {
            fillVectorColor(uncheckedDrawable, unCheckedDrawableArray);
            fillVectorColor(disabledUncheckedDrawable, unCheckedDrawableArray);
        }
    }

    /**
     * 获取Radio的drawable
     *
     * @param followSystemColor 是否设置跟随系统颜色盘
     * @return 按钮drawable
     */
    public Drawable getRadioDrawable(boolean followSystemColor) {
        // Applies the follow flag and loads transitions if they are missing, then returns the
        // field; with the platform drawable the argument is ignored.
        if (!useSystemRadio) {
            setFollowSystemColor(followSystemColor);
            if (null == checkedTransition) {
                loadAnimRes();
            }
        }
        return buttonDrawable;
    }

    /**
     * Reads the compat type before choosing the drawable, since shouldUseSystemRadio depends on
     * it. The custom path resolves the background and frame colors, loads and fills the vectors,
     * builds the button drawable and hands the view to the system color utilities. The platform
     * path installs the named drawable and clears tint and background. The typed array is recycled
     * in both branches and must not be read afterwards.
     */
    public final void initFromAttributes(Context context, TypedArray a) {
        styleRes = R.style.VRadioButton_Default;
        nightModeFlag = RadioStyleUtils.getNightModeFlag(this.context);
        if (a.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            compatType = a.getInt(R.styleable.VRadioButton_Style_radio_compat_type, DEFAULT_COMPAT_TYPE);
        }
        useSystemRadio = shouldUseSystemRadio();
        if (!useSystemRadio) {
            VLogUtils.d(TAG, "show VRadioButton_" + TAG);
            initColorConfig();
            if (a.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                followSystemColor = a.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, followSystemColor);
            }
            int defaultColor = VResUtils.getColor(this.context,RadioStyleUtils.getDefaultBackgroundColorRes(this.context));
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                radioBackgroundColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultColor);
            }
            // A color equal to the default resource color counts as unset and is replaced by the
            // theme's radio background color, falling back to the theme main color. Any other
            // value keeps its resource id, so resetDefaultColor can reload it.
            if(radioBackgroundColor == defaultColor){
                radioBackgroundColor = VThemeIconUtils.getThemeColor(this.context,"torviria.radiobutton.background_color",VThemeIconUtils.getThemeMainColor(this.context));
            }else {
                backgroundResId = a.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background,0);
            }
            currentBackgroundColor = radioBackgroundColor;

            defaultColor = VResUtils.getColor(this.context, RadioStyleUtils.getDefaultFrameColorRes(this.context));
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                radioFrameColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defaultColor);
            }
            // Frame: the theme value comes first; if the theme also yields the default and night
            // mode is on, RadioStyleUtils supplies the night frame color.
            if(radioFrameColor == defaultColor){
                radioFrameColor = VThemeIconUtils.getThemeColor(this.context,"torviria.radiobutton.frame_color",defaultColor);

                if(radioFrameColor == defaultColor && nightModeFlag){
                    radioFrameColor = RadioStyleUtils.getNightFrameColor(this.context);
                }
            } else {
                frameResId = a.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame,0);
            }
            // An explicit paddingStart from the style or layout takes precedence over
            // adjustPaddingStart.
            if (!a.hasValue(R.styleable.VRadioButton_Style_android_paddingStart)) {
                adjustPaddingStart();
            }

            currentFrameColor = radioFrameColor;
            // Recycled before the drawable work, because nothing below reads attributes.
            a.recycle();

            // Row 0 of the style indexes picks the vectors; refreshDrawables then fills them and
            // builds the state list.
            loadStateDrawables(colorConfig.getStyleIndexes()[0]);

            refreshDrawables();

            // Passes this view, as the color callback, to VThemeIconUtils along with the follow
            // flag; the overridden callbacks below are where the current colors change after init.
            VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
            logColors("initOrFillRadioBtnDrawable");
        } else {
            VLogUtils.d(TAG, "show SysRadioButton_" + TAG);
            a.recycle();
            Drawable sysRadioDrawable = getSysRadioDrawable();
            if (sysRadioDrawable != null) {
                // Only a drawable that was found replaces the default button; tint and background
                // are cleared regardless, and the field is set even when the drawable is null.
                setButtonDrawable(sysRadioDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            buttonDrawable = sysRadioDrawable;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.2");
    }

    /**
     * 是否使用系统的Radio
     *
     * @return true 表示使用系统的Radio
     */
    public boolean isUsingSystemRadio() {
        return this.useSystemRadio;
    }

    /**
     * Returning true while allowLoadAnimWithoutFocus is set lets setChecked load transitions in a
     * window without focus; every other caller of hasWindowFocus on this view gets the same
     * answer.
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || allowLoadAnimWithoutFocus;
    }


    /**
     * 恢复默认颜色
     */
    public void resetDefaultColor(Context context, boolean isRefreshRadioBackground,
                                           boolean isRefreshRadioFrameColor,
                                           boolean isRefreshTextColor) {
        // isNightModeActive needs API 30, hence the version check on this debug log.
        if (DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        // Each flag reloads one default: an explicit resource id is resolved again under the
        // current configuration, otherwise the theme value is read. This method leaves the current
        // colors untouched and ends by handing off to setSystemColorOS4.
        if (isRefreshRadioBackground) {
            if(backgroundResId != 0){
                radioBackgroundColor = VResUtils.getColor(this.context,backgroundResId);
            }else {
                radioBackgroundColor =  VThemeIconUtils.getThemeColor(this.context,"torviria.radiobutton.background_color",VThemeIconUtils.getThemeMainColor(this.context));
            }

        }
        if (isRefreshRadioFrameColor) {
            if(frameResId != 0){
                radioFrameColor = VResUtils.getColor(this.context,frameResId);
            }else {
                radioFrameColor = VThemeIconUtils.getThemeColor(this.context,"torviria.radiobutton.frame_color",VResUtils.getColor(this.context,RadioStyleUtils.getDefaultFrameColorRes(this.context)));
            }
        }
        if (isRefreshTextColor) {
            // The text color comes from the style's text color resource, not from the view's
            // previous color.
            setTextColor(VResUtils.getColor(this.context, RadioStyleUtils.getTextColorRes(this.context)));
        }
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    /**
     * 创建动画drawable
     */
    public final void buildButtonDrawable() {
        // Transitions are collected only as a pair and state vectors only as a full set of four,
        // with the unchecked transition first to match the ids in createAnimatedStateDrawable.
        // Without all four state vectors, the current button drawable stays as it is.
        ArrayList<Drawable> stateDrawables = new ArrayList<>();
        ArrayList<Drawable> transitionDrawables = new ArrayList<>();
        AnimatedStateListDrawable animRadioStateListDrawable = null;
        if (uncheckedTransition != null && checkedTransition != null) {
            transitionDrawables.add(uncheckedTransition);
            transitionDrawables.add(checkedTransition);
        }
        if (checkedDrawable != null && uncheckedDrawable != null && disabledCheckedDrawable != null && disabledUncheckedDrawable != null) {
            stateDrawables.add(checkedDrawable);
            stateDrawables.add(uncheckedDrawable);
            stateDrawables.add(disabledCheckedDrawable);
            stateDrawables.add(disabledUncheckedDrawable);
            if (transitionDrawables.isEmpty()) {
                animRadioStateListDrawable = createAnimatedStateDrawable(stateDrawables, null);
            } else {
                animRadioStateListDrawable = createAnimatedStateDrawable(stateDrawables, transitionDrawables);
            }
        }

        if (animRadioStateListDrawable != null) {
            setButtonDrawable(animRadioStateListDrawable);
            setButtonTintList(null);
            // A background set through setVBackgroundDrawable survives; otherwise the background
            // is cleared.
            if (!hasVBackgroundDrawable) {
                setBackground(null);
            }
            buttonDrawable = animRadioStateListDrawable;
        }

        // The state list already holds the drawables, so clearing these local lists does not
        // affect it.
        stateDrawables.clear();
        transitionDrawables.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Superclass handling runs first; the platform drawable needs nothing more.
        super.onConfigurationChanged(newConfig);
        if (useSystemRadio) {
            return;
        }
        // Only when following system colors and with no custom button drawable: optionally reloads
        // the default colors and text color for the new configuration, then re-applies system
        // colors with following forced on.
        if (followSystemColor) {
            if(!hasVButtonDrawable){
                //适配处理
                if(refreshDefaultResOnConfigChanged) {
                    resetDefaultColor(context, true, true, true);
                }
                VThemeIconUtils.setSystemColorOS4(this.context, true, this);
            }
        }
    }

    /**
     * 自行绘制按钮和文本
     *
     * @param canvas The canvas on which the Drawable will be drawn. 指定 Drawable 将在其上绘制的Canvas。
     */
    @Override
    public void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        // With no button drawable nothing is drawn, the text included.
        if (buttonDrawable == null) return;
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int intrinsicHeight;
        int intrinsicWidth;
        // In wrap-content mode, when isDomesticStyle16 is true, the indicator is scaled by the
        // font limit as onMeasure did, then capped to the measured size so it never exceeds the
        // view.
        if (wrapContentMode && VRomVersionUtils.isDomesticStyle16(context)) {
            intrinsicHeight = limitFontSize(buttonDrawable.getIntrinsicHeight());
            intrinsicWidth = limitFontSize(buttonDrawable.getIntrinsicWidth());
            intrinsicHeight = Math.min(getMeasuredHeight(), intrinsicHeight);
            intrinsicWidth = Math.min(getMeasuredWidth(), intrinsicWidth);
        } else {
            intrinsicWidth = buttonDrawable.getIntrinsicWidth();
            intrinsicHeight = buttonDrawable.getIntrinsicHeight();
        }
        int top = 0;

        float lineSpace = 0;
        // BOTTOM anchors the indicator to the bottom edge, CENTER_VERTICAL aligns it with the
        // text, and any other vertical gravity draws it at the top.
        switch (verticalGravity) {
            case Gravity.BOTTOM:
                // 只画在最底部
                top = getHeight() - intrinsicHeight;
                break;
            case Gravity.CENTER_VERTICAL: {
                if (!TextUtils.isEmpty(getText())) {
                    Paint paint = getPaint();
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // Distance from the line top to the middle of the glyphs: with top -40, ascent
                    // -36 and descent 10, (10 + -36)/2 - (-40) = 27.
                    final float fraction = (fontMetrics.descent + fontMetrics.ascent) / 2 - fontMetrics.top;

                    float textTop = 0;
                    // Rebuilt here only when the layout is missing or the text changed;
                    // buildTextLayout also rebuilds when the measured width differs from
                    // cachedWidth.
                    if (textLayout == null || !TextUtils.equals(textLayout.getText(), getText())) {
                        textLayout = buildTextLayout(getMeasuredWidth(), intrinsicWidth);
                    }
                    // Single line: the indicator is centered in the view and the text is shifted
                    // so its glyph middle meets the indicator's middle. With height 100, indicator
                    // 48 and fraction 27, textTop is 26 and lineSpace is 26 + 24 - 27 = 23.
                    if (textLayout != null && textLayout.getLineCount() <= 1) {
                        textTop = (getHeight() - intrinsicHeight) / 2f;
                        lineSpace = textTop + intrinsicHeight / 2f - fraction;
                    } else {
                        // Multi-line: if the first line's middle lies above the indicator's middle
                        // with the indicator at the top padding, the indicator stays at the
                        // padding and the text moves down to align. Otherwise the indicator moves
                        // down to the first line and the text stays at 0.
                        if (fraction < (getPaddingTop() + intrinsicHeight / 2f)) {
                            textTop = getPaddingTop();
                            lineSpace = intrinsicHeight / 2f + textTop - fraction;
                        } else {
                            textTop = fraction - intrinsicHeight / 2f - getPaddingTop();
                        }
                    }
                    top = Math.round(textTop);
                    String language = context.getResources().getConfiguration().locale.getLanguage();
                    // When VDeviceUtils.isAarOverSeas() is true and the locale language is zh, the
                    // text offset is reduced by textSize / 14 before rounding; otherwise it is
                    // only rounded.
                    if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
                        lineSpace = Math.round(lineSpace - getTextSize() / 14);
                    } else {
                        lineSpace = Math.round(lineSpace);
                    }
                    drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, top);
                    if (textLayout != null) {
                        int top1;
                        // Keeps the bottom of the layout inside the measured height; text taller
                        // than the view gets a negative offset and overflows at the top.
                        if (textLayout.getHeight() + lineSpace > getMeasuredHeight()) {
                            top1 = (int) (getMeasuredHeight() - textLayout.getHeight());
                        } else {
                            top1 = (int) lineSpace;
                        }
                        // The layout draws with the view's paint, so the paint's color and size
                        // are first set to the current text state.
                        getPaint().setColor(getCurrentTextColor());
                        getPaint().setTextSize(getTextSize());
                        int left=0;
                        // With Gravity.CENTER the text follows the centred button, so the two
                        // stay one block.
                        if (getGravity() == Gravity.CENTER) {
                            left = buttonDrawable.getBounds().right;
                        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                            // 兼容RTL布局
                            left = getPaddingEnd();
                        }else{
                            // LTR text starts after the indicator and the start padding; an
                            // indicator of 48 and padding of 16 give 64.
                            left =intrinsicWidth + getPaddingStart();
                        }
                        canvas.save();
                        canvas.translate(left, top1);
                        textLayout.draw(canvas);
                        canvas.restore();
                    }
                    // Returning skips super.onDraw, so TextView does not draw the text a second
                    // time.
                    return;
                } else {
                    // Without text, the indicator is simply centered vertically.
                    top = Math.round((getHeight() - intrinsicHeight) / 2f);
                }
            }
            break;
            default:
                // 只画在最顶部
                top = 0;
                break;
        }

        // With text, gravities other than CENTER_VERTICAL leave the indicator and text to the
        // superclass; without text, the indicator is drawn here at the chosen top.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, top);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!skipAccessibilityAction) {
            // An enabled checked radio is reported as neither clickable nor checkable and loses
            // its select and click actions, because RadioButton.toggle does not uncheck it;
            // skipAccessibilityAction turns this off.
            if (info.isEnabled() && info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 获取父视图传递的宽度和高度
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 获取父视图的测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A MeasureSpec size of 0 or an UNSPECIFIED mode becomes Integer.MAX_VALUE, so the
        // Math.min caps below never shrink the view.
        if (parentWidth <= 0 || widthMode == MeasureSpec.UNSPECIFIED) {
            parentWidth = Integer.MAX_VALUE;
        }

        if (parentHeight <= 0 || heightMode == MeasureSpec.UNSPECIFIED) {
            parentHeight = Integer.MAX_VALUE;
        }

        // TextView measures first; the code below only adjusts its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Both layout params being non-positive covers WRAP_CONTENT (-2), MATCH_PARENT (-1) and 0;
        // a custom button drawable opts out.
        if (layoutParams != null && layoutParams.width <= 0 && layoutParams.height <= 0 && !hasVButtonDrawable) {
            //wrap_content
            if (buttonDrawable != null) {
                int minHeight = buttonDrawable.getIntrinsicHeight();
                boolean enlargeFontVersion16 = VRomVersionUtils.isDomesticStyle16(context);
                int height;
                int width;
                // When isDomesticStyle16 is true, the indicator size goes through the font limit,
                // as in onDraw.
                if (enlargeFontVersion16) {
                    width = limitFontSize(buttonDrawable.getIntrinsicWidth());
                    height = limitFontSize(buttonDrawable.getIntrinsicHeight());
                } else {
                    width = buttonDrawable.getIntrinsicWidth();
                    height = buttonDrawable.getIntrinsicHeight();
                }
                // Empty text and no background: the view shrinks to the indicator, but only if
                // TextView measured it taller than the intrinsic height.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (this.getMeasuredHeight() > minHeight) {
                        setMeasuredDimension(width, height);
                    }
                } else if (!TextUtils.isEmpty(getText()) && enlargeFontVersion16 && this.getMeasuredHeight() >= minHeight) {
                    // Adds the indicator's growth to the TextView width: measured 300, scaled 60
                    // and intrinsic 48 give 312, which is then capped by the parent width.
                    int newWidth = getMeasuredWidth() + width - buttonDrawable.getIntrinsicWidth();

                    newWidth = Math.min(newWidth, parentWidth);

                    // Builds the layout at the final width so onDraw can reuse it; the cachedWidth
                    // stored below equals this width.
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || textLayout == null) {
                        buildTextLayout(newWidth, width);
                    }

                    // textLayout is refreshed for CENTER_VERTICAL gravity here; any other gravity
                    // builds it only when none exists yet.
                    height = Math.max(height, textLayout.getHeight());

                    // The height is the larger of indicator and text plus vertical padding, capped
                    // by the parent height.
                    setMeasuredDimension(newWidth, Math.min(height + getPaddingTop() + getPaddingBottom(), parentHeight));
                }
            }
            // Set even when the buttonDrawable field is null or no size was changed.
            wrapContentMode = true;
            cachedWidth = getMeasuredWidth();
        } else {
            // Fixed-size layouts turn indicator scaling off in onDraw.
            wrapContentMode = false;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Logged before the platform check, so both paths are traced.
        logColors("onVisibilityChanged");

        if (useSystemRadio) {
            return;
        }

        // Becoming visible re-applies system colors under the same conditions as a configuration
        // change, but without reloading the defaults.
        if (visibility == View.VISIBLE) {
            if (followSystemColor) {
                if(!hasVButtonDrawable) {
                    //适配处理
                    VThemeIconUtils.setSystemColorOS4(context, true, this);
                }
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // 可用且窗口有焦点时才加载切换动画
        if (context != null) {
            // setChecked can run from the superclass constructor, before context and styleRes are
            // assigned, so these checks skip that stage. Transitions load before super.setChecked
            // so they are attached before the state changes.
            if (styleRes != 0) {
                if (isEnabled() && hasWindowFocus()) {
                    loadAnimRes();
                }
            }
        }

        if (DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + checked + " text:" + getText()
                    + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode()
                    + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility()
                    + " mAllowLoadAnimWithoutFocus:" + allowLoadAnimWithoutFocus);
        }

        super.setChecked(checked);
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @param followSystemColor
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // The platform drawable ignores color following.
        if (useSystemRadio) {
            return;
        }
        this.followSystemColor = followSystemColor;
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    /**
     * 设置显示的最大字号值
     *
     * @param limit
     */
    public void setFontLimit(int limit) {
        // Takes effect on the next measure or draw; nothing is invalidated here.
        fontSizeLimit = limit;
    }

    @Override
    public void setMyDynamicColor() {
        // Day dynamic colors: MY_PRIMARY at MY_INDEX_40 for the background and MY_NEUTRAL_VARIANT
        // at MY_INDEX_70 for the frame, with alpha replaced by 0.4f. Drawables are rebuilt only
        // when either color changes.
        int color = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int frameColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        frameColor = VViewUtils.colorReplaceAlpha(frameColor, 0.4f);
        if (currentBackgroundColor != color || currentFrameColor != frameColor) {
            currentBackgroundColor = color;
            currentFrameColor = frameColor;
            refreshDrawables();
        }
        logColors("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night mode uses MY_INDEX_80 and MY_INDEX_60 instead, with the same alpha and the same
        // change check.
        int color = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int frameColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        frameColor = VViewUtils.colorReplaceAlpha(frameColor, 0.4f);
        if (currentBackgroundColor != color || currentFrameColor != frameColor) {
            currentBackgroundColor = color;
            currentFrameColor = frameColor;
            refreshDrawables();
        }
        logColors("setMyDynamicColorNightMode");
    }

    public void setRadioBackgroundColor(int radioBackground) {
        this.logColors("setRadioBackgroundColor");
        if (useSystemRadio) {
            return;
        }
        // Only the default changes here; setViewDefaultColor is what copies it into the current
        // background color.
        radioBackgroundColor = radioBackground;
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    public void setRadioFrameColor(int radioFrameColor) {
        if (useSystemRadio) {
            return;
        }
        // The default frame is copied into the current frame by setViewDefaultColor and
        // setSystemColorRom13AndLess.
        this.radioFrameColor = radioFrameColor;
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean refreshDefaultResOnConfigChanged) {
        // When false, configuration changes re-apply system colors without reloading the defaults
        // and the text color.
        this.refreshDefaultResOnConfigChanged = refreshDefaultResOnConfigChanged;
    }


    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // Entry 2 of the array becomes the background, and the frame stays as it was; drawables
        // are refreshed only on a change.
        int color_ = color[2];
        logColors("setSystemColorByDayModeRom14");
        if (currentBackgroundColor != color_) {
            currentBackgroundColor = color_;
            refreshDrawables();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        // Night mode takes entry 1 as the background, with the same change check.
        int color_ = color[1];
        if (currentBackgroundColor != color_) {
            currentBackgroundColor = color_;
            refreshDrawables();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float merged_rom_version) {
        // The background comes from the system primary color and the frame returns to the default
        // frame; drawables are refreshed only when either differs.
        int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
        logColors("setSystemColorRom13AndLess");
        if (currentBackgroundColor != primaryColor || currentFrameColor != radioFrameColor) {
            currentBackgroundColor = primaryColor;
            currentFrameColor = radioFrameColor;
            refreshDrawables();
        }
    }

    public void setVBackgroundDrawable(Drawable background) {
        // Goes through setBackgroundDrawable and records whether the background is non-null, so
        // buildButtonDrawable keeps it.
        super.setBackgroundDrawable(background);
        hasVBackgroundDrawable = background != null;
    }

    public void setVButtonDrawable(Drawable buttonDrawable) {
        // A non-null drawable marks the button as custom, which stops onMeasure resizing and stops
        // the configuration and visibility color refreshes.
        super.setButtonDrawable(buttonDrawable);
        hasVButtonDrawable = buttonDrawable != null;
    }

    @Override
    public void setViewDefaultColor() {
        // Restores both current colors to the defaults and rebuilds only if either one differs.
        logColors("setViewDefaultColor");
        if (currentBackgroundColor != radioBackgroundColor || currentFrameColor != radioFrameColor) {
            currentBackgroundColor = radioBackgroundColor;
            currentFrameColor = radioFrameColor;
            refreshDrawables();
        }
    }

}
