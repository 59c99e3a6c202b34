package shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import util.ShaderSourceReader;

/**
 * Base of the light effect shaders: a RuntimeShader built from the AGSL source in a raw resource.
 * Subclasses name the resource and set its uniforms.
 */
public abstract class ShaderEffectBase extends RuntimeShader {

    public ShaderEffectBase(Context context, int rawId) {
        // RuntimeShader needs its source when it is built, so the raw text is read inside the
        // super call.
        super(ShaderSourceReader.readRawText(context, rawId));
    }
}
