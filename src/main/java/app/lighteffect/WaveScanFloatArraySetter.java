/*
 * Passes a float array as one named wave scan uniform.
 */
package app.lighteffect;

public abstract class WaveScanFloatArraySetter {
    public static void setUniform(WaveScanEffect waveScanEffect, String str, float[] fArr) {
        waveScanEffect.setFloatUniform(str, fArr);
    }
}
