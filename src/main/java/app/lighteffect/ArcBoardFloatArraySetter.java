/*
 * Passes a float array uniform, by name, straight to an arc transition board effect.
 */
package app.lighteffect;

public abstract class ArcBoardFloatArraySetter {
    public static void setUniform(ArcTransBoardEffect arcTransBoardEffect, String str, float[] fArr) {
        arcTransBoardEffect.setFloatUniform(str, fArr);
    }
}
