/*
 * Drives the fluctuate board shader with stacked areas whose bottoms and bottom alphas are sent as
 * uniforms. setCollapsedArea and setExpandedArea set the uIsExpand flag and derive the area
 * bottoms from content and gradient heights; the collapsed variant also places a third bottom
 * within the remaining list height. The other setters pass alpha, gradient and size values through
 * unchanged.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class FluctuateBoardEffect extends ShaderEffectBase {

    public FluctuateBoardEffect(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setAlpha(float alpha) {
        FluctuateFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    /**
     * The three alphas go to areas 2, 3 and 4, in that order, not to areas 1 to 3.
     */
    public void setAreaBottomAlphas(float alpha1, float alpha2, float alpha3) {
        FluctuateFloatSetter.setUniform(this, "uArea2BottomAlpha", alpha1);
        FluctuateFloatSetter.setUniform(this, "uArea3BottomAlpha", alpha2);
        FluctuateFloatSetter.setUniform(this, "uArea4BottomAlpha", alpha3);
    }

    public void setBlankWidth(float width) {
        FluctuateFloatSetter.setUniform(this, "uBlankWidth", width);
    }

    /**
     * Area 1 ends at contentHeight, area 2 after the gradient, and area 3 60% of the way from
     * there to listHeight. Example: list 1000, content 200 and gradient 100 give 200, 300 and 300
     * + 700 × 0.6 = 720.
     */
    public void setCollapsedArea(float listHeight, float contentHeight, float gradientHeight) {
        float normalBottom1 = contentHeight;
        float normalBottom2 = contentHeight + gradientHeight;
        FluctuateIntSetter.setUniform(this, "uIsExpand", 0);
        FluctuateFloatSetter.setUniform(this, "uArea1Bottom", normalBottom1);
        FluctuateFloatSetter.setUniform(this, "uArea2Bottom", normalBottom2);
        FluctuateFloatSetter.setUniform(this, "uArea3Bottom", normalBottom2 + ((listHeight - normalBottom2) * 0.6f));
    }

    /**
     * Writes no uArea3Bottom value, unlike the collapsed variant, and sets uIsExpand to 1.
     */
    public void setExpandedArea(float contentHeight, float gradientHeight) {
        float normalBottom1 = contentHeight;
        float normalBottom2 = contentHeight + gradientHeight;
        FluctuateIntSetter.setUniform(this, "uIsExpand", 1);
        FluctuateFloatSetter.setUniform(this, "uArea1Bottom", normalBottom1);
        FluctuateFloatSetter.setUniform(this, "uArea2Bottom", normalBottom2);
    }

    public void setGradientDir(float[] dir) {
        FluctuateFloatArraySetter.setUniform(this, "uGradientDir", dir);
    }

    public void setGradientType(int type) {
        FluctuateIntSetter.setUniform(this, "uGradientType", type);
    }

    public void setGradientWidth(float width) {
        FluctuateFloatSetter.setUniform(this, "uGradientWidth", width);
    }

    public void setSize(float width, float height) {
        FluctuateFloat2Setter.setUniform(this, "uSize", width, height);
    }

}
