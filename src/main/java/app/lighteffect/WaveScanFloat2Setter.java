/*
 * Forwards two floats as one named wave scan uniform.
 */
package app.lighteffect;

public abstract class WaveScanFloat2Setter {
    public static void setUniform(WaveScanEffect waveScanEffect, String str, float f, float f2) {
        waveScanEffect.setFloatUniform(str, f, f2);
    }
}
