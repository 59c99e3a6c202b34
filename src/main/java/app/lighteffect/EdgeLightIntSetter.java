/*
 * Forwards one int value to a named edge light gradient effect uniform.
 */
package app.lighteffect;

public abstract class EdgeLightIntSetter {
    public static void setUniform(EdgeLightGradientEffect edgeLightGradientEffect, String str, int i) {
        edgeLightGradientEffect.setIntUniform(str, i);
    }
}
