/*
 * Forwards a two-float uniform, by name, to a background diffusion effect.
 */
package app.lighteffect;

public abstract class BackgroundDiffusionFloat2Setter {
    public static void setUniform(BackgroundDiffusionEffect backgroundDiffusionEffect, String str, float f, float f2) {
        backgroundDiffusionEffect.setFloatUniform(str, f, f2);
    }
}
