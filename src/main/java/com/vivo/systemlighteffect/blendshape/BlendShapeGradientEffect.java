/*
 * Builds a surface light effect whose diffusion animation starts as soon as it is constructed, and
 * whose whole output is merged back with DST_OVER, so it shows only behind what the canvas already
 * holds. The end of the diffusion is passed on to completionListener, which can be set after
 * construction because it is read only when onEnd fires.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import animation.TimedAnimation;

/**
 * 渐变效果
 */
public class BlendShapeGradientEffect extends BaseSurfaceLightEffect {
    public final Paint blendPaint = new Paint();
    public TimedAnimation.AnimationTaskListener completionListener;

    public BlendShapeGradientEffect(Context context) {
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
        blendPaint.setBlendMode(BlendMode.DST_OVER);
    }

    @Override
    public void draw(Canvas canvas) {
        // Everything the base class draws goes into this layer, and restore merges it with the
        // DST_OVER paint, so existing pixels stay on top.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), blendPaint);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * true sets the diffusion node's scale and outer radius to 0 and false sets both to 1; with no
     * node yet, nothing changes.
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
