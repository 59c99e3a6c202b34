/*
 * Drives the panel light blur shader with a blur radius, a size and an input shader bound under
 * the name inputShader.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.Shader;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class PanelLightBlurEffect extends ShaderEffectBase {

    public PanelLightBlurEffect(Context context) {
        super(context, R.raw.panel_light_blur_effect);
    }

    public void setBlurRadius(float radius) {
        PanelBlurFloatSetter.setUniform(this, "blurRadius", radius);
    }

    /**
     * Width and height share the single two-component uSize uniform.
     */
    public void setSize(float width, float height) {
        PanelBlurFloat2Setter.setUniform(this, "uSize", width, height);
    }

    public void setInputShader(Shader shader) {
        PanelBlurShaderSetter.setUniform(this, "inputShader", shader);
    }
}
