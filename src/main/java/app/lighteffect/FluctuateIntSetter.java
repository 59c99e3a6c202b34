/*
 * Forwards one int value to a named fluctuate uniform.
 */
package app.lighteffect;

public abstract class FluctuateIntSetter {
    public static void setUniform(FluctuateBoardEffect fluctuateBoardEffect, String str, int i) {
        fluctuateBoardEffect.setIntUniform(str, i);
    }
}
