package app.lighteffect;

/**
 * Static helper that pushes a single float uniform to a FlowFullRandomShader by name.
 */
public abstract class FlowFullRandomFloatSetter {
    /**
     * Passes the value straight through; a null shader throws NullPointerException.
     */
    public static void setUniform(FlowFullRandomShader flowFullRandomShader, String str, float f) {
        flowFullRandomShader.setFloatUniform(str, f);
    }
}
