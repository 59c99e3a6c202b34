/*
 * Draws a divider as a View whose whole look is its background, with onMeasure forcing the
 * thickness to dividerHeight across the chosen axis. The constructor picks a default color and
 * thickness by platform family, ROM version and device type, lets XML attributes override them,
 * and then calls applySystemColor. applySystemColor hands a callback to VThemeIconUtils, which
 * decides whether a dynamic theme color or the custom or default color is painted. A color set
 * through the public setters wins over dividerColor, which holds the XML color or the style
 * default. A uiMode change re-derives the defaults and repaints, and becoming visible also
 * repaints, while grid attributes and rules are handled by the ClearPhoneDatas singleton, keyed by
 * this view.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import gridsupport.ClearPhoneDatas;

import gridrule.GridRule;
import grid.ShareLocationView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 自定义view          分割线
 */
public class VDivider extends View implements ShareLocationView {
    private static final String TAG = "VDivider";

    private final Context context;
    /**
     * Read once at construction; applyDefaultStyle compares it against 15 on the non-vos branch.
     */
    private float romVersion;
    private boolean isVos;
    /**
     * Last seen configuration uiMode; onConfigurationChanged reloads colors only when it differs,
     * so other configuration changes leave the colors alone.
     */
    private int uiMode;
    private int currentColor;
    private int customColor;//业务方设置的颜色值
    private int colorResId;//业务方设置的颜色资源id
    private int dividerColor;//默认控件颜色
    /**
     * hasXmlColor and xmlColor keep the XML color so onConfigurationChanged can restore it after
     * applyDefaultStyle overwrites dividerColor.
     */
    private boolean hasXmlColor;
    private int xmlColor;
    /**
     * 0 when the XML color was a literal rather than a resource reference; when set, it is
     * resolved again on a uiMode change so mode-specific variants apply.
     */
    private int xmlColorResId;
    private int dividerHeight;//分割线高度
    private int defaultHeight;//默认控件内置高度
    /**
     * 0 means horizontal in onMeasure; the XML orientation attribute replaces it when present.
     */
    private int defaultOrientation = 0;
    private int orientation;//默认横向
    /**
     * Read once; on non-vos platforms it makes setViewDefaultColor replace the color background
     * with the drawable named by globalIdentifier.
     */
    private boolean applyGlobalTheme;
    private int globalIdentifier = 0;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        VReflectionUtils.setNightMode(this, 0);
        this.context = context;
        isVos = VReflectionUtils.isOverSeas();
        // Both isVos and romVersion must be set before applyDefaultStyle, which branches on them.
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        uiMode = getResources().getConfiguration().uiMode;

        //OS4全局主题适配
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context,
                globalIdentifier, applyGlobalTheme,
                "vigour_linear_view_divider_light", "drawable", "vivo");

        // Runs before the attributes are parsed so that XML values override the defaults, and so
        // the defaults can serve as fallbacks in getColor and getDimensionPixelSize.
        applyDefaultStyle();
        dividerHeight = defaultHeight;
        orientation = defaultOrientation;

        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.VDivider, defStyle, 0);

        // hasValue is what sets hasXmlColor, so it is true only when the attribute is really given
        // in XML.
        if (a.hasValue(R$styleable.VDivider_dividerColor)) {
            dividerColor = a.getColor(R$styleable.VDivider_dividerColor, dividerColor);
            hasXmlColor = true;
            xmlColor = dividerColor;
            xmlColorResId = a.getResourceId(R$styleable.VDivider_dividerColor, 0);
        }
        if (a.hasValue(R$styleable.VDivider_dividerHeight)) {
            // Assigning both makes the XML height the new baseline; for example, 2dp at density 3
            // gives 6 px.
            dividerHeight = defaultHeight = a.getDimensionPixelSize(R$styleable.VDivider_dividerHeight, defaultHeight);
        }
        if (a.hasValue(R$styleable.VDivider_android_orientation)) {
            orientation = defaultOrientation = a.getInt(R$styleable.VDivider_android_orientation, defaultOrientation);
        }
        // All reads happen before recycle, since the TypedArray may not be used after it.
        a.recycle();
        // Paints only after parsing, so an XML color is already in dividerColor as the fallback.
        applySystemColor();
        VLogUtils.d(TAG, "6.0.0.2" + "mIsVOS=" + isVos + " mRomVersion=" + romVersion);
        com.torviria.core.utils.TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.2");
        applyGridAttributes(attrs, defStyle, 0);
    }

    /**
     * On non-vos, romVersion 14.5 selects the rom13 resources and 15.0 the rom15 ones. Vos picks
     * one of three tiers with newest-first checks, and only non-vos heights vary by fold or pad;
     * the newest vos tier uses the rom15 color with the vos7 height.
     */
    private void applyDefaultStyle() {
        if (!isVos) {
            if (romVersion >= 15) {
                dividerColor = context.getResources().getColor(R$color.torviria_divider_default_rom15_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_divider_default_height_rom15_0);
                // Fold is checked before pad, so a device reporting both gets the fold height.
                if (VDeviceUtils.isFold()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_vdividerline_height_fold_rom15_0);
                } else if (VDeviceUtils.isPad()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_vdividerline_height_pad_rom15_0);
                }
            } else {
                dividerColor = context.getResources().getColor(R$color.torviria_divider_default_rom13_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_divider_default_height_rom13_0);
                if (VDeviceUtils.isFold()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_vdividerline_height_fold_rom13_0);
                } else if (VDeviceUtils.isPad()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_vdividerline_height_pad_rom13_0);
                }
            }
        } else {
            // The else-if chain means only the first true check applies, so the newer check must
            // come first.
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                dividerColor = context.getResources().getColor(R$color.torviria_divider_default_rom15_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_divider_default_height_vos7_0);
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                dividerColor = context.getResources().getColor(R$color.torviria_divider_default_vos6_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_divider_default_height_vos6_0);
            } else {
                dividerColor = context.getResources().getColor(R$color.torviria_divider_default_vos5_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R$dimen.torviria_divider_default_height_vos5_0);
            }
        }
    }

    @Override
    public GridRule getGridRule() {
        return ClearPhoneDatas.getInstance().getGridRule(getView());
    }

    /**
     * Also called from the constructor with the same attrs and defStyle and a defStyleRes of 0.
     */
    public void applyGridAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ClearPhoneDatas.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (uiMode != newConfig.uiMode) {
            uiMode = newConfig.uiMode;
            // Resets dividerColor to the default for the new mode, then puts the XML color back:
            // the resource id first, so it resolves for the new mode, otherwise the literal value.
            applyDefaultStyle();
            if (xmlColorResId != 0) {
                dividerColor = context.getResources().getColor(xmlColorResId);
            } else if (hasXmlColor) {
                dividerColor = xmlColor;
            }
            applySystemColor();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With orientation 0 and a width spec of 1080, a dividerHeight of 2 measures 1080×2; any
        // other orientation uses dividerHeight as the width and the spec height as the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (orientation == 0) {//默认横向 offset为yAxis,否则是xAxis
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Repaints only on becoming VISIBLE, so a view shown again takes the colors current at
        // that moment.
        if (visibility == VISIBLE) {
            applySystemColor();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already true for the
     * constructor's applySystemColor call.
     */
    private boolean followColor = true;//跟随色

    /**
     * VThemeIconUtils picks which callback runs: the two dynamic paths paint theme colors, and the
     * other four reach setViewDefaultColor. It is final, so the call from the constructor cannot
     * dispatch to a subclass override.
     */
    public final void applySystemColor() {
        VThemeIconUtils.setSystemColorOS4(context, followColor, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                setViewDefaultColor();
            }

            @Override
            public void setMyDynamicColor() {
                int neutral10 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                // The day and night dynamic paths differ in neutral tone index (10 vs 90) and in
                // the alpha value given to setAlphaComponent (38 vs 51).
                currentColor = VResUtils.setAlphaComponent(neutral10, 38);
                setBackgroundColor(currentColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int neutral90 = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                currentColor = VResUtils.setAlphaComponent(neutral90, 51);
                setBackgroundColor(currentColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] iSystemColors) {
                // Both Rom14 paths ignore iSystemColors and fall back to the custom or default
                // color.
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] iSystemColors) {
                setViewDefaultColor();
            }

            @Override
            public void setViewDefaultColor() {
                // Resolved on every repaint so the resource follows the current mode; this also
                // means a set colorResId takes priority over a color given to setDividerColor.
                if (colorResId != 0) {
                    customColor = context.getResources().getColor(colorResId);
                }
                // A customColor of 0 counts as unset, so dividerColor is painted instead.
                currentColor = customColor != 0 ? customColor : dividerColor;
                setBackgroundColor(currentColor);

                //OS4
                if (!isVos && applyGlobalTheme) {
                    // setBackground replaces the color background just set, so the global drawable
                    // wins over any custom color.
                    setBackground(VResUtils.getDrawable(context, globalIdentifier));
                }
            }
        });
    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色
     */
    @Deprecated
    public void setDividerColor(int color) {
        // The same color returns early without repainting.
        if (customColor != color) {
            customColor = color;
            currentColor = customColor;
            applySystemColor();
        }
    }

    /**
     * 设置分割线颜色资源，只使用第一个资源id
     *
     * @param colorsId 颜色资源id
     */
    public void setDividerColors(int... colorsId) {
        // An empty call does nothing, and a repeat of the stored id skips the resource lookup and
        // the repaint.
        if (colorsId.length < 1) return;
        if (colorResId != colorsId[0]) {
            colorResId = colorsId[0];
            currentColor = customColor = context.getResources().getColor(colorsId[0]);
            applySystemColor();
        }
    }

    /**
     * Pixel value used directly by onMeasure; only a change triggers requestLayout.
     */
    public void setDividerHeight(int height) {
        if (dividerHeight != height) {
            dividerHeight = height;
            requestLayout();
        }
    }

    /**
     * Repaints on every call, with no equality check.
     */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        applySystemColor();
    }

    /**
     * Any nonzero value is measured as vertical.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /**
     * Returns this view, which serves as the key for ClearPhoneDatas lookups.
     */
    public View getView() {
        return this;
    }
}
