/*
 * Forwards a two-float uniform, by name, to a base color plate effect.
 */
package app.lighteffect;

public abstract class BasePlateFloat2Setter {
    public static void setUniform(BaseColorPlateEffect baseColorPlateEffect, String str, float f, float f2) {
        baseColorPlateEffect.setFloatUniform(str, f, f2);
    }
}
