/*
 * Builds a checkbox whose button is an AnimatedStateListDrawable. It has tinted checked and
 * unchecked images plus animated transitions, all colored from three values: background, frame and
 * tick. The constructor resolves default colors from XML attributes or named theme colors. It then
 * builds the drawables with applyColors, and setSystemColorOS4 may replace the current colors with
 * system theme colors that depend on night mode. Each recoloring path writes the current color
 * fields and calls applyColors only when a value differs, which re-tints the cached drawables
 * instead of reloading them. Below OS 4 the constructor returns right after super and keeps the
 * platform checkbox look.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.CheckBox;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.utils.NightModeUtils;
import com.vivo.upgradelibrary.common.utils.OsUtils;
import com.vivo.upgradelibrary.vivostyledialog.style.utils.DrawableTintUtils;
import com.vivo.upgradelibrary.vivostyledialog.style.utils.ThemeColorUtils;

import java.util.HashMap;

/**
 * 描述：自定义的vivo原生风格的CheckBox类
 */

@SuppressLint("AppCompatCustomView")
public class VCheckBox extends CheckBox {

    /**
     * These are used by loadDrawables to inflate the drawables. Both are assigned only on the OS 4
     * path of the constructor.
     */
    private Context context;
    private int styleRes;
    /**
     * These keys are passed to ThemeColorUtils.getThemeColor when the matching XML attributes are
     * absent.
     */
    public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
    public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
    public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";
    /**
     * Each color has a default that the constructor resolves once, and a current value.
     * setViewDefaultColor copies the defaults back into the current fields.
     */
    private int defaultBackgroundColor;
    private int backgroundColor;
    private int defaultFrameColor;
    private int frameColor;
    private int defaultTickColor;
    private int tickColor;

    /**
     * The first loadDrawables call creates these from resources, and later calls re-tint them, so
     * color changes reuse the same instances.
     */
    Drawable checkedDrawable = null;
    Drawable uncheckedDrawable = null;
    Drawable checkedAnimDrawable = null;
    Drawable uncheckedAnimDrawable = null;

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.vivo_upgrade_VCheckBox_Default);

    }


    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Below OS 4 none of the custom colors or drawables are set up.
        if (!OsUtils.isOs4OrAbove()) {
            return;
        }
        // The default checkbox style is applied as the theme of the passed context itself, before
        // any attributes are read.
        context.setTheme(R.style.vivo_upgrade_VCheckBox_Default);

        TypedArray attribute = context.obtainStyledAttributes(attrs,
                R.styleable.vivo_upgrade_VCheckBox);
        this.context = context;
        this.styleRes = defStyleRes;

        LogUtils.debug("VCheckBox", "show VCheckBox");
        // For each color an XML attribute wins. Otherwise the named theme color is looked up with
        // a fallback: the default theme color for background, the day/night unselect color for
        // frame, and white for tick.
        if (attribute.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Background)) {
            defaultBackgroundColor = attribute.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Background, defaultBackgroundColor);
        } else {
            defaultBackgroundColor = ThemeColorUtils.getThemeColor(this.context, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, ThemeColorUtils.getDefaultThemeColor(this.context));
        }
        backgroundColor = defaultBackgroundColor;

        if (attribute.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Frame)) {
            defaultFrameColor = attribute.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Frame, getResources().getColor(R.color.vivo_upgrade_os20_checkbox_unselect_color_day_night));
        } else {
            defaultFrameColor = ThemeColorUtils.getThemeColor(this.context, TORVIRIA_CHECKBOX_FRAME_COLOR, getResources().getColor(R.color.vivo_upgrade_os20_checkbox_unselect_color_day_night));
        }
        frameColor = defaultFrameColor;

        if (attribute.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Tick)) {
            defaultTickColor = attribute.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Tick, getResources().getColor(R.color.vivo_upgrade_white));
        } else {
            defaultTickColor = ThemeColorUtils.getThemeColor(this.context, TORVIRIA_CHECKBOX_TICK_COLOR, getResources().getColor(R.color.vivo_upgrade_white));
        }
        tickColor = defaultTickColor;
        // The TypedArray is recycled before the drawables are built, because every needed value
        // has already been copied into fields.
        attribute.recycle();
        // The drawables are built with the default colors first. setSystemColorOS4 may then swap
        // in system colors and rebuild them.
        applyColors();
        setSystemColorOS4(context);
    }

    /**
     * loadDrawables must run before applyButtonDrawable, because the state drawable is assembled
     * from the fields it fills.
     */
    private void applyColors() {
        loadDrawables();
        applyButtonDrawable();
    }

    private void applyButtonDrawable() {
        setButtonDrawable(buildStateDrawable());
        // Clearing the button tint list and the background stops the platform tint from painting
        // over the colors baked into the drawables.
        setButtonTintList(null);
        setBackground(null);
    }

    private void loadDrawables() {
        final int style = this.styleRes;
        // One map is reused for every drawable, so it is cleared before each refill. Without the
        // clear, a key meant for one drawable would tint another, for example CHECK_BOX_TICK would
        // stay in the map while the unchecked frame is tinted.
        HashMap<String, Integer> map = new HashMap();
        map.put("CHECK_BOX_BACKGROUND", backgroundColor);
        map.put("CHECK_BOX_TICK", tickColor);
        // The checked image takes the background and tick colors, while the unchecked image takes
        // only the frame color.
        checkedDrawable = checkedDrawable != null ? DrawableTintUtils.tintDrawable(
                checkedDrawable, map) : DrawableTintUtils.createDrawable(context, style,
                R.drawable.vivo_upgrade_vcheckbox_all_none_on_normal_light_rom13_5);
        map.clear();
        map.put("CHECK_BOX_FRAME", frameColor);
        uncheckedDrawable = uncheckedDrawable != null ? DrawableTintUtils.tintDrawable(
                uncheckedDrawable, map) : DrawableTintUtils.createDrawable(context, style,
                R.drawable.vivo_upgrade_vcheckbox_all_none_off_normal_light_rom13_5);
        // The animated drawables are inflated only once, then re-tinted on every call.
        checkedAnimDrawable = checkedAnimDrawable != null ? checkedAnimDrawable
                : DrawableTintUtils.createAnimatedDrawable(context, styleRes,
                R.drawable.vivo_upgrade_vcheckbox_all_none_anim_on_light_rom13_5);
        map.clear();
        map.put("CHECK_BOX_TICK", tickColor);
        map.put("CHECK_BOX_FRAME", frameColor);
        checkedAnimDrawable = DrawableTintUtils.tintAnimatedDrawable(
                checkedAnimDrawable, map);
        // While checking, the frame animates from frameColor to backgroundColor. While unchecking,
        // the background animates from backgroundColor back to frameColor. The tick pair has the
        // same color at both ends.
        HashMap<String, Pair<Integer, Integer>> viewColor = new HashMap<>();
        viewColor.put("CHECK_BOX_FRAME", new Pair(frameColor, backgroundColor));
        viewColor.put("CHECK_BOX_TICK", new Pair(tickColor, tickColor));
        checkedAnimDrawable = DrawableTintUtils.setColorTransitions(checkedAnimDrawable, viewColor);
        uncheckedAnimDrawable = uncheckedAnimDrawable != null ? uncheckedAnimDrawable
                : DrawableTintUtils.createAnimatedDrawable(context, styleRes,
                R.drawable.vivo_upgrade_vcheckbox_all_none_anim_off_light_rom13_5);
        map.clear();
        map.put("CHECK_BOX_TICK", tickColor);
        uncheckedAnimDrawable = DrawableTintUtils.tintAnimatedDrawable(uncheckedAnimDrawable, map);
        HashMap<String, Pair<Integer, Integer>> viewColor1 = new HashMap<>();
        viewColor1.put("CHECK_BOX_BACKGROUND", new Pair(backgroundColor, frameColor));
        uncheckedAnimDrawable = DrawableTintUtils.setColorTransitions(uncheckedAnimDrawable, viewColor1);
        map.clear();
    }

    @SuppressLint("RestrictedApi")
    private AnimatedStateListDrawable buildStateDrawable() {
        // State id 1 (enabled, checked) and state id 2 (enabled, unchecked) link the static images
        // to the transitions. Going from 1 to 2 plays the unchecking animation, and 2 to 1 plays
        // the checking one. If either static drawable is null, no states are added.
        AnimatedStateListDrawable stateDrawable = new AnimatedStateListDrawable();
        if (checkedDrawable != null && uncheckedDrawable != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, checkedDrawable, 1);
            stateDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, uncheckedDrawable, 2);
        }
        if (checkedAnimDrawable != null && uncheckedAnimDrawable != null) {
            // The casts require both animated drawables to be AnimatedVectorDrawable instances.
            // The false flag makes the transitions non-reversible.
            stateDrawable.addTransition(1, 2, (AnimatedVectorDrawable) uncheckedAnimDrawable, false);
            stateDrawable.addTransition(2, 1, (AnimatedVectorDrawable) checkedAnimDrawable, false);
        }
        return stateDrawable;
    }

    /**
     * 适配4.0日间护眼模式
     *
     * @param themeColor 系统主题色色值
     */
    public void setSystemColorByDayModeRom14(int[] themeColor) {
        // In the day palette, index 2 is the background and index 11 the frame, so the array needs
        // at least 12 entries. The tick is written as white straight into the field. A rebuild
        // happens when the background or frame changes, or when white differs from the default
        // tick color.
        int newBackgroundColor = themeColor[2];
        int newFrameColor = themeColor[11];
        int newTickColor = tickColor = getResources().getColor(R.color.vivo_upgrade_white);


        if (backgroundColor != newBackgroundColor
                || frameColor != newFrameColor
                || newTickColor != defaultTickColor) {

            backgroundColor = newBackgroundColor;
            frameColor = newFrameColor;
            applyColors();

        }
    }

    /**
     * 适配4.0护眼模式
     *
     * @param themeColor 系统主题色色值
     */
    public void setSystemColorNightModeRom14(int[] themeColor) {
        int newBackgroundColor = themeColor[1];
        int newFrameColor = themeColor[7];
        // The night palette uses indices 1 and 7. The tick is black on a light theme color and
        // white otherwise, and it is written into tickColor even when no rebuild follows.
        int newTickColor = tickColor = getResources().getColor(ThemeColorUtils.isLightThemeColor(themeColor) ? R.color.vivo_upgrade_black : R.color.vivo_upgrade_white);

        if (backgroundColor != newBackgroundColor
                || frameColor != newFrameColor
                || newTickColor != defaultTickColor) {

            backgroundColor = newBackgroundColor;
            frameColor = newFrameColor;
            applyColors();
        }
    }

    /**
     * 设置os4的所有view的颜色默认值
     *
     * @param context 上下文
     */

    public void setSystemColorOS4(Context context) {
        //系统非os4 先设置默认色值
        if (context == null || !OsUtils.isOs4OrAbove()) {
            setViewDefaultColor();
            return;
        }
        // The checks run in order. Defaults are restored when there is no context, the OS is below
        // 4, theme mapping is in use, or no theme colors exist. Invalid ROM 14 colors fall back to
        // the ROM 13 path.
        if (UpgradeModleBuilder.isUseThemeMapping()) {
            setViewDefaultColor();
            return;
        }
        //先判断是否有主题色值
        if (!ThemeColorUtils.hasThemeColors()) {
            setViewDefaultColor();
            return;
        }
        // 再判断主题色值是否有效
        int[] osColor = ThemeColorUtils.getRom14ThemeColors();
        if (!ThemeColorUtils.isValidThemeColors(osColor)) {
            setSystemColorRom13AndLess();
            return;
        }
        // CUSTOM_NIGHT_MODE and SYSTEM_AUTO_REVERSE_NIGHT_MODE check the real night state. In day
        // they use the day palette and return; at night they fall through into the NIGHT_MODE
        // case.
        switch (UpgradeModleBuilder.getNightMode()) {
            case NOT_SUPPORT_NIGHT_MODE:
            case DAY_MODE:
                setSystemColorByDayModeRom14(osColor);
                break;
            case CUSTOM_NIGHT_MODE:
            case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                if (!NightModeUtils.isNightMode(context)) {
                    setSystemColorByDayModeRom14(osColor);
                    return;
                }
                // 夜间模式时继续使用夜间配色
            case NIGHT_MODE:
                setSystemColorNightModeRom14(osColor);
                break;
        }
    }

    /**
     * 适配ROM13及以下系统
     */
    public void setSystemColorRom13AndLess() {
        // The background takes the system theme color while the frame returns to its default. The
        // tick is forced to white, as in the day palette.
        int newBackgroundColor = ThemeColorUtils.getSystemThemeColor();
        int newFrameColor = defaultFrameColor;
        int newTickColor = tickColor = getResources().getColor(R.color.vivo_upgrade_white);

        if (backgroundColor != newBackgroundColor
                || frameColor != newFrameColor
                || newTickColor != defaultTickColor) {

            backgroundColor = newBackgroundColor;
            frameColor = newFrameColor;
            applyColors();
        }
    }

    /**
     * 设置View的默认颜色
     */
    public void setViewDefaultColor() {

        // A rebuild happens only when some current color differs from its default, so repeated
        // calls do nothing after the first reset.
        if (backgroundColor != defaultBackgroundColor
                || frameColor != defaultFrameColor
                || tickColor != defaultTickColor) {

            backgroundColor = defaultBackgroundColor;
            frameColor = defaultFrameColor;
            tickColor = defaultTickColor;
            applyColors();

        }
    }

}
