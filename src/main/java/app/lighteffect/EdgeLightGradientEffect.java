/*
 * Base for edge light gradient effects: it loads the edge light shader resource and offers setters
 * for ball colors and positions, stroke shape and width, rectangle parameters, radius and global
 * size, each writing one named uniform. The class is abstract, so only a subclass can be created,
 * even though it declares no abstract method.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public abstract class EdgeLightGradientEffect extends ShaderEffectBase {

    public EdgeLightGradientEffect(Context context) {
        super(context, R.raw.edge_light_gradient_effect);
    }

    public void setBallCenterColor(float[] center) {
        EdgeLightFloatArraySetter.setUniform(this, "uBallCenterColor", center);
    }

    public void setBallEdgeColor(float[] edge) {
        EdgeLightFloatArraySetter.setUniform(this, "uBallEdgeColor", edge);
    }

    public void setBackColor(float[] edge) {
        EdgeLightFloatArraySetter.setUniform(this, "uBackColor", edge);
    }

    public void setDrawStrokeType(int type) {
        EdgeLightIntSetter.setUniform(this, "uDrawStrokeType", type);
    }

    public void setBallPos(float[] pos) {
        EdgeLightFloatArraySetter.setUniform(this, "uBallPos", pos);
    }

    /**
     * The shader takes this flag as an int uniform, so true is sent as 1 and false as 0.
     */
    public void setColorComputeBySelf(boolean computeBySelf) {
        EdgeLightIntSetter.setUniform(this, "uColorComputeBySelf", computeBySelf ? 1: 0);
    }

    public void setStrokePos(float[] pos) {
        EdgeLightFloatArraySetter.setUniform(this, "uStrokePos", pos);
    }

    /**
     * Width and height go together into the single two-component uGlobalSize uniform.
     */
    public void setGlobalSize(float width, float height) {
        EdgeLightFloat2Setter.setUniform(this, "uGlobalSize", width, height);
    }

    public void setRadius(float radius) {
        EdgeLightFloatSetter.setUniform(this, "uRadius", radius);
    }

    public void setRectParam(float[] params) {
        EdgeLightFloatArraySetter.setUniform(this, "uRectParam", params);
    }

    public void setStrokeWidth(float width) {
        EdgeLightFloatSetter.setUniform(this, "uStrokeWidth", width);
    }
}
