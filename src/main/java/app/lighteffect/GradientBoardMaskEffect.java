/*
 * Drives the gradient board mask shader: size, area bottoms, gradient type and the alpha at each
 * area bottom are written as named uniforms through the GradientMask setter helpers.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class GradientBoardMaskEffect extends ShaderEffectBase {
    public GradientBoardMaskEffect(Context context) {
        super(context, R.raw.gradient_board_mask_light);
    }

    public void setSize(float width, float height) {
        GradientMaskFloat2Setter.setUniform(this, "uSize", width, height);
    }

    /**
     * area2Bottom and area3Bottom are fractions of listHeight: the first sets uArea1Bottom, and
     * uArea2Bottom stacks the second on top. Example: list 1000 with 0.2 and 0.5 gives 200 and
     * 700.
     */
    public void setAreaBottoms(float listHeight, float area2Bottom, float area3Bottom) {
        float tmpArea2Bottom = area2Bottom * listHeight;
        GradientMaskFloatSetter.setUniform(this, "uArea1Bottom", tmpArea2Bottom);
        GradientMaskFloatSetter.setUniform(this, "uArea2Bottom", tmpArea2Bottom + (listHeight * area3Bottom));
    }

    public void setGradientType(int type) {
        GradientMaskIntSetter.setUniform(this, "uGradientType", type);
    }

    /**
     * Writes two alphas; uArea3BottomAlpha is written only by the three-value variant.
     */
    public void setTwoAreaBottomAlpha(float area1Alpha, float area2Alpha) {
        GradientMaskFloatSetter.setUniform(this, "uArea1BottomAlpha", area1Alpha);
        GradientMaskFloatSetter.setUniform(this, "uArea2BottomAlpha", area2Alpha);
    }

    public void setThreeAreaBottomAlpha(float area1Alpha, float area2Alpha, float area3Alpha) {
        GradientMaskFloatSetter.setUniform(this, "uArea1BottomAlpha", area1Alpha);
        GradientMaskFloatSetter.setUniform(this, "uArea2BottomAlpha", area2Alpha);
        GradientMaskFloatSetter.setUniform(this, "uArea3BottomAlpha", area3Alpha);
    }
}
