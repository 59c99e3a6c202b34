/*
 * Passes a float array as one named fluctuate board uniform.
 */
package app.lighteffect;

public abstract class FluctuateFloatArraySetter {
    public static void setUniform(FluctuateBoardEffect fluctuateBoardEffect, String str, float[] fArr) {
        fluctuateBoardEffect.setFloatUniform(str, fArr);
    }
}
