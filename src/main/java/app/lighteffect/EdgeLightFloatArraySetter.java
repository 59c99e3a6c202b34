/*
 * Passes a float array as one named uniform of an edge light gradient effect.
 */
package app.lighteffect;

public abstract class EdgeLightFloatArraySetter {
    public static void setUniform(EdgeLightGradientEffect edgeLightGradientEffect, String str, float[] fArr) {
        edgeLightGradientEffect.setFloatUniform(str, fArr);
    }
}
