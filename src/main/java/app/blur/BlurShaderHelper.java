/*
 * Wraps a runtime shader built from a raw text resource and feeds it uniforms. The constructor
 * loads the source, builds the shader and sets two fixed starting uniforms. Later calls push the
 * per-stop mask colours, opacities and positions, and the radius and size. applyConfig instead
 * reads three colour stops and the scalar settings from the shared GlobalConfig instance and
 * passes them by reflection to a view method named setMaterialCustomized. Every uniform write goes
 * through one of the small static wrapper classes rather than calling the shader directly.
 */
package app.blur;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.d_2;
import com.torviria.core.utils.n_2;
import com.torviria.widget.button.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BlurShaderHelper {
    public final RuntimeShader shader;

    public BlurShaderHelper(Context context) {
        n_2.a();
        this.shader = d_2.a(BlurShaderHelper.loadShaderSource(context));
        // Must come after the assignment above, because initUniforms writes into this.shader.
        this.initUniforms();
    }

    /**
     * Maps 0–255 channel values to 0–1; for example {255, 128, 0} becomes {1.0, about 0.502, 0.0}.
     * Only the first three entries are read, so a shorter array throws.
     */
    public static float[] normalizeRgb(int[] rgb) {
        return new float[]{(float)rgb[0] / 255F, (float)rgb[1] / 255F, (float)rgb[2] / 255F};
    }

    public static String loadShaderSource(Context context) {
        return BlurShaderHelper.readRawResource(context, R.raw.blur_filter_shader_radius);
    }

    /**
     * Reads the whole resource into one byte array and decodes it as UTF-8. Any exception is
     * printed and an empty string is returned instead of being thrown.
     */
    public static String readRawResource(Context context, int i) {
        try {
            InputStream stream = context.getResources().openRawResource(i);
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Throws if setInstance was never called. Otherwise it reads stops 0 to 2, so the config's
     * stop array needs at least three entries.
     */
    public void applyConfig(View view) throws Exception {
        GlobalConfig globalconfig = GlobalConfig.getInstance();
        if (globalconfig == null) {
            throw new Exception("Must initialize global config first!");
        }

        ColorStop[] colorstops = globalconfig.stops;
        ColorStop stop0 = colorstops[0];
        ColorStop stop1 = colorstops[1];
        ColorStop stop2 = colorstops[2];
        // Each stop's rgb array is packed into one colour int with Color.rgb before the call. The
        // argument order is grain, offset, three (colour, opacity, position) groups, strength,
        // then mode.
        VReflectionUtils.invokeMethodAll(view, "setMaterialCustomized", new Object[]{
                globalconfig.grain, globalconfig.offset,
                Color.rgb(stop0.getRgb()[0], stop0.getRgb()[1], stop0.getRgb()[2]), stop0.getOpacity(), stop0.getPosition(),
                Color.rgb(stop1.getRgb()[0], stop1.getRgb()[1], stop1.getRgb()[2]), stop1.getOpacity(), stop1.getPosition(),
                Color.rgb(stop2.getRgb()[0], stop2.getRgb()[1], stop2.getRgb()[2]), stop2.getOpacity(), stop2.getPosition(),
                globalconfig.strength, globalconfig.mode,
        });
    }

    public RuntimeShader getShader() {
        return this.shader;
    }

    public final void initUniforms() {
        UniformInt.setIntUniform(this.shader, "uType", 2);
        UniformFloat.setFloatUniform(this.shader, "uSaturation", 0.0F);
    }

    /**
     * Expects exactly five ColorStop items; any other size logs an error and leaves every uniform
     * untouched. Each stop's colour goes to its own uniform, uCustomMask1 to uCustomMask5.
     * Positions and opacities are collected in the loop and set once as arrays after it.
     */
    public void setCustomMasks(List list) {
        int[] fusions = new int[5];
        float[] opacities = new float[5];
        if (list.size() != 5) {
            VLogUtils.e("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ColorStop colorstop = (ColorStop) list.get(i);
            fusions[i] = colorstop.getPosition();
            opacities[i] = colorstop.getOpacity();
            UniformFloatArrays.setFloatArrayUniform(this.shader, "uCustomMask" + (i + 1), normalizeRgb(colorstop.getRgb()));
        }
        UniformIntArrays.setIntArrayUniform(this.shader, "uCustomFusion", fusions);
        UniformFloatArrays.setFloatArrayUniform(this.shader, "uCustomOpacity", opacities);
    }

    public void setRadiusAndSize(float f, float width, float height) {
        // The single radius value is copied into all four components of uRadius.
        UniformFloat4.setFloat4Uniform(this.shader, "uRadius", f, f, f, f);
        UniformFloat.setFloatUniform(this.shader, "uWidth", width);
        UniformFloat.setFloatUniform(this.shader, "uHeight", height);
    }
}
