/*
 * Forwards four float components, used for the RGBA color, to a named background diffusion
 * uniform.
 */
package app.lighteffect;

public abstract class BackgroundDiffusionFloat4Setter {
    public static void setUniform(BackgroundDiffusionEffect backgroundDiffusionEffect, String str, float f, float f2, float f3, float f4) {
        backgroundDiffusionEffect.setFloatUniform(str, f, f2, f3, f4);
    }
}
