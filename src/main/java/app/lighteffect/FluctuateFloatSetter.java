/*
 * Forwards one float value to a named fluctuate board uniform.
 */
package app.lighteffect;

public abstract class FluctuateFloatSetter {
    public static void setUniform(FluctuateBoardEffect fluctuateBoardEffect, String str, float f) {
        fluctuateBoardEffect.setFloatUniform(str, f);
    }
}
