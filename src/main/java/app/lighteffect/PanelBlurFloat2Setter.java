/*
 * Forwards two floats as one named panel blur uniform.
 */
package app.lighteffect;

public abstract class PanelBlurFloat2Setter {
    public static void setUniform(PanelLightBlurEffect panelLightBlurEffect, String str, float f, float f2) {
        panelLightBlurEffect.setFloatUniform(str, f, f2);
    }
}
