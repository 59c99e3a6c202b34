/*
 * Forwards one float value to a named gradient mask uniform.
 */
package app.lighteffect;

public abstract class GradientMaskFloatSetter {
    public static void setUniform(GradientBoardMaskEffect gradientBoardMaskEffect, String str, float f) {
        gradientBoardMaskEffect.setFloatUniform(str, f);
    }
}
