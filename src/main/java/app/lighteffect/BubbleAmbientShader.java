/*
 * A RuntimeShader compiled from the bubble ambient light source text, read from a raw resource at
 * construction; its setters write named float uniforms through the Bubble setter helpers.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderSourceReader;

public class BubbleAmbientShader extends RuntimeShader {

    public BubbleAmbientShader(Context context) {
        super(ShaderSourceReader.readRawText(context, R.raw.bubble_ambient_light));
    }

    public void setAlpha(float alpha) {
        BubbleFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setSize(float width, float height) {
        BubbleFloat2Setter.setUniform(this, "size", width, height);
    }

    /**
     * Writes start, middle and end positions and their alphas as six separate float uniforms; each
     * position pairs with the alpha given in the same place.
     */
    public void setPositions(float pos1, float pos2, float pos3,
                             float alpha1, float alpha2, float alpha3) {
        BubbleFloatSetter.setUniform(this, "startPos", pos1);
        BubbleFloatSetter.setUniform(this, "midPos", pos2);
        BubbleFloatSetter.setUniform(this, "endPos", pos3);

        BubbleFloatSetter.setUniform(this, "startAlpha", alpha1);
        BubbleFloatSetter.setUniform(this, "midAlpha", alpha2);
        BubbleFloatSetter.setUniform(this, "endAlpha", alpha3);
    }
}
