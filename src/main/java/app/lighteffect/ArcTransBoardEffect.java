/*
 * Binds the arc transition board shader resource and offers typed setters, each pushing one
 * parameter into a named uniform through the small static ArcBoard setter classes. The setters are
 * independent and can be called in any order; each writes only its own uniform.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class ArcTransBoardEffect extends ShaderEffectBase {

    public ArcTransBoardEffect(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    public void setInsideRadius(float insideRadius) {
        ArcBoardFloatSetter.setUniform(this, "insideRadius", insideRadius);
    }

    public void setOuterRadius(float outerRadius) {
        ArcBoardFloatSetter.setUniform(this, "outerRadius", outerRadius);
    }

    /**
     * Width and height go together into the single two-component iResolution uniform.
     */
    public void setResolution(float width, float height) {
        ArcBoardFloat2Setter.setUniform(this, "iResolution", width, height);
    }

    public void setTime(float time) {
        ArcBoardFloatSetter.setUniform(this, "iTime", time);
    }

    public void setBrightness(float brightness) {
        ArcBoardFloatSetter.setUniform(this, "brightness", brightness);
    }

    public void setDisplacementSpeed(float displacementSpeed) {
        ArcBoardFloatSetter.setUniform(this, "displacementSpeed", displacementSpeed);
    }

    public void setColor(float[] color) {
        ArcBoardFloatArraySetter.setUniform(this, "color", color);
    }

    /**
     * The shader takes this flag as an int uniform, so true becomes 1 and false becomes 0.
     */
    public void setArcMoving(boolean isMoving) {
        ArcBoardIntSetter.setUniform(this, "isArcMoving", isMoving ? 1 : 0);
    }
}
