/*
 * Binds a Shader as a named input of a panel light blur effect through its setInputShader method.
 */
package app.lighteffect;

import android.graphics.Shader;

public abstract class PanelBlurShaderSetter {
    public static void setUniform(PanelLightBlurEffect panelLightBlurEffect, String str, Shader shader) {
        panelLightBlurEffect.setInputShader(str, shader);
    }
}
