/*
 * Forwards one int value to a named base color plate uniform.
 */
package app.lighteffect;

public abstract class BasePlateIntSetter {
    public static void setUniform(BaseColorPlateEffect baseColorPlateEffect, String str, int i) {
        baseColorPlateEffect.setIntUniform(str, i);
    }
}
