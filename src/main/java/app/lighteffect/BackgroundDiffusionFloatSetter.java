/*
 * Forwards one float value to a named uniform of a background diffusion effect.
 */
package app.lighteffect;

public abstract class BackgroundDiffusionFloatSetter {
    public static void setUniform(BackgroundDiffusionEffect backgroundDiffusionEffect, String str, float f) {
        backgroundDiffusionEffect.setFloatUniform(str, f);
    }
}
