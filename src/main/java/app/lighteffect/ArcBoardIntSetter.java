/*
 * Passes one int uniform, by name, to an arc board effect.
 */
package app.lighteffect;

public abstract class ArcBoardIntSetter {
    public static void setUniform(ArcTransBoardEffect arcTransBoardEffect, String str, int i) {
        arcTransBoardEffect.setIntUniform(str, i);
    }
}
