/*
 * Drives the wave scan shader: alpha, base level, gradient factors and size go in as single
 * values, and the humps as float arrays of positions, heights and sigmas.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class WaveScanEffect extends ShaderEffectBase {

    public WaveScanEffect(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public void setAlpha(float alpha) {
        WaveScanFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setBaseLevel(float baseLevel) {
        WaveScanFloatSetter.setUniform(this, "uBaseLevel", baseLevel);
    }

    public void setDownGradientFactor(float factor) {
        WaveScanFloatSetter.setUniform(this, "downGradientFactor", factor);
    }

    public void setGradientFactor(float factor) {
        WaveScanFloatSetter.setUniform(this, "uGradientFactor", factor);
    }

    /**
     * Sends positions to uHumpX and heights to uHumpHeight in one call; sigmas are set separately
     * through setHumpSigma.
     */
    public void setHumps(float[] posX, float[] height) {
        WaveScanFloatArraySetter.setUniform(this, "uHumpX", posX);
        WaveScanFloatArraySetter.setUniform(this, "uHumpHeight", height);
    }

    public void setSize(float width, float height) {
        WaveScanFloat2Setter.setUniform(this, "uSize", width, height);
    }

    public void setHumpSigma(float[] sigma) {
        WaveScanFloatArraySetter.setUniform(this, "uHumpSigma", sigma);
    }
}
