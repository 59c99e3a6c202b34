/*
 * Forwards one int value to a named gradient mask uniform.
 */
package app.lighteffect;

public abstract class GradientMaskIntSetter {
    public static void setUniform(GradientBoardMaskEffect gradientBoardMaskEffect, String str, int i) {
        gradientBoardMaskEffect.setIntUniform(str, i);
    }
}
