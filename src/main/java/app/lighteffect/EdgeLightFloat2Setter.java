/*
 * Forwards two floats as one named uniform of an edge light gradient effect.
 */
package app.lighteffect;

public abstract class EdgeLightFloat2Setter {
    public static void setUniform(EdgeLightGradientEffect edgeLightGradientEffect, String str, float f, float f2) {
        edgeLightGradientEffect.setFloatUniform(str, f, f2);
    }
}
