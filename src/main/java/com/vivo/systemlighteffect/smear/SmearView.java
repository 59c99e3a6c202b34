/*
 * Turns a touch gesture into an animated smear and then, if showOutline is set, a glowing outline
 * around it. While the finger moves, handleTouch grows the shared path with smoothed curves and
 * steers the particle emitter. Meanwhile a long-running draw animation posts onPathUpdate to a
 * background HandlerThread, which copies the path into the path renderer under its lock. On
 * release the gesture is marked complete and a fade animation dims and blurs every layer. With
 * showOutline, the outer contour is computed on the background thread and handed to
 * SmearOutlineRenderer. Once the fade ends, onDraw draws only that outline until clear() resets
 * the view.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

import animation.AnimationScheduler;
import animation.TimedAnimation;

import app.lighteffect.CircleGradientShader;

import params.SmearInterpolators;
import params.SmearParams;
import params.SmearParamsFactory;

import app.render.BlurEffect;
import app.render.ParticleEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import util.HdrPaintHelper;
import util.Logger;

/**
 * Smear view with particles, outline rendering, and fade animations.
 *
 * <p>The view maintains a Path from user interactions, draws it as a stroke,
 * then fades it out while glow/blur layers composite on top.</p>
 */
public class SmearView extends View {
    private static final String TAG = "SmearView";
    /**
     * Step passed to the path renderer each time it copies the path.
     */
    private static final int PATH_UPDATE_INTERVAL = 1;

    public enum SmearType {
        SMEAR,          // smear trajectory type
        CIRCLE_SEARCH,  // circle mode type
        CUSTOM;         // custom mode type
    }
    public interface SmearStateListener {
        /**
         * 涂抹绘制完成回调
         *
         * @param path 涂抹路径
         * @param smearRect 涂抹区域
         */
        void onSmearComplete(Path path, RectF smearRect);

        /**
         * fade 完成回调
         *
         */
        void onFadeComplete();
    }
    /**
     * Key under which the draw animation is registered; this key and the fade key let the two
     * animations be started and cancelled separately.
     */
    private static final int ANIMATION_INDEX = 1000;
    private static final int FADE_ANIMATION_INDEX = 1001;
    /**
     * Length of the draw animation. onTimeUpdate multiplies progress by it to get the time given
     * to the emitter, so the animation acts as a long-running clock.
     */
    private static final int ANIMATION_DURATION = 6000000;
    private static final float STROKE_SCALE = 2.0f;
    /**
     * An emit rate of 0 stops new particles.
     */
    private static final int FADE_DOWN_EMIT_RATE = 0;
    /**
     * Threshold compared with the tracker speed in pixels per second; below it the emitter stops.
     */
    private static final float MIN_INTERMEDIATE_VELOCITY = 30f;
    public boolean hasOnlyBgPath = false;
    public Path outlinePath;
    public AnimationScheduler animator;
    public HandlerThread pathThread;
    public Handler pathHandler;
    public SmearPathRenderer particles;
    public ParticleEmitter brush; //负责粒子发射。
    public BlurEffect innerEffect;
    public BlurEffect outerEffect;
    public CircleGradientShader gradientShader;
    public SmearOutlineRenderer outlineRenderer;
    /**
     * The gesture path. It is written on the UI thread and read by onPathUpdate on the background
     * thread, so every change is made inside synchronized (path).
     */
    public final Path path = new Path();
    public float lastX, lastY;
    public float strokeWidth; //大轮廓线条宽度
    public float blurRadius; //统一模糊半径
    public float innerBlurRadius; //内部效果模糊半径
    public float outerBlurRadius;//外部光效模糊半径
    public Paint outlinePaint; // 轮廓线笔刷
    public Paint blurPaint;//光效画笔
    public Paint shaderPaint;//粒子画笔
    public Paint glowPaint; // 内层光效画笔
    public Paint fillPaint; // HDR 填充画笔
    public boolean selfHandleTouch = false;
    public int viewWidth;
    public int viewHeight;
    public VelocityTracker velocityTracker;
    public boolean blurEnabled = true;
    public SmearParams smearParams;
    public boolean showOutline;
    public int pathStep = PATH_UPDATE_INTERVAL;
    public SmearStateListener stateListener;
    public SmearType smearType = SmearType.SMEAR;
    public final float strokeScale = STROKE_SCALE;
    /**
     * Declared volatile so that other threads see the write. It is set on ACTION_UP, stops
     * background path updates, and blocks further touches until clear().
     */
    public volatile boolean complete;
    /**
     * Set by onFadeEnd. Together with complete, showOutline and a non-null outlinePath, it
     * switches onDraw to the outline-only branch.
     */
    public boolean animationEnded = false;

    public SmearView(Context context) {
        super(context);
        initThread();
        // setSmearType loads default parameters for the type and, through setSmearParams, runs
        // initView to create every paint, effect and animation.
        setSmearType(smearType);
    }

    public SmearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThread();
        setSmearType(smearType);
    }

    /**
     * 返回当前使用的 SmearParams 实例。
     */
    public SmearParams getSmearParams() {
        return smearParams;
    }

    /**
     * get smear detect position, call when {@link SmearStateListener#onSmearComplete(Path, RectF)} callback
     *
     * @return smear area
     */
    public Path getSmearPath() {
        // Returns a copy, so callers cannot change the live path that touch handling and the
        // background thread share.
        Path outputPath = new Path();
        outputPath.set(path);
        return outputPath;
    }

    public RectF getSmearRectF() {
        RectF rectF = new RectF();
        // Builds a new rect on each call from the path's current bounds.
        path.computeBounds(rectF, true);
        return rectF;
    }

    public void clear() {
        Logger.debug(TAG, "clear");
        // Locked on the path because background path updates read it.
        synchronized (path) {
            path.reset();
        }

        // Both animations are cancelled so their callbacks stop updating the cleared state.
        animator.cancel(ANIMATION_INDEX);
        animator.cancel(FADE_ANIMATION_INDEX);
        // Resetting complete re-enables handleTouch, and resetting animationEnded keeps onDraw off
        // the outline-only branch.
        complete = false;
        animationEnded = false;

        if (particles != null) {
            particles.reset();
        }

        // With the outline shown, dropping outlinePath and stopping the renderer ends the outline
        // animation.
        if (showOutline) {
            if (outlinePath != null && outlineRenderer != null) {
                outlinePath = null;
                outlineRenderer.stop();
            }

        }
        // Restores the base blur radii and full alpha that onFadeUpdate changed, and drops any
        // mask filters from the glow paints.
        setBlurRadius(outerEffect, outerBlurRadius);
        setBlurRadius(innerEffect, innerBlurRadius);
        blurPaint.setMaskFilter(null);
        glowPaint.setMaskFilter(null);
        blurPaint.setAlpha(255);
        glowPaint.setAlpha(255);
        fillPaint.setAlpha(255);
        // A new emitter and gradient shader replace the ones used by the last gesture.
        initParticles();
        invalidate();
    }

    /**
     * 根据给定的路径和视图尺寸创建外部路径
     *
     * @param path 输入的路径
     * @param width 视图宽度
     * @param height 视图高度
     * @return 创建的外部路径
     */
    public final Path createOuterPath(Path path, int width, int height) {
        // 获取路径的测量信息
        PathMeasure pathMeasure = new PathMeasure(path, false);

        // 存储外轮廓点的列表
        List<Point> outerPoints = new ArrayList<>();

        // 存储路径上每个点的坐标
        float[] coordinates = new float[2];

        // 遍历路径上的点
        float pathLength = pathMeasure.getLength();

        // Samples the path every 2 px as integer points; findOuterContour then reduces them to an
        // outer contour for the given view size.
        for (float distance = 0; distance <= pathLength; distance += 2) {
            // 获取路径上指定距离的点的坐标
            if (pathMeasure.getPosTan(distance, coordinates, null)) {
                // 将坐标添加到点列表中
                outerPoints.add(new Point((int) coordinates[0], (int) coordinates[1]));
            }
        }

        // 获取外轮廓点列表
        outerPoints = findOuterContour(outerPoints, width, height);
        Logger.debug(TAG, "outerPoints size:" + outerPoints.size());
        // 创建新的路径
        Path newPath = new Path();

        // 如果外轮廓点列表长度大于等于3
        if (outerPoints.size() >= 3) {
            // 移动到第一个点
            Point start = outerPoints.get(0);
            // With three or more points the contour is built from quadratic curves: odd-indexed
            // points are control points, and the midpoint of each pair is the end point. A final
            // curve through the last point returns to the start. Example with P0–P4: moveTo P0,
            // quadTo(P1, mid(P1, P2)), quadTo(P3, mid(P3, P4)), quadTo(P4, P0).
            newPath.moveTo(start.x, start.y);

            // 循环遍历外轮廓点列表
            for (int i = 1; i < outerPoints.size() - 1; i += 2) {
                // 获取当前点和下一个点
                Point current = outerPoints.get(i);
                Point next = outerPoints.get(i + 1);

                // 计算两点的中点作为曲线终点
                float controlX = (current.x + next.x) / 2f;
                float controlY = (current.y + next.y) / 2f;

                // 绘制二次贝塞尔曲线
                newPath.quadTo(current.x, current.y, controlX, controlY);
            }

            // 绘制最后一个二次贝塞尔曲线
            newPath.quadTo(outerPoints.get(outerPoints.size() - 1).x, outerPoints.get(outerPoints.size() - 1).y, start.x, start.y);
        } else {
            // 如果外轮廓点列表长度小于3，直接绘制线段
            for (Point point : outerPoints) {
                // Fewer than three points are joined with straight lines only.
                newPath.lineTo(point.x, point.y);
            }
        }

        // 返回新的路径
        return newPath;
    }

    public final int dpToPx(float dp) {
        // Reads density from the current context on every call, then rounds to the nearest pixel.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public final List<Point> findOuterContour(List<Point> collect, int width, int height) {
        List outContour = new ArrayList<>();
        try {
            // The contour routine is looked up by reflection on each call. If the class or method
            // is missing, the call throws, or the result is not a List, an empty list is returned,
            // and createOuterPath then yields an empty path.
            Class<?> className = Class.forName("com.vivo.livetextimageprocess.ImageProcessJni");
            Method method = className.getMethod("getOuterContour", List.class, int.class, int.class, float.class, float.class, float.class);
            Object result = method.invoke(null, collect, width, height, 0, 10, 3000);
            if (result instanceof List) {
                return (List) result;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getOuterContour not found", e);
        }
        return outContour;
    }

    public void handleTouch(MotionEvent event) {
        // Once a gesture completes, every later event, including a new ACTION_DOWN, is ignored
        // until clear() is called.
        if (complete) {
            Logger.debug(TAG, "isComplete:" + complete);
            return;
        }
        if (velocityTracker == null) {
            // The tracker is created once and reused for later gestures.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                // ACTION_DOWN clears the previous smear, starts a new contour at the touch point
                // and starts the draw animation.
                clear();
                synchronized (path) {
                    path.reset();
                    path.moveTo(x, y);
                }
                animator.start(ANIMATION_INDEX);
                lastX = x;
                lastY = y;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                synchronized (path) {
                    // The previous touch point is the control point and the midpoint to the new
                    // point is the end, so the curve passes smoothly through successive midpoints.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                brush.addPoint(x, y);

                float dx = x - lastX;
                float dy = y - lastY;
                // Maps the movement direction to an emitter rotation: atan2 in degrees plus 270,
                // folded into 0–360. Example: moving right (dy = 0, dx > 0) gives 270, and moving
                // straight down gives 0.
                float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 270 + 360) % 360);
                brush.setRotation(angle);

                lastX = x;
                lastY = y;
                final int computeInterval = 1000;
                // Velocity is in pixels per second. Below 30 the emitter stops; otherwise it emits
                // at the configured speed.
                velocityTracker.computeCurrentVelocity(computeInterval);
                float velocity =
                        (float) Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());

                if (velocity < MIN_INTERMEDIATE_VELOCITY) {
                    brush.setEmitRate(FADE_DOWN_EMIT_RATE);
                } else {
                    brush.setEmitRate(smearParams.emitSpeed);
                }

                break;
        }
        // ACTION_UP is handled after the switch. It marks the gesture complete, starts the fade,
        // stops emission and reports a copy of the path with its bounds; with showOutline it also
        // queues contour building on the background thread.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            complete = true;
            animator.start(FADE_ANIMATION_INDEX);
            brush.setEmitRate(FADE_DOWN_EMIT_RATE);
            if (stateListener != null) {
                stateListener.onSmearComplete(getSmearPath(), getSmearRectF());
            }
            if (showOutline) {
                pathHandler.post(this::updateOutline);
            }
        }
    }

    public final void initThread() {
        // Creates the background thread that copies the path and builds the outline.
        // onDetachedFromWindow quits it and onAttachedToWindow recreates it.
        pathThread = new HandlerThread("PathUpdateThread");
        pathThread.start();
        pathHandler = new Handler(pathThread.getLooper());
    }

    public final void initParticles() {
        // Builds a fresh gradient shader, HDR paint and emitter from smearParams, which must
        // already be set. The feather starts at 0.5, and onFadeUpdate raises it toward 1.
        gradientShader = new CircleGradientShader(mContext);

        gradientShader.setFeather(0.5f);

        shaderPaint = new Paint();
        shaderPaint.setShader(gradientShader);
        HdrPaintHelper.applyHdr(shaderPaint, true, smearParams.hdrBoost);
        brush = new ParticleEmitter(shaderPaint);
        brush.setSize(5f);
        brush.setTrailEnabled(true);
        brush.setEmitRate(smearParams.emitSpeed);
        brush.setLifetime(1000);
        brush.setLooping(true);
        brush.setDecay(0.6667f);
        brush.setInterpolator(ParticleEmitter.DEFAULT_INTERPOLATOR);
        brush.setPositionRange(smearParams.positionRangeX, smearParams.positionRangeY);
        brush.setSpread(smearParams.spread);
        brush.setSizeScale(smearParams.sizeScale);
        brush.setAlphaInterpolator(ParticleEmitter.DEFAULT_ALPHA_INTERPOLATOR);
        brush.setSpeedScale(smearParams.speedScale);
        brush.setRotationRange(smearParams.rotationMin, smearParams.rotationMax);
        brush.setScaleRange(0.5f, 1.0f);
        brush.setOffset(0f, 0f);

        // 设置颜色
        int startColor = smearParams.startColor;
        int endColor = smearParams.endColor;
        float[] startRGB = colorToFloats(startColor); // [r, g, b, a]
        float[] endRGB = colorToFloats(endColor); // [r, g, b, a]
        // The start color uses the start RGB with alpha 0.5, while the end color takes both RGB
        // and alpha from endColor.
        brush.setColorRange(
                startRGB[0], startRGB[1], startRGB[2], 0.5f,
                0.0f, 0.0f, 0.0f, 1.0f
        );

        brush.setEndColor(
                endRGB[0], endRGB[1], endRGB[2], endRGB[3],
                0.0f, 0.0f, 0.0f, 0.0f
        );
    }

    public final void initView() {
        Logger.debug(TAG, "initView");

        HdrPaintHelper.init(getContext());
        // Converts the dp sizes in smearParams to pixels and configures the paints. It creates the
        // path renderer, outline renderer, emitter, blur effects and scheduler only when they are
        // still null, so repeated calls reuse them.
        setNightMode(0);
        strokeWidth = dpToPx(smearParams.strokeWidthDp);
        blurRadius = dpToPx(smearParams.blurRadiusDp);
        outerBlurRadius = dpToPx(smearParams.outerBlurDp);
        innerBlurRadius = dpToPx(smearParams.innerBlurDp);
        if (outlinePaint == null) {
            outlinePaint = new Paint();
        }
        outlinePaint.setColor(smearParams.strokeColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        // Only a non-zero blur radius adds a mask filter to the outline stroke.
        if (blurRadius != 0) {
            outlinePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }

        if (blurPaint == null) {
            blurPaint = new Paint();
        }
        HdrPaintHelper.applyHdr(blurPaint, true, smearParams.blurHdrBoost);

        if (glowPaint == null) {
            glowPaint = new Paint();
        }
        HdrPaintHelper.applyHdr(glowPaint, true, smearParams.glowHdrBoost);
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setMaskFilter(
                new BlurMaskFilter(dpToPx(smearParams.glowBlurDp), BlurMaskFilter.Blur.NORMAL));
        HdrPaintHelper.applyHdr(fillPaint, true, smearParams.blurHdrBoost);
        if (particles == null) {
            particles = new SmearPathRenderer(this);
        }
        if (outlineRenderer == null) {
            outlineRenderer = new SmearOutlineRenderer(getContext());
        }
        if (brush == null) {
            initParticles();
        }
        if (innerEffect == null) {
            innerEffect = new BlurEffect(mContext, null, 2.0f);
        }

        setBlurRadius(innerEffect, innerBlurRadius);

        if (outerEffect == null) {
            outerEffect = new BlurEffect(mContext, null, 2.0f);
        }

        setBlurRadius(outerEffect, outerBlurRadius);
        if (animator == null) {
            animator = new AnimationScheduler();
            animator.setInterpolator(SmearInterpolators.INSTANCE);
        }

        // The draw animation drives emitter time and background path updates. The fade animation
        // runs for smearParams.duration and finishes in onFadeEnd.
        TimedAnimation drawAnim =
                new TimedAnimation(0, ANIMATION_DURATION, new LinearInterpolator(), this::onTimeUpdate, SmearView::logParticleEnd);
        animator.addAnimation(ANIMATION_INDEX, drawAnim);
        TimedAnimation fadeAnim = new TimedAnimation(
                0,
                smearParams.duration,
                new LinearInterpolator(),
                this::onFadeUpdate,
                this::onFadeEnd);
        animator.addAnimation(FADE_ANIMATION_INDEX, fadeAnim);
        // Each outline animation frame invalidates this view through onAnimationUpdate.
        outlineRenderer.setAnimatorUpdateListener(
                this::onAnimationUpdate);
    }

    public static void logParticleEnd() {
        Logger.debug(TAG, "particle animation end");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pathThread == null) {
            initThread();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // Stops the animations, ends the background thread once its queued work is done, drops
        // pending callbacks and stops the outline.
        if (animator != null) {
            animator.stop();
        }
        if (pathThread != null) {
            pathThread.quitSafely();
            pathThread = null;
        }
        if (pathHandler != null) {
            pathHandler.removeCallbacksAndMessages(null);
            pathHandler = null;
        }

        if (outlinePath != null && outlineRenderer != null) {
            outlinePath = null;
            outlineRenderer.stop();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After the fade, with the outline ready, only the outline renderer draws.
        if (complete && showOutline && animationEnded
                && outlinePath != null) {
            outlineRenderer.draw(canvas);
            return;
        }

        Path endPath = particles.getPath();
        // hasOnlyBgPath draws just the raw gesture path. Otherwise layers are drawn back to front:
        // the renderer's path stroke, the particles, the outer glow, then the inner glow.
        if (hasOnlyBgPath) {
            canvas.drawPath(path, outlinePaint);
        } else {
            canvas.save();
            canvas.drawPath(endPath, outlinePaint);
            canvas.restore();
            brush.draw(canvas);
            particles.drawGlow(canvas, blurPaint, STROKE_SCALE, outerEffect, fillPaint);
            particles.drawInner(canvas, glowPaint, STROKE_SCALE, innerEffect);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path renderer and both blur effects are created by initView during construction, so
        // they exist here.
        this.particles.setSize(w, h);
        this.viewWidth = w;
        this.viewHeight = h;
        innerEffect.setSize(viewWidth, viewHeight);
        outerEffect.setSize(viewWidth, viewHeight);
        // The outline renderer is sized here only when showOutline is already set; setShowOutline
        // sizes it if the flag is set after layout.
        if (showOutline) {
            outlineRenderer.setSize(viewWidth, viewHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed only when selfHandleTouch is set; otherwise the default View
        // handling applies.
        if (selfHandleTouch) {
            handleTouch(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 在后台线程计算外轮廓并交给轮廓渲染器
    public final void updateOutline() {
        // The contour is stored in outlinePath before it is passed on, because onDraw and
        // onFadeEnd test that field to decide whether to show the outline.
        Path newOutline = outlinePath = createOuterPath(path, viewWidth, viewHeight);
        outlineRenderer.setPath(newOutline);
    }

    public final void onPathUpdate() {
        long startTime = System.currentTimeMillis();
        // Skipped when only the raw path is drawn. Otherwise the renderer reads the path under its
        // lock, so touch updates cannot change it mid-copy.
        if (!hasOnlyBgPath) {
            synchronized (path) {
                particles.updatePath(path, pathStep);
            }
        }
    }

    public final void onTimeUpdate(float progress) {
        // Converts progress back to elapsed time for the emitter; for example, progress 0.001
        // gives 6000. Path updates are posted only while the gesture is in progress and the
        // handler still exists.
        brush.setTime((long) (progress * ANIMATION_DURATION));
        if (!complete) {
            if (pathHandler != null) {
                pathHandler.post(this::onPathUpdate);
            }
        }
        invalidate();
    }

    public void setBlur(boolean enabled) {
        blurEnabled = enabled;
    }

    /**
     * setSmearProperty
     *
     * @param strokeWidth stroke Width
     */
    @Deprecated
    public void setCustomSmearType(int strokeWidth) {
        smearType = SmearType.CUSTOM;
        // The width is used as given, in pixels, with no dp conversion.
        this.strokeWidth = strokeWidth;
        outlinePaint.setStrokeWidth(this.strokeWidth);
    }

    /**
     * draw only the user's smear path, skipping the particle and glow layers.
     *
     * @param enabled true to enable, off by default
     */
    public void setHasOnlyBgPath(boolean enabled) {
        hasOnlyBgPath = enabled;
        invalidate();
    }

    public void setOnSmearStateListener(SmearStateListener smearListener) {
        stateListener = smearListener;
    }

    public void setSelfHandleTouchEvent(boolean selfHandleTouchEvent) {
        this.selfHandleTouch = selfHandleTouchEvent;
    }

    public void setShowOutline(boolean showOutline) {
        this.showOutline = showOutline;
        // Sizes the outline renderer now if layout has already happened.
        if (viewWidth > 0 && viewHeight > 0) {
            outlineRenderer.setSize(viewWidth, viewHeight);
        }
    }

    public void setSmearParams(SmearParams config) {
        this.smearParams = config;
        // initView rebuilds the paints and registers the animations with the new values before the
        // path renderer reinitializes.
        initView();
        particles.reinit();
    }

    public void setSmearType(SmearType type) {
        this.smearType = type;
        setSmearParams(SmearParamsFactory.create(type));
    }

    public final void onFadeUpdate(float progress) {
        float fade = 1.0f - progress;
        // Maps fade, which falls from 1 to 0, onto the range fadeFactor to 1, so the path never
        // fades below fadeFactor. Example: fadeFactor 0.2 at progress 0.5 gives 0.6.
        float mappedFade = smearParams.fadeFactor + (1 - smearParams.fadeFactor) * fade;
        particles.setFade(mappedFade);

        if (blurEnabled) {
            // Blur radii grow by up to fadeBlurDp in pixels as the fade proceeds, still clamped at
            // 99.
            setBlurRadius(outerEffect, outerBlurRadius + (1 - fade) * dpToPx(smearParams.fadeBlurDp));
            setBlurRadius(innerEffect, innerBlurRadius + (1 - fade) * dpToPx(smearParams.fadeBlurDp));
        }

        // Example: progress 0.25 gives fade 0.75 and alpha 191.
        int newAlpha = (int) (255 * fade);
        // 同时更新两个画笔的透明度
        glowPaint.setAlpha(newAlpha);
        blurPaint.setAlpha(newAlpha);
        fillPaint.setAlpha(newAlpha); // 更新HDR填充画笔的透明度
        if (shaderPaint != null) {
            shaderPaint.setAlpha(newAlpha); // Apply same alpha to particle paint for smooth fade
        }

        if (gradientShader != null) {
            // The feather rises from 0.5 to 1.0 over the fade.
            float newFeather = 0.5f + (1 - fade) * 0.5f;
            gradientShader.setFeather(newFeather);
        }

        invalidate();
    }

    public final void onFadeEnd() {
        // Stops the draw animation and starts the outline animation only if the contour is already
        // built. It then sets animationEnded so onDraw switches to the outline.
        animator.cancel(ANIMATION_INDEX);
        if (outlinePath != null) {
            outlineRenderer.start();
        }
        animationEnded = true;
        if (stateListener != null) {
            stateListener.onFadeComplete();
        }
    }

    public final void onAnimationUpdate(float progress) {
        // Redraws the view on every outline animation frame.
        invalidate();
    }

    public final void setBlurRadius(BlurEffect blurEffect, float radius) {
        // Radii above 99 are clamped to 99.
        blurEffect.setRadius(radius > 99 ? 99 : radius);
    }

    public final float[] colorToFloats(int color) {
        // Reorders ARGB into RGBA floats in 0–1; for example, 0xFF00FF00 gives [0, 1, 0, 1].
        float red = ((color >> 16) & 0xFF) / 255f;
        float green = ((color >> 8) & 0xFF) / 255f;
        float blue = (color & 0xFF) / 255f;
        return new float[] {red, green, blue, ((color >> 24) & 0xFF) / 255f};
    }
}
