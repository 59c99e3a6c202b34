/*
 * Runs the same surface diffusion as the gradient effect, started in the constructor with its end
 * forwarded to completionListener when one is set. Drawing goes straight through the base class,
 * with no extra layer or blend mode.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import animation.TimedAnimation;

/**
 * 渐变效果
 */
public class BlendShapeGradientParentEffect extends BaseSurfaceLightEffect {
    public TimedAnimation.AnimationTaskListener completionListener;

    public BlendShapeGradientParentEffect(Context context) {
        super(context);
        initNodes();
        initAnimations();
        startDiffusion(new TimedAnimation.AnimationTaskListener() {
            @Override
            public void onEnd() {
                if (completionListener != null) {
                    completionListener.onEnd();
                }
            }
        });
        setFadeState(true);
    }

    /**
     * Scale and outer radius always change together, to 0 when fading out and 1 otherwise; the
     * constructor leaves them at 0.
     */
    public void setFadeState(boolean isFadingOut) {
        if (!isFadingOut && diffusionNode != null) {
            diffusionNode.applyScale(1.0f);
            diffusionNode.applyOuterRadius(1.0f);
        }
        if (isFadingOut && diffusionNode != null) {
            diffusionNode.applyScale(0.0f);
            diffusionNode.applyOuterRadius(0.0f);
        }
    }
}
