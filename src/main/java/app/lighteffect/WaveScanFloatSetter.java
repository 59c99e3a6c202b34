/*
 * Forwards one float value to a named wave scan uniform.
 */
package app.lighteffect;

public abstract class WaveScanFloatSetter {
    public static void setUniform(WaveScanEffect waveScanEffect, String str, float f) {
        waveScanEffect.setFloatUniform(str, f);
    }
}
