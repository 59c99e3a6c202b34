/*
 * Forwards one float value to a named uniform of the flow shadow shader.
 */
package app.lighteffect;

public abstract class FlowShadowFloatSetter {
    public static void setUniform(FlowFullRandomShadowShader flowFullRandomShadowShader, String str, float f) {
        flowFullRandomShadowShader.setFloatUniform(str, f);
    }
}
