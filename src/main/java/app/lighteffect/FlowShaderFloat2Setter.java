/*
 * Sends two floats as one named uniform of the flow shader.
 */
package app.lighteffect;

public abstract class FlowShaderFloat2Setter {
    public static void setUniform(FlowFullRandomShader shader, String str, float f, float f2) {
        shader.setFloatUniform(str, f, f2);
    }
}
