/*
 * Prepares a glow effect made of three blurred fill paints and two particle emitters that draw
 * with circle gradient shaders, all starting fully transparent. A very long reversing sweep
 * animator feeds a millisecond time value to both emitters every frame. A pair of short fade
 * animators ramps the alpha of all five paints together and records the current level in progress.
 * Finishing the fade-out cancels the sweep, and so does detaching from the window.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import app.lighteffect.CircleGradientShader;
import app.render.ParticleEmitter;
import util.HdrPaintHelper;

public class DoubleLongPressScanView extends View {
    /**
     * Fill paint blurred by the main radius, starting fully transparent.
     */
    private Paint glowPaint;

    /**
     * Inner and outer paints share the same blur radius and HDR softness setting.
     */
    private Paint innerPaint;
    private Paint outerPaint;

    /**
     * Particle emitters whose time is driven by the sweep animator.
     */
    private ParticleEmitter ringA;
    private ParticleEmitter ringB;

    private Paint ringPaintA;
    private Paint ringPaintB;


    private Shader shaderA;
    private Shader shaderB;
    /**
     * Reset to identity and reapplied to both ring shaders on each sweep frame when they exist.
     */
    private Matrix matrix;

    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    /**
     * Fade level between 0 and 1, written by whichever fade animator is running.
     */
    private float progress = 0f;
    private float glowRadius;

    public DoubleLongPressScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DoubleLongPressScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initPaints(Context context) {
        HdrPaintHelper.init(context);

        glowPaint = new Paint();
        glowPaint.setColor(Color.WHITE);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setAlpha(0);
        // Blur mask radius converted from dp to whole pixels.
        glowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(SmearDefaults.mainRadius), BlurMaskFilter.Blur.NORMAL));
        HdrPaintHelper.applyHdr(glowPaint, true, SmearDefaults.edgeSpread);
        glowRadius = dpToPx(SmearDefaults.glowRadius);

        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        innerPaint.setAntiAlias(true);
        innerPaint.setAlpha(0);
        innerPaint.setMaskFilter(new BlurMaskFilter(dpToPx(SmearDefaults.subRadius), BlurMaskFilter.Blur.NORMAL));
        HdrPaintHelper.applyHdr(innerPaint, true, SmearDefaults.edgeSoftness);


        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outerPaint.setAntiAlias(true);
        outerPaint.setAlpha(0);
        outerPaint.setMaskFilter(new BlurMaskFilter(dpToPx(SmearDefaults.subRadius), BlurMaskFilter.Blur.NORMAL));
        HdrPaintHelper.applyHdr(outerPaint, true, SmearDefaults.edgeSoftness);


        matrix = new Matrix();
        initRings();

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        // One leg lasts 200 000 ms, or 200 s. REVERSE with INFINITE repeats makes the value run 0
        // to 1, then 1 to 0, without end.
        sweepAnimator.setDuration(200 * 1000);
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Scales the value by the leg duration so the time tracks elapsed milliseconds. A
                // value of 0.25 gives 50 000, and on a reversed leg the time counts back down.
                long time = (long) (2 * 100 * 1000 * value);
                ringA.setTime(time);
                ringB.setTime(time);
                // When both ring shaders exist, their local matrix is reset and they are set on
                // the ring paints again. Otherwise the frame only requests a redraw.
                if (shaderA != null && shaderB != null) {
                    matrix.reset();

                    shaderA.setLocalMatrix(matrix);
                    shaderB.setLocalMatrix(matrix);

                    ringPaintA.setShader(shaderA);
                    ringPaintB.setShader(shaderB);
                } else {
                    invalidate();
                }
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Integer division makes this 333 ms.
        fadeInAnimator.setDuration(200 * 1000 / 600);
        // Cubic easing with control points (0.25, 0.45) and (0.3, 1.0), which rises quickly and
        // then settles.
        fadeInAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        fadeInAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // Truncates to 0–255, so a value of 0.5 becomes alpha 127. The same alpha goes to all
            // five paints so they fade together.
            int alpha = (int) (progress * 255);
            glowPaint.setAlpha(alpha);
            innerPaint.setAlpha(alpha);
            outerPaint.setAlpha(alpha);
            ringPaintA.setAlpha(alpha);
            ringPaintB.setAlpha(alpha);
            // The lambda's local progress shadows the field, so the field has to be written
            // through this.
            this.progress = progress;
        });

        // Mirrors the fade-in with the same timing and easing, but runs from 1 down to 0.
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(200 * 1000 / 600);
        fadeOutAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        fadeOutAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            int alpha = (int) (progress * 255);
            glowPaint.setAlpha(alpha);
            innerPaint.setAlpha(alpha);
            outerPaint.setAlpha(alpha);
            ringPaintA.setAlpha(alpha);
            ringPaintB.setAlpha(alpha);
            this.progress = progress;
        });

        // onAnimationEnd also fires when the fade-out is cancelled, so cancelling it stops the
        // sweep too.
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sweepAnimator.cancel();
            }
        });
    }

    /**
     * Configures the two emitters with matching settings. The only difference is the HDR value
     * given to each ring shader: edgeInset for A and a fixed 5 for B.
     */
    private void initRings() {
        /**
         * A 环配置
         */
        CircleGradientShader ringShaderA = new CircleGradientShader(mContext);
        // Feather value 0.8 for this circle gradient.
        ringShaderA.setFeather(0.8f);
        HdrPaintHelper.applyHdrShader(ringShaderA, true, SmearDefaults.edgeInset);

        ringPaintA = new Paint();
        // Starts transparent so the ring stays invisible until the fade-in raises its alpha.
        ringPaintA.setAlpha(0);
        HdrPaintHelper.applyHdr(ringPaintA, true, 5f);
        ringPaintA.setShader(ringShaderA);
        /**
         * 粒子设置
         */
        ringA = new ParticleEmitter(ringPaintA);
        ringA.setRadius(5);
        ringA.setLooping(true);
        ringA.setSampleCount(SmearDefaults.sampleCount);
        ringA.setDuration(1000);

        // 角度范围
        ringA.setEmitMode(ParticleEmitter.MODE_RANDOM);
        // Random emission across a full turn, from 0 to 360 degrees.
        ringA.setAngleRange(0, 360f);

        ringA.setMinSpeed(SmearDefaults.minSpeed);
        // Speeds run between the shared minimum and maximum in sequential mode.
        ringA.setSpeedMode(ParticleEmitter.MODE_SEQUENTIAL);
        ringA.setMaxSpeed(SmearDefaults.maxSpeed);
        ringA.setJitter(SmearDefaults.jitterScale, SmearDefaults.edgeWidth);

        // Particle scale range runs from half size to full size.
        ringA.setScaleRange(0.5F, 1.0f);

        ringA.setOffset(0f, 0f);

        // RGBA alpha
        ringA.setColorStops(
                1f, 1f, 1f, 0.5f,
                0f, 0f, 0f, 1f
        );
        ringA.setAlphaStops(
                1f, 1f, 1f, 0f,
                0f, 0f, 0f, 0f
        );

        /**
         * B 环配置
         */
        CircleGradientShader ringShaderB = new CircleGradientShader(mContext);
        ringShaderB.setFeather(0.8f);
        HdrPaintHelper.applyHdrShader(ringShaderB, true, 5f);

        ringPaintB = new Paint();
        ringPaintB.setAlpha(0);
        HdrPaintHelper.applyHdr(ringPaintB, true, 5f);
        ringPaintB.setShader(ringShaderB);

        /**
         * 粒子设置
         */
        ringB = new ParticleEmitter(ringPaintA);
        ringB.setRadius(5);
        ringB.setLooping(true);
        ringB.setSampleCount(SmearDefaults.sampleCount);
        ringB.setDuration(1000);

        // 角度范围
        ringB.setEmitMode(ParticleEmitter.MODE_RANDOM);
        // Same full-turn random emission as ring A.
        ringB.setAngleRange(0, 360f);

        ringB.setMinSpeed(SmearDefaults.minSpeed);
        ringB.setSpeedMode(ParticleEmitter.MODE_SEQUENTIAL);
        // Uses the same shared speed bounds and sequential speed mode as ring A.
        ringB.setMaxSpeed(SmearDefaults.maxSpeed);

        ringB.setJitter(SmearDefaults.jitterScale, SmearDefaults.edgeWidth);

        // Same half-to-full scale range as ring A.
        ringB.setScaleRange(0.5F, 1.0f);

        ringB.setOffset(0f, 0f);

        // RGBA alpha
        ringB.setColorStops(
                1f, 1f, 1f, 0.5f,
                0f, 0f, 0f, 1f
        );
        ringB.setAlphaStops(
                1f, 1f, 1f, 0f,
                0f, 0f, 0f, 0f
        );
    }


    public interface OnAnimationStateListener {

    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite sweep so its frame callbacks stop once the view leaves the window.
        // The fade animators are left as they are.
        super.onDetachedFromWindow();
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
    }


}
