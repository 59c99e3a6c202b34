/*
 * Drives the light-effect rendering of a round floating button. It uses three pieces: a blur
 * shader whose colour stops live in a GlobalConfig, reflective material calls on the target views,
 * and three ViewEffectBuilder chains (a border light, an inner border light and an ambient
 * shadow). The constructor installs the colour stops and creates the shader helper, so
 * applyBackgroundBlur can later rewrite the fourth stop with the button's fill colour. Each setup
 * method stores its chain in a field, and the matching toggle or update method does nothing while
 * that field is still null, so setup has to run first.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.blur.BlurShaderHelper;
import app.blur.ColorStop;
import app.blur.GlobalConfig;
import app.vieweffect.ViewEffectBuilder;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FabButtonHelper {
    public Context context;
    public BlurShaderHelper materialHelper;
    // 阴影颜色、高亮边框、背景颜色
    public int shadowColor = Color.parseColor("#dedede");
    public int highlightColor = Color.parseColor("#ffffff");
    public int backgroundColor = Color.parseColor("#f2f2f2");
    public int shadowAlpha = 125;
    /**
     * Built by setupMaterial; applyNightColors, updateShadowSize, updateShadowRadius and
     * setShadowEnabled all act on it and skip their work while it is null.
     */
    public ViewEffectBuilder materialAnimator;
    /**
     * Built by setupBackgroundBlur; setInnerShadow switches it on and off.
     */
    public ViewEffectBuilder borderAnimator;
    /**
     * Built by setupShadow; setBorderHighlight switches it on and off.
     */
    public ViewEffectBuilder shadowAnimator;
    public boolean lightEffectEnabled;

    /**
     * The context is stored before initMaterialHelper runs because BlurShaderHelper is created
     * from it; the flag is passed to both border-light chains later.
     */
    public FabButtonHelper(Context context, boolean enabled) {
        this.context = context;
        lightEffectEnabled = enabled;
        initMaterialHelper();
    }

    /**
     * Replaces the GlobalConfig instance with five colour stops and then creates the shader
     * helper. Order matters: applyBackgroundBlur rewrites the entry at index 3, the fourth stop
     * added here, so inserting or reordering stops changes which colour follows the fill.
     */
    public final void initMaterialHelper() {
        GlobalConfig configuration = new GlobalConfig();
        List<ColorStop> list = new ArrayList<>();
        list.add(new ColorStop(6, new int[]{153, 153, 153}, 0.99f));
        list.add(new ColorStop(13, new int[]{255, 255, 255}, 0.99f));
        list.add(new ColorStop(0, new int[]{255, 255, 255}, 0.5f));
        list.add(new ColorStop(11, new int[]{0, 122, 255}, 0.99f));
        list.add(new ColorStop(4, new int[]{255, 255, 255}, 0.1f));
        configuration.items = list;
        GlobalConfig.setInstance(configuration);
        materialHelper = new BlurShaderHelper(context);
    }

    /**
     * 设置边框高光
     */
    public void setupShadow(View backgroundView) {
        // Blur radius of 3 dp gives the highlight a soft edge; the finished chain is kept in
        // shadowAnimator for setBorderHighlight.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(VPixelUtils.dp2Px(3), BlurMaskFilter.Blur.NORMAL);
        shadowAnimator = ViewEffectBuilder.create(backgroundView).addBorderLight().setBorderLightBounds(1, 1, 1, 0)
                .setBorderLightSize(highlightColor, highlightColor)
                .setBorderLightColor(shadowAlpha)
                .setBorderLightType(shadowColor)
                .setBorderMaskFilter(blurMaskFilter)
                .setBorderLightWidth(VPixelUtils.dp2Px(1.0f))
                .setBorderLightFlag(true)
                .enableBorderLightVibrancyDefault(lightEffectEnabled, 3);
    }

    /**
     * Colours the blur shader after the button's fill and installs it on fillView through
     * reflection. Any exception in the block is caught, including a failed reflective call or a
     * config with fewer than four stops. fillView then gets fillDrawable as a plain background
     * instead, so the button still shows its fill colour.
     */
    public void applyBackgroundBlur(View fillView, int fillColor, int fabSize, Drawable fillDrawable) {
        try {
            List<ColorStop> list = GlobalConfig.getInstance().items;
            // Index 3 is the fourth stop installed by initMaterialHelper. Setting its rgb changes
            // the config list in place, and that same list is handed to setCustomMasks below.
            ColorStop colorStop = list.get(3);
            int[] rgb = splitRgb(fillColor);
            colorStop.setRgb(rgb);
            VReflectionUtils.invokeMethodAll(fillView, "setMaterial", 0, 1);
            // A corner radius of half the size makes the material a circle; for example fabSize
            // 138 gives 69.
            VReflectionUtils.invokeMethodAll(fillView, "setMaterialCornerRadius", (float) (fabSize) / 2);
            materialHelper.applyConfig(fillView);
            materialHelper.setCustomMasks(list);
            materialHelper.setRadiusAndSize((float) (fabSize) / 2, fabSize, fabSize);
            // The shader is fetched only after the masks, radius and size have been applied above.
            VReflectionUtils.invokeMethodAll(fillView, "setVibrancyEffect", materialHelper.getShader(), 1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
            fillView.setBackground(fillDrawable);
        }
    }

    /**
     * Adds a border light to fillView with a wide 22 dp blur in backgroundColor, stored in
     * borderAnimator for setInnerShadow.
     */
    public void setupBackgroundBlur(View fillView) {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(VPixelUtils.dp2Px(22), BlurMaskFilter.Blur.NORMAL);
        borderAnimator = ViewEffectBuilder.create(fillView).addBorderLight().setBorderLightBounds(1, 0, 1, 0).setBorderLightColor(240).setBorderMaskFilter(blurMaskFilter)
                .setBorderLightType(backgroundColor)
                .setBorderLightFlag(true)
                .enableBorderLightVibrancyDefault(lightEffectEnabled, 3);
    }

    /**
     * 设置环境光阴影
     */
    public void setupMaterial(View backgroundView, float level, int color, int fabSize, float yOffset, float xOffset) {
        // shadowScale is the same static factor that VFabShadowView uses for its blur. For
        // example, fabSize 138 with 0.7 gives a region radius of 48.3.
        float scale = VFabButton.shadowScale;
        float radius = (float) (fabSize) * scale / 2;
        materialAnimator = ViewEffectBuilder.create(backgroundView).setEffectDrawOrder(4, 0).addAmbientLight();
        // Centre x uses the view's current width, so this has to run after layout has sized the
        // view, or x would be just the offset. Centre y uses fabSize instead.
        materialAnimator.setAmbientLightRegion(backgroundView.getId(), radius, backgroundView.getWidth() / 2f + xOffset, fabSize / 2f + yOffset);
        materialAnimator.setAmbientLightLevel(backgroundView.getId(), level);
        // Called after materialAnimator is assigned, because applyNightColors does nothing while
        // that field is null.
        applyNightColors(backgroundView, color);
        materialAnimator.setAmbientDrawOrder(backgroundView.getId());
    }

    /**
     * Drops the alpha byte and returns red, green, blue; for example 0xFF3366CC gives {51, 102,
     * 204}.
     */
    public int[] splitRgb(int color) {
        int[] rgb = new int[3];
        int blue = (color) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int red = (color >> 16) & 0xFF;
        rgb[0] = red;
        rgb[1] = green;
        rgb[2] = blue;
        return rgb;
    }

    public void applyCustomizedMaterial(View backgroundView) {
        try {
            // Failures here are only logged; unlike applyBackgroundBlur there is no fallback, so
            // the view keeps whatever background it had.
            VReflectionUtils.invokeMethodAll(backgroundView, "setMaterialCustomized", 0.1f, 0.4f, highlightColor, 0.4f, 6, 0, 0f,
                    0, 0, 0f, 0, 1f, 0, 1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());

            }
        }
    }

    public interface FabClickListener {
    }

    public void applyPressedBlur(View fillView) {
        try {
            VReflectionUtils.invokeMethodAll(fillView, "setMaterialCustomized", 0.22f, 0.0f, backgroundColor, 0.99f, 11, 0, 0f,
                    0, 0, 0f, 0, 1f, 0, 1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
        }
    }

    public void applyNightColors(View backgroundView, int color) {
        if (materialAnimator != null) {
            // Both gradient stops use the same colour and differ only in brightness and alpha.
            // Alpha runs from 0 to 1 across the two stops, and night mode dims the second stop to
            // 0.7.
            int[] colors = {color, color};
            float[] brightness;
            boolean nightMode = VNightModeUtils.isNightMode(context);
            if (nightMode) {
                brightness = new float[]{1.0f, 0.7f};
            } else {
                brightness = new float[]{1.0f, 1.0f};
            }
            float[] alpha = new float[]{0.0f, 1.0f};
            materialAnimator.setAmbientLightColors(backgroundView.getId(), colors, brightness, alpha);
        }
    }

    /**
     * 更新阴影的强度与大小
     */
    public void updateShadowSize(View backgroundView, float size, float level, float fabSize, float yOffset, float xOffset) {
        // Without a prior setupMaterial this method changes nothing. The size fills three
        // parameters at once, followed by two centre values, each fabSize/2 plus an offset in the
        // order the offsets were received.
        if (materialAnimator != null) {
            materialAnimator.setAmbientLightLevel(backgroundView.getId(), level);
            materialAnimator.setAmbientLightParamsAll(backgroundView.getId(), size, size, size, fabSize / 2f + yOffset, fabSize / 2f + xOffset);
        }
    }

    public void updateShadowRadius(View backgroundView, float level) {
        if (materialAnimator != null) {
            materialAnimator.setAmbientLightLevel(backgroundView.getId(), level);
        }
    }

    public void setBorderHighlight(boolean enabled) {
        if (shadowAnimator != null) {
            if (enabled) {
                shadowAnimator.enableBorderLight();
            } else {
                shadowAnimator.disableBorderLight();
            }
        }
    }

    public void setInnerShadow(boolean enabled) {
        if (borderAnimator != null) {
            if (enabled) {
                borderAnimator.enableBorderLight();
            } else {
                borderAnimator.disableBorderLight();
            }
        }
    }

    /**
     * Enabling re-applies the ambient draw order that setupMaterial set; disabling calls
     * setAmbientLightType on the same view id.
     */
    public void setShadowEnabled(View backgroundView, boolean enabled) {
        if (materialAnimator != null) {
            if (enabled) {
                materialAnimator.setAmbientDrawOrder(backgroundView.getId());
            } else {
                materialAnimator.setAmbientLightType(backgroundView.getId());
            }
        }
    }
}
