/*
 * Passes one float uniform, by name, to an arc board effect.
 */
package app.lighteffect;

public abstract class ArcBoardFloatSetter {
    public static void setUniform(ArcTransBoardEffect arcTransBoardEffect, String str, float f) {
        arcTransBoardEffect.setFloatUniform(str, f);
    }
}
