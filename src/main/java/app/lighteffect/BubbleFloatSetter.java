/*
 * Forwards one float value to a named bubble shader uniform.
 */
package app.lighteffect;

public abstract class BubbleFloatSetter {
    public static void setUniform(BubbleAmbientShader bubbleAmbientShader, String str, float f) {
        bubbleAmbientShader.setFloatUniform(str, f);
    }
}
