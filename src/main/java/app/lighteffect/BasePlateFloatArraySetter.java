/*
 * Passes a float array uniform, by name, to a base color plate effect.
 */
package app.lighteffect;

public abstract class BasePlateFloatArraySetter {
    public static void setUniform(BaseColorPlateEffect baseColorPlateEffect, String str, float[] fArr) {
        baseColorPlateEffect.setFloatUniform(str, fArr);
    }
}
