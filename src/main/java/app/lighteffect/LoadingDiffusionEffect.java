/*
 * Drives the loading diffusion shader with a color, a diffusion progress and an alpha, each as a
 * named uniform.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class LoadingDiffusionEffect extends ShaderEffectBase {

    public LoadingDiffusionEffect(Context context) {
        super(context, R.raw.loading_diffusion_shader);
    }

    /**
     * Splits a packed ARGB int into red, green, blue and alpha in 0..1; >> binds tighter than &,
     * so each byte is shifted before masking. 0xFF00FF00 gives 0, 1, 0, 1.
     */
    public void setColor(int color) {
        LoadingColorSetter.setUniform(this, "uColor", (color >> 16 & 0xFF) / 255.0F,
                (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, (color >> 24 & 0xFF) / 255.0F);
    }

    public void setDiffusionProgress(float progress) {
        LoadingFloatSetter.setUniform(this, "uDiffusionProgress", progress);
    }

    public void setAlpha(float alpha) {
        LoadingFloatSetter.setUniform(this, "uAlpha", alpha);
    }
}
