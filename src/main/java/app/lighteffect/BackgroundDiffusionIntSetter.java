/*
 * Forwards one int value to a named background diffusion effect uniform.
 */
package app.lighteffect;

public abstract class BackgroundDiffusionIntSetter {
    public static void setUniform(BackgroundDiffusionEffect backgroundDiffusionEffect, String str, int i) {
        backgroundDiffusionEffect.setIntUniform(str, i);
    }
}
