/*
 * A loading mask drawable: a diffusion shader on a DST_IN paint keeps only the part of the
 * underlying content where the shader is opaque. startAnimation registers three phases with a
 * parent effect under ids 6001, 6002 and 6003. Each phase updates the shader through applyValue
 * and applyAlpha. The state field records which phase last started or ended. progress keeps the
 * first phase's last factor, so the third phase can fade out from wherever the first stopped. The
 * first phase calls playTogether(2000) when it starts, and the second and third call
 * stopGroup(2000) when they end, after resetting state and progress.
 */
package app.animation;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.effect.BaseCanvasEffect;
import app.lighteffect.LoadingDiffusionEffect;
import app.render.NodeRenderer;
import animation.TimedAnimation;

public class LoadingFadeDrawable extends NodeRenderer.PaintBaseDrawable {

    public final LoadingDiffusionEffect shader;
    /**
     * 0 means idle; the values 1 to 4 are set by the phase listeners in startAnimation.
     */
    public int state = 0;
    /**
     * The last factor written by the first phase; it is reset to 0 when the second or third phase
     * ends.
     */
    public float progress;
    /**
     * startValue and valueRange are set by callers. During the first phase the shader value starts
     * at their sum and settles at startValue.
     */
    public float startValue;
    public float valueRange;

    public LoadingFadeDrawable(Context context) {
        super(new Paint());
        this.shader = new LoadingDiffusionEffect(context);
        this.shader.setColor(Color.BLACK);
        this.paint.setShader(this.shader);
        this.paint.setBlendMode(BlendMode.DST_IN);
    }

    public static int setState(LoadingFadeDrawable loadingFadeDrawable, int state) {
        loadingFadeDrawable.state = state;
        return state;
    }

    public static float getProgress(LoadingFadeDrawable loadingFadeDrawable) {
        return loadingFadeDrawable.progress;
    }

    public static float setProgress(LoadingFadeDrawable loadingFadeDrawable, float progress) {
        loadingFadeDrawable.progress = progress;
        return progress;
    }

    public static float getStartValue(LoadingFadeDrawable loadingFadeDrawable) {
        return loadingFadeDrawable.startValue;
    }

    public static float getValueRange(LoadingFadeDrawable loadingFadeDrawable) {
        return loadingFadeDrawable.valueRange;
    }

    public static void applyValue(LoadingFadeDrawable loadingFadeDrawable, float value) {
        loadingFadeDrawable.setShaderValue(value);
    }

    public static void applyAlpha(LoadingFadeDrawable loadingFadeDrawable, float alpha) {
        loadingFadeDrawable.setShaderAlpha(alpha);
    }

    /**
     * Writes the shader's alpha; setShaderAlpha below writes its diffusion progress instead.
     */
    private void setShaderValue(float value) {
        this.shader.setAlpha(value);
    }

    public void startAnimation(final BaseCanvasEffect parentEffect) {
        final PathInterpolator interpolator1 = new PathInterpolator(0.0f, 0.43f, 0.2f, 1.0f);
        parentEffect.addEffectAt(6001, new TimedAnimation(0, 950, interpolator1, new TimedAnimation.OnStartListener() {
            @Override
            public void onStart() {
                // 开始 1
                setState(LoadingFadeDrawable.this, 1);
                parentEffect.playTogether(2000);
            }
        }, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                setProgress(LoadingFadeDrawable.this, factor);
                // Value = startValue + valueRange * (1 - factor). With startValue 0.2 and
                // valueRange 0.6, a factor of 0 gives 0.8, 0.5 gives 0.5 and 1 gives 0.2.
                // Diffusion progress rises with factor.
                float lV =  getStartValue(LoadingFadeDrawable.this) + getValueRange(LoadingFadeDrawable.this) - getValueRange(LoadingFadeDrawable.this) * factor;
                applyValue(LoadingFadeDrawable.this, lV);
                applyAlpha(LoadingFadeDrawable.this, factor);
            }
        }, new TimedAnimation.AnimationTaskListener() {
            @Override
            public void onEnd() {
                // 设置1完成 2
                setState(LoadingFadeDrawable.this, 2);
            }
        }));

        final PathInterpolator interpolator2 = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        parentEffect.addEffectAt(6002, new TimedAnimation(0, 550, interpolator2, new TimedAnimation.OnStartListener() {
            @Override
            public void onStart() {
                // 开始 3
                setState(LoadingFadeDrawable.this, 3);
            }
        }, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                // Takes the value from startValue down to 0.
                float lV =  getStartValue(LoadingFadeDrawable.this) * (1.0f - factor);
                applyValue(LoadingFadeDrawable.this, lV);
            }
        }, new TimedAnimation.AnimationTaskListener() {
            @Override
            public void onEnd() {

                // 设置2完成 0
                setState(LoadingFadeDrawable.this, 0);
                setProgress(LoadingFadeDrawable.this, 0.0f);
                parentEffect.stopGroup(2000);
            }
        }));

        final PathInterpolator interpolator3 = new PathInterpolator(0.15f, 0.22f, 0.57f, 1.0f);
        parentEffect.addEffectAt(6003, new TimedAnimation(0, 950, interpolator3, new TimedAnimation.OnStartListener() {
            @Override
            public void onStart() {
                // 开始 4
                setState(LoadingFadeDrawable.this, 4);
            }
        }, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                // Starts from the progress the first phase reached, so a stop at 0.4 fades from
                // 0.4 to 0 and is 0.2 halfway through this phase.
                float rAlpha = getProgress(LoadingFadeDrawable.this);
                applyAlpha(LoadingFadeDrawable.this, rAlpha * (1.0f - factor));
                float lV =  getStartValue(LoadingFadeDrawable.this) * (1.0f - factor);
                applyValue(LoadingFadeDrawable.this, lV);
            }
        }, new TimedAnimation.AnimationTaskListener() {
            @Override
            public void onEnd() {
                // 设置3完成 0
                setState(LoadingFadeDrawable.this, 0);
                // Same reset as the second phase, so the next run begins from a progress of 0.
                setProgress(LoadingFadeDrawable.this, 0.0f);
                parentEffect.stopGroup(2000);
            }
        }));
    }


    public final void setShaderAlpha(float progress) {
        this.shader.setDiffusionProgress(progress);
    }
}
