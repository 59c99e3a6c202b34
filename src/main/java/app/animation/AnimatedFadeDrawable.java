/*
 * A drawable whose paint carries a diffusion shader in DST_IN blend mode, so drawing it keeps what
 * is already on the canvas only where the shader is opaque. startAnimation queues four timed
 * animations on a parent effect, all under id 1003. Two of them drive the shader's width and
 * height scale from 0 to 0.5 and then on to 1. The other two drive the inner gradient width. The
 * radius fields supply the values those updates read, and the instance setters forward everything
 * to the shader.
 */
package app.animation;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.effect.BaseCanvasEffect;
import app.lighteffect.BackgroundDiffusionEffect;
import app.render.NodeRenderer;
import animation.TimedAnimation;

public class AnimatedFadeDrawable extends NodeRenderer.PaintBaseDrawable {
    /**
     * Read by the animation updates through the static getters; changing them before
     * startAnimation changes the inner gradient widths it produces.
     */
    public float innerRadius = 200;
    public float outerRadius = 200;
    public float targetRadius = 400;
    public final BackgroundDiffusionEffect shader;

    public AnimatedFadeDrawable(Context context) {
        super(new Paint());
        shader = new BackgroundDiffusionEffect(context);
        shader.setColor(Color.BLACK);
        // With DST_IN only the source alpha decides what stays visible, so the black colour itself
        // does not show.
        paint.setShader(shader);
        paint.setBlendMode(BlendMode.DST_IN);
    }

    public static float getOuterRadius(AnimatedFadeDrawable animatedFadeDrawable) {
        return animatedFadeDrawable.outerRadius;
    }

    public static float getInnerRadius(AnimatedFadeDrawable animatedFadeDrawable) {
        return animatedFadeDrawable.innerRadius;
    }

    public static void setInnerRadius(AnimatedFadeDrawable animatedFadeDrawable, float change) {
        animatedFadeDrawable.setInnerRadius(change);
    }

    public static float getTargetRadius(AnimatedFadeDrawable animatedFadeDrawable) {
        return animatedFadeDrawable.targetRadius;
    }

    public void startAnimation(BaseCanvasEffect parentEffect, TimedAnimation.AnimationTaskListener listener) {
        final PathInterpolator interpolator1 = new PathInterpolator(0.78f, 0.0f, 0.92f, 0.47f);
        parentEffect.addEffectAt(1003, new TimedAnimation(0, 500, interpolator1, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                // Width and height scale move together from 0 to 0.5 over this phase.
                float scale = factor * 0.5f;
                applyScale(scale);
                applyOuterRadius(scale);
            }
        }));

        final PathInterpolator interpolator2 = new PathInterpolator(0.44f, 0.0f, 0.76f, 0.0f);
        parentEffect.addEffectAt(1003, new TimedAnimation(0, 250, interpolator2, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                // Adds the gap between outerRadius and innerRadius, scaled by factor, to
                // innerRadius. setInnerRadius forwards the result to the shader's inner gradient
                // width and leaves the innerRadius field as it was.
                float innerRadiusChange = (getOuterRadius(AnimatedFadeDrawable.this) - getInnerRadius(AnimatedFadeDrawable.this)) * factor;
                setInnerRadius(AnimatedFadeDrawable.this, getInnerRadius(AnimatedFadeDrawable.this) + innerRadiusChange);
            }
        }));

        final PathInterpolator interpolator3 = new PathInterpolator(0.07f, 0.14f, 0.25f, 1.0f);
        parentEffect.addEffectAt(1003, new TimedAnimation(500, 750, interpolator3, null, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                // Factor 0 is skipped so this phase does not write a scale of 0.5 before it has
                // begun; after that the scale climbs from 0.5 to 1.
                if (factor > 0.0f) {
                    float scale = 0.5f + factor * 0.5f;
                    applyScale(scale);
                    applyOuterRadius(scale);
                }
            }
        }, new TimedAnimation.AnimationTaskListener() {
            @Override
            public void onEnd() {
                // Only this phase forwards onEnd to the caller's listener, and a null listener is
                // allowed.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }));

        final PathInterpolator interpolator4 = new PathInterpolator(0.51f, 0.33f, 0.74f, 0.87f);
        parentEffect.addEffectAt(1003, new TimedAnimation(250, 250, interpolator4, new TimedAnimation.TimedAnimationUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                if (factor > 0.0f) {
                    // Moves the inner width from outerRadius toward targetRadius. With 200 and
                    // 400, a factor of 0.5 gives 200 + 200 * 0.5 = 300.
                    float innerRadiusChange = (getTargetRadius(AnimatedFadeDrawable.this) - getOuterRadius(AnimatedFadeDrawable.this)) * factor;
                    setInnerRadius(AnimatedFadeDrawable.this, getOuterRadius(AnimatedFadeDrawable.this) + innerRadiusChange);
                }
            }
        }));
    }

    /**
     * Sets the shader's diffusion height scale; the animations call it with the same value they
     * pass to applyScale.
     */
    public void applyOuterRadius(float diffusionHeightScale) {
        this.shader.setDiffusionHeightScale(diffusionHeightScale);
    }

    public final void setInnerRadius(float diffusionInWidth) {
        this.shader.setDiffusionInGradientWidth(diffusionInWidth);
    }

    public void setCenter(float x, float y) {
        this.shader.setDiffusionPos(x, y);
    }

    public void setSize2(float w, float h) {
        this.shader.setDiffusionSize(w, h);
    }

    public void applyScale(float diffusionWidthScale) {
        this.shader.setDiffusionWidthScale(diffusionWidthScale);
    }

    public void setEffectType(int effectType) {
        this.shader.setEffectType(effectType);
    }

    /**
     * Passes the value to the shader's outer alpha.
     */
    public void setStrokeWidth(float radiusScale) {
        this.shader.setOuterAlpha(radiusScale);
    }
}
