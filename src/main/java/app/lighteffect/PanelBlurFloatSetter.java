/*
 * Forwards one float value to a named panel blur uniform.
 */
package app.lighteffect;

public abstract class PanelBlurFloatSetter {
    public static void setUniform(PanelLightBlurEffect panelLightBlurEffect, String str, float f) {
        panelLightBlurEffect.setFloatUniform(str, f);
    }
}
