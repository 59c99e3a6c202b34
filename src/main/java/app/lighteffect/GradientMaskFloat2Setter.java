/*
 * Forwards two floats as one named uniform of the gradient board mask effect.
 */
package app.lighteffect;

public abstract class GradientMaskFloat2Setter {
    public static void setUniform(GradientBoardMaskEffect gradientBoardMaskEffect, String str, float f, float f2) {
        gradientBoardMaskEffect.setFloatUniform(str, f, f2);
    }
}
