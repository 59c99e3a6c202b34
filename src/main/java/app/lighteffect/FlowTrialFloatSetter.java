/*
 * Forwards one float value to a named flow trial uniform.
 */
package app.lighteffect;

public abstract class FlowTrialFloatSetter {
    public static void setUniform(FlowTrialShader flowTrialShader, String str, float f) {
        flowTrialShader.setFloatUniform(str, f);
    }
}
