/*
 * Renders an animated color plate: a BallColorPlateAnimator computes ball positions, radii and
 * colors, and this effect copies them into shader uniforms. The constructor builds the animator,
 * fixes the ball count at 6 and seeds saturation, brightness and linear brightness from the
 * animator's current plate. Each frame, refreshColors advances the animator by a time step and
 * uploads ball offsets, ball colors and the back color.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.basecolorplate.BallColorPlateAnimator;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;

import app.colorball.ColorPlateParams;
import shader.ShaderEffectBase;

public class BaseColorPlateEffect extends ShaderEffectBase {

    /**
     * Holds the animation state that refreshColors reads back each frame; it is public, so callers
     * share this same instance.
     */
    public final BallColorPlateAnimator plate;

    public BaseColorPlateEffect(Context context, int plateType, float centerRatioY) {
        super(context, R.raw.base_color_plate_effect);
        plate = new BallColorPlateAnimator(plateType, centerRatioY);
        setBallNum(6);
        ColorPlateParams params = plate.getCurrentPlate();
        setSaturation(params.saturation);
        setBrightness(params.brightness);
        setLinearBrightness(params.linearBrightness);
    }

    public ColorPlateParams getParams() {
        return plate.getCurrentPlate();
    }

    /**
     * Only rescales the animator; nothing reaches the shader until the next refreshColors call.
     */
    public void setTouchPosition(int position, int count) {
        plate.updateScale(position, count);
    }

    public final void setBallNum(int num) {
        BasePlateIntSetter.setUniform(this, "uActualBallNum", num);
    }

    public final void setBackColor(float[] color) {
        BasePlateFloatArraySetter.setUniform(this, "uBackColor", color);
    }

    public final void setBallColor(float[] colors) {
        BasePlateFloatArraySetter.setUniform(this, "uBallColor", colors);
    }

    public final void setBallPosAndR(float[] posAndR) {
        BasePlateFloatArraySetter.setUniform(this, "uBallPosAndR", posAndR);
    }

    public void setBrightness(float brightness) {
        BasePlateFloatSetter.setUniform(this, "uBrightness", brightness);
    }

    public void setLinearBrightness(float brightness) {
        BasePlateFloatSetter.setUniform(this, "uLinearBrightness", brightness);
    }

    public void setSaturation(float saturation) {
        BasePlateFloatSetter.setUniform(this, "uSaturation", saturation);
    }

    public void setViewSize(float width, float height) {
        BasePlateFloat2Setter.setUniform(this, "uViewSize", width, height);
    }

    public void refreshColors() {
        // The frame step is read from the shared BallColorShaderManager instance, not passed in by
        // the caller.
        int deltaTime = BallColorShaderManager.getInstance().timeSlot(200_000);
        // The animator must advance before its offsets and colors are read, or the uploaded
        // uniforms would lag one frame behind.
        plate.updateFrame(deltaTime);
        setBallPosAndR(plate.getBallOffsets());
        setBallColor(plate.getBallColors());
        setBackColor(plate.getLightColor());
    }
}
