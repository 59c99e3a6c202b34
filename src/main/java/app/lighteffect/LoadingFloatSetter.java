/*
 * Forwards one float value to a named loading diffusion uniform.
 */
package app.lighteffect;

public abstract class LoadingFloatSetter {
    public static void setUniform(LoadingDiffusionEffect loadingDiffusionEffect, String str, float f) {
        loadingDiffusionEffect.setFloatUniform(str, f);
    }
}
