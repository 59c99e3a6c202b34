/*
 * Forwards two floats as one named uniform of the flow trial shader.
 */
package app.lighteffect;

public abstract class FlowTrialFloat2Setter {
    public static void setUniform(FlowTrialShader flowTrialShader, String str, float f, float f2) {
        flowTrialShader.setFloatUniform(str, f, f2);
    }
}
