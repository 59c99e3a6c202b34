/*
 * A RuntimeShader compiled from the circle gradient source text read from a raw resource, with one
 * setter for its feather uniform.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderSourceReader;

public class CircleGradientShader extends RuntimeShader {

    public CircleGradientShader(Context context) {
        super(ShaderSourceReader.readRawText(context, R.raw.circle_gradient));
    }

    public void setFeather(float feather) {
        CircleGradientFloatSetter.setUniform(this, "feather", feather);
    }
}
