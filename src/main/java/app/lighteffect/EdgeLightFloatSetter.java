/*
 * Forwards one float value to a named edge light gradient effect uniform.
 */
package app.lighteffect;

public abstract class EdgeLightFloatSetter {
    public static void setUniform(EdgeLightGradientEffect edgeLightGradientEffect, String str, float f) {
        edgeLightGradientEffect.setFloatUniform(str, f);
    }
}
