/*
 * Sends four floats as one named uniform of a loading diffusion effect, used for its color.
 */
package app.lighteffect;

public abstract class LoadingColorSetter {
    public static void setUniform(LoadingDiffusionEffect loadingDiffusionEffect, String str, float f, float f2, float f3, float f4) {
        loadingDiffusionEffect.setFloatUniform(str, f, f2, f3, f4);
    }
}
