/*
 * A RuntimeShader compiled from the flow trial source read from a raw resource. Besides the
 * length, alpha and position floats, it takes three curves, each given as a four-float array split
 * into two control points.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderSourceReader;

public class FlowTrialShader extends RuntimeShader {

    public FlowTrialShader(Context context) {
        super(ShaderSourceReader.readRawText(context, R.raw.flow_trial2));
    }

    public void setLength(float length) {
        FlowTrialFloatSetter.setUniform(this, "uLength", length);
    }

    public void setAlpha(float alpha) {
        FlowTrialFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setPos(float pos) {
        FlowTrialFloatSetter.setUniform(this, "uPos", pos);
    }

    /**
     * Indices 0 and 1 become uHorCP1 and indices 2 and 3 become uHorCP2; with two or three values,
     * the first point is already set when ArrayIndexOutOfBoundsException is thrown.
     */
    public void setHorCurve(float[] positions) {
        FlowTrialFloat2Setter.setUniform(this, "uHorCP1", positions[0], positions[1]);
        FlowTrialFloat2Setter.setUniform(this, "uHorCP2", positions[2], positions[3]);
    }

    /**
     * Same four-value layout, split into uVerCP1 and uVerCP2.
     */
    public void setVerCurve(float[] positions) {
        FlowTrialFloat2Setter.setUniform(this, "uVerCP1", positions[0], positions[1]);
        FlowTrialFloat2Setter.setUniform(this, "uVerCP2", positions[2], positions[3]);
    }

    /**
     * Same four-value layout, split into uVerIndentCP1 and uVerIndentCP2.
     */
    public void setVerIndentCurve(float[] positions) {
        FlowTrialFloat2Setter.setUniform(this, "uVerIndentCP1", positions[0], positions[1]);
        FlowTrialFloat2Setter.setUniform(this, "uVerIndentCP2", positions[2], positions[3]);
    }
}
