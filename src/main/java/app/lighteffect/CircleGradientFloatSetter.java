/*
 * Forwards one float value to a named uniform of the circle gradient shader.
 */
package app.lighteffect;

public abstract class CircleGradientFloatSetter {
    public static void setUniform(CircleGradientShader circleGradientShader, String str, float f) {
        circleGradientShader.setFloatUniform(str, f);
    }
}
