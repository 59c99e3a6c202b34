/*
 * Drives the background diffusion shader: each setter writes one named uniform through the
 * BackgroundDiffusion setter helpers, and colors are turned from packed ARGB ints into four floats
 * in 0..1.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class BackgroundDiffusionEffect extends ShaderEffectBase {

    public BackgroundDiffusionEffect(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    /**
     * Unpacks a packed ARGB int with alpha in the top byte, then red, green and blue; 0x80FF0000
     * gives r=255, g=0, b=0, a=128. The & 0xFF after each shift drops the sign bits that >>
     * carries in for negative ints.
     */
    public void setColor(int color) {
        setColorRgba((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >> 24) & 0xFF);
    }

    /**
     * Each 0..255 channel is divided by 255, so uColor gets red, green, blue and alpha in 0..1;
     * 128 becomes about 0.502.
     */
    public void setColorRgba(int r, int g, int b, int a) {
        BackgroundDiffusionFloat4Setter.setUniform(this, "uColor", r / 255.0F, g / 255.0F, b / 255.0F, a / 255.0F);
    }

    public void setDiffusionHeightScale(float scale) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionHeightScale", scale);
    }

    public void setDiffusionInGradientWidth(float width) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionInGradientWidth", width);
    }

    public void setDiffusionPos(float x, float y) {
        BackgroundDiffusionFloat2Setter.setUniform(this, "uDiffusionPos", x, y);
    }

    public void setEffectType(int type) {
        BackgroundDiffusionIntSetter.setUniform(this, "uEffectType", type);
    }

    public void setDiffusionSize(float width, float height) {
        BackgroundDiffusionFloat2Setter.setUniform(this, "uDiffusionSize", width, height);
    }

    public void setDiffusionWidthScale(float scale) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionWidthScale", scale);
    }

    public void setOuterAlpha(float alpha) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uOuterAlpha", alpha);
    }
}
