/*
 * Forwards one float value to a named base color plate effect uniform.
 */
package app.lighteffect;

public abstract class BasePlateFloatSetter {
    public static void setUniform(BaseColorPlateEffect baseColorPlateEffect, String str, float f) {
        baseColorPlateEffect.setFloatUniform(str, f);
    }
}
