/*
 * Forwards two floats as one named fluctuate board uniform.
 */
package app.lighteffect;

public abstract class FluctuateFloat2Setter {
    public static void setUniform(FluctuateBoardEffect fluctuateBoardEffect, String str, float f, float f2) {
        fluctuateBoardEffect.setFloatUniform(str, f, f2);
    }
}
