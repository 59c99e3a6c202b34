/*
 * Forwards a two-float uniform value, by name, to an arc transition board effect.
 */
package app.lighteffect;

public abstract class ArcBoardFloat2Setter {
    public static void setUniform(ArcTransBoardEffect arcTransBoardEffect, String str, float f, float f2) {
        arcTransBoardEffect.setFloatUniform(str, f, f2);
    }
}
