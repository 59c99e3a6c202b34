/*
 * Forwards two floats as one named uniform of the bubble ambient shader.
 */
package app.lighteffect;

public abstract class BubbleFloat2Setter {
    public static void setUniform(BubbleAmbientShader bubbleAmbientShader, String str, float f, float f2) {
        bubbleAmbientShader.setFloatUniform(str, f, f2);
    }
}
