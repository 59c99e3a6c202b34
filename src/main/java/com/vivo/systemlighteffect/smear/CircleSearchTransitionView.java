/*
 * Fills the whole view with a runtime shader that animates a light gradient around a rectangle the
 * caller supplies, then blurs the view's output with a render effect. Construction builds the
 * shader from a raw text resource, puts it on a fill paint, creates a blur helper and prepares a
 * one-second accelerating animator. Size changes and setCircleResultRect both rewrite the geometry
 * uniforms, and the rectangle-dependent ones are written only once a rectangle is set. Each
 * animator frame writes the progress value, advances the ball state and redraws, so startAnimation
 * should follow setCircleResultRect.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import ball.BallState;
import com.torviria.core.utils.d_2;
import com.torviria.core.utils.n_2;
import com.torviria.core.utils.t_2;
import com.vivo.systemlighteffect.R;
import app.render.BlurEffect;
import app.blur.UniformFloat;
import app.blur.UniformFloatArrays;
import util.Logger;
import util.ShaderSourceReader;

public class CircleSearchTransitionView extends View {
    private Path path = new Path();

    private Paint paint;
    private RuntimeShader shader;
    private ValueAnimator animator;
    /**
     * Null until setCircleResultRect stores the caller's rectangle by reference, so later edits to
     * that object show up at the next uniform update.
     */
    private RectF resultRect;

    private int viewWidth;
    private int viewHeight;
    private BlurEffect searchEffect;
    /**
     * Passed to the blur helper's constructor.
     */
    private final float strength = 2.0f;
    /**
     * Blur radius handed to the blur helper once it is created.
     */
    private int radius = 30;

    private int resultWidth;
    private int resultHeight;

    private BallState ballState;
    private float ballRadius;

    public CircleSearchTransitionView(Context context) {
        super(context);
        init(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds to the nearest pixel. For example, 12 dp at density 3.0 gives 36 + 0.5, which
     * truncates to 36.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initEffect() {
        searchEffect = new BlurEffect(mContext, null, strength);
        searchEffect.setRadius(radius);
    }

    private void init(Context context) {
        ballState = new BallState();
        ballRadius = dpToPx(48);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        n_2.a();
        shader = d_2.a(ShaderSourceReader.readRawText(getContext(), R.raw.cicle_transition_light_gradient_effect));
        // Runs before any layout, so the resolution is written as 0,0 here and corrected in
        // onSizeChanged.
        updateShaderUniforms();
        paint.setShader(shader);

        initEffect();

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        // Each frame of the 0 to 1 run goes to updateProgress.
        animator.addUpdateListener(this::updateProgress);

        // Blurs everything this view renders by 12 dp on both axes, and CLAMP extends edge pixels
        // instead of fading them at the border.
        setRenderEffect(RenderEffect.createBlurEffect(dpToPx(12), dpToPx(12), Shader.TileMode.CLAMP));
    }

    private void updateProgress(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // If the shader is null, the frame is skipped entirely, including the ball update and the
        // redraw.
        if (shader != null) {
            UniformFloat.setFloatUniform(shader, "progress", progress);
            updateBallUniforms();
            invalidate();
        }
    }

    /**
     * Resolution is always written. The rectangle block is skipped while resultRect is null.
     */
    private void updateShaderUniforms() {
        t_2.a(shader, "resolution", viewWidth, viewHeight);
        if (resultRect != null) {
            int margin = 100;

            // Outer corners are the rectangle pushed out by the 100 px margin on every side, and
            // the rect2 corners are the rectangle itself.
            t_2.a(shader, "rectTopLeft", resultRect.left - margin, resultRect.top - margin);
            t_2.a(shader, "rectTopRight", resultRect.right + margin, resultRect.top - margin);
            t_2.a(shader, "rectBottomRight", resultRect.right + margin, resultRect.bottom + margin);
            t_2.a(shader, "rectBottomLeft", resultRect.left - margin, resultRect.bottom + margin);
            
            t_2.a(shader, "rect2TopLeft", resultRect.left, resultRect.top);
            t_2.a(shader, "rect2TopRight", resultRect.right, resultRect.top);
            t_2.a(shader, "rect2BottomRight", resultRect.right, resultRect.bottom);
            t_2.a(shader, "rect2BottomLeft", resultRect.left, resultRect.bottom);

            // Widths come from the rectangle's width. For left 100 and right 500, borderWidth is
            // 0.3 × 600 = 180 and rectBorderWidth is 0.3 × 400 = 120.
            float widthMultiplier = resultRect.right - resultRect.left + 200;
            UniformFloat.setFloatUniform(shader, "borderWidth", 0.3f * widthMultiplier);
            
            float rectBorderWidthMultiplier = resultRect.right - resultRect.left ;
            UniformFloat.setFloatUniform(shader, "rectBorderWidth", 0.3f * rectBorderWidthMultiplier);
            UniformFloat.setFloatUniform(shader, "cornerRadius", dpToPx(12));

            // Copies the current ball arrays without advancing the state, unlike the per-frame
            // path.
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallPos", ballState.getPosition());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallCenterColor", ballState.getCenterColor());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallEdgeColor", ballState.getEdgeColor());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBackColor", ballState.getBackColor());
        }
    }

    /**
     * Runs the progress uniform from 0 to 1 over 1000 ms, speeding up toward the end.
     */
    public void startAnimation() {
        animator.start();
    }

    private void updateBallUniforms() {
        // Advances the ball state once per animator frame before its arrays are copied into the
        // shader.
        ballState.update();

        UniformFloatArrays.setFloatArrayUniform(shader, "uBallPos", ballState.getPosition());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBallCenterColor", ballState.getCenterColor());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBallEdgeColor", ballState.getEdgeColor());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBackColor", ballState.getBackColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (searchEffect == null) {
            return;
        }
        // Covers the whole view, so whatever appears comes entirely from the shader.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Relies on init having created the blur helper.
        searchEffect.setSize(w, h);
        updateShaderUniforms();
    }

    /**
     * A null rectangle throws here, because it is dereferenced right away.
     */
    public void setCircleResultRect(RectF recf) {
        Logger.d("CircleSearchTransitionView", "setCircleResultRect recf:"+ recf);
        resultRect = recf;
        path.reset();
        path.addRect(resultRect, Path.Direction.CW);
        // Truncates the size, so a width of 250.7 becomes 250.
        resultWidth = (int) resultRect.width();
        resultHeight = (int) resultRect.height();
        updateShaderUniforms();
        invalidate();
    }
}
