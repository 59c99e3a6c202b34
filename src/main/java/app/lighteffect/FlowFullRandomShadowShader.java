/*
 * A RuntimeShader compiled from the flow shadow source text read from a raw resource; its two
 * setters write the shadow intensity and size uniforms through FlowShadowFloatSetter.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderSourceReader;

public class FlowFullRandomShadowShader extends RuntimeShader {
    public FlowFullRandomShadowShader(Context context) {
        super(ShaderSourceReader.readRawText(context, R.raw.flow_full_random_shadow));
    }

    public void setShadowIntensity(float intensity) {
        FlowShadowFloatSetter.setUniform(this, "uShadowIntensity", intensity);
    }

    public void setShadowSize(float size) {
        FlowShadowFloatSetter.setUniform(this, "uShadowSize", size);
    }
}
