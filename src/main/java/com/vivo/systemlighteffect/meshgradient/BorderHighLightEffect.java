/*
 * Draws a translucent white highlight around a circle, a rounded rectangle or an arbitrary path,
 * using up to three render-node layers: a stroked edge tinted by a sweep gradient, a blurred inner
 * stroke, and a filled linear-gradient layer. setShapeType picks the shape and builds the
 * requested layers. layoutShape, called directly or through onSizeChanged, must follow it to size
 * and place the nodes, rebuild the shared clip path edgePath, and recompute the sweep stops and
 * both shaders. Rotation turns the sweep shader, and on request the linear gradient, about the
 * shape's center through one shared matrix. Two timed animations move mAlpha between 0 and 1 and
 * push it to all three paints, scaled by mMaxAlpha.
 */
package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Trace;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.lang.reflect.Method;

import animation.TimedAnimation;
import app.effect.BaseCanvasEffect;
import node.PathRenderNode;
import app.render.NodeRenderer;
import app.render.NodeRenderer.BlurNode2;
import util.DensityUtils;
import util.HdrPaintHelper;
import util.Logger;
import util.ReflectionUtils;
import vibrancy.EffectUtils;

/**
 * Draws a highlight along the border of a shape.
 */
public class BorderHighLightEffect extends BaseCanvasEffect {
    private static final String TAG = "EdgeHighLightEffect";

    /**
     * Inner-stroke style from the last setShapeType call; layoutShape gives style 3 an extra
     * vertical offset in rounded-rectangle mode.
     */
    public int mInnerStyle = 0;

    public final Matrix mRotateMatrix = new Matrix(); // 旋转矩阵
    public float mRotation = 0; // 边缘高光旋转角度
    public boolean mRotationEnabled = false;
    public boolean mIsSystemSizeChange = true;
    /**
     * 1 selects the circle layout, 2 the rounded rectangle, and any other value the custom path in
     * mPath; the clip listeners read it again at draw time.
     */
    public int mShapeType = 1;

    public float strokeWidth = 12.0f;
    public int color1 = 0x55FFFFFF;  // 33% 亮
    public int color2 = 0x2AFFFFFF;  // 16% 暗
    public int color3 = 0x0CFFFFFF;  // 5% 更暗
    public int color4 = 0x35FFFFFF;  // 21% 中等
    public int color5 = 0x1AFFFFFF;
    /**
     * Fade level from 0 to 1; applyAlpha multiplies it by mMaxAlpha, so 1 gives paint alpha 153
     * and 0.5 gives 76.
     */
    public float mAlpha = 0f;
    public final float mMaxAlpha = 153f;  // 60% → 0.6 * 255 ≈ 153

    public Paint edgePaint, innerPaint, gradientPaint;
    public NodeRenderer.RenderNode edgeNode, innerNode, gradientNode;
    public int mEdgeSteps = 150;

    public Shader mSweepShader;
    public float baseAngle;
    /**
     * The array takes the int values of color1 to color5 when the object is built, so assigning
     * those fields later does not change the sweep colors. Its nine entries pair with the nine
     * stops from computeSweepStops, and the strongest alpha, color1 at index 5, falls on stop 5.
     */
    public int[] colors = {
            0x1AFFFFFF,  // 10% 透明度的白色
            color4,  // 21% 透明度的白色
            color5,  // 10% 透明度的白色
            color3,  // 5% 透明度的白色
            color2,  // 16% 透明度的白色
            color1,  // 33% 透明度的白色
            color2,  // 16% 透明度的白色
            color3,  // 5% 透明度的白色
            0x1AFFFFFF   // 10% 透明度的白色（结束色）
    };
    /**
     * Sweep stops, all zero until the first layoutShape replaces them with computeSweepStops
     * output.
     */
    public float[] positions= new float[9];

    public float mMaxW = 800f;
    public float mMaxH = 270f;
    public float cornerX = 50f;
    public float cornerY = 50f;
    /**
     * Pivot for the sweep shader and for rotation. layoutShape sets it to 0,0 for circles, whose
     * path is built around the origin, to the middle of the padded box for rounded rectangles, and
     * to the bounds center for custom paths.
     */
    public float centerX, centerY;

    /**
     * Rebuilt on every layout and applied as a clip by the edge and inner post-draw listeners.
     */
    public final Path edgePath = new Path();  // 裁剪路径
    public final RectF edgeRect = new RectF();  // 裁剪区域

    //边上的渐变高光
    public final int SWEEP_GRADIENT = 0x13F7F7F7; // 高光1

    public final int SWEEP_GRADIENT2 = 0x0CF7F7F7;

    public LinearGradient linearGradient;
    public int[] drawableColors = {SWEEP_GRADIENT, SWEEP_GRADIENT2};
    public float[] drawablePositions = {0f, 1f};

    public int mPaddingBottom;
    public int mPaddingLeft;
    public int mPaddingRight;
    public int mPaddingTop;
    /**
     * Size last laid out; onSizeChanged reuses it in place of the new size when
     * mIsSystemSizeChange is false.
     */
    public int lastWidth;
    public int lastHeight;

    public final int strokeWidthType1;
    public final int strokeWidthType2;
    public final int strokeWidthType3;
    public final int strokeWidthType4;
    public final int blurRadiusType1;
    public final int blurRadiusType2;
    public final int blurRadiusType3;
    public final int blurRadiusType4;
    public Path mPath;
    public RectF mPathRectF;
    public boolean mHdrOpen = false;
    public float mHdrRate = 0f;
    /**
     * Vertical shift for the inner node in rounded-rectangle mode, nonzero only for inner style 3.
     */
    public int mInnerOffset;
    /**
     * The post-draw listeners clip only while this is true.
     */
    public boolean isDraw = false;
    /**
     * Cached result of the reflective clipG2Path lookup; null makes clipCanvas fall back to
     * clipPath.
     */
    public Method clipG2PathMethod;
    public boolean isSpecial = false;
    public int mVibrancyMode;

    public BorderHighLightEffect(Context context) {
        super(context);
        // The default of 12 is overwritten here. Every stroke width is twice its dp value
        // converted to pixels, and setInnerStrokeWidth doubles its argument the same way.
        strokeWidth = DensityUtils.dpToPx(context, 1) * 2;
        strokeWidthType1 = DensityUtils.dpToPx(context, 1.5f) * 2;
        strokeWidthType2 = DensityUtils.dpToPx(context, 4f) * 2;
        strokeWidthType3= DensityUtils.dpToPx(context, 1f) * 2;
        strokeWidthType4= DensityUtils.dpToPx(context, 2.52f) * 2;
        blurRadiusType1 = DensityUtils.dpToPx(context, 8);
        blurRadiusType2 = DensityUtils.dpToPx(context, 35);
        blurRadiusType3 = DensityUtils.dpToPx(context, 3);
        blurRadiusType4 = DensityUtils.dpToPx(context, 5.95f);
        // The fade-in runs under an ease-in-out cubic curve. The 350 here matches the divisor in
        // fadeIn, and the 1000 below matches fadeOut's.
        addEffectAt(1001, new TimedAnimation(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f), this::fadeIn));
        addEffectAt(1002, new TimedAnimation(0, 1000, this::fadeOut));
    }

    private void fadeOut(float progress, int elapsedMillis) {
        // Lowers mAlpha by elapsedMillis/1000 per callback and stops at 0; 250 ms removes 0.25.
        mAlpha -= elapsedMillis / 1000f;
        mAlpha = (float) Math.max(0, mAlpha);
        applyAlpha(mAlpha);
    }

    /**
     * 动态计算八段角色权重
     *
     * @param width  矩形宽度的一半
     * @param height 矩形高度的一半
     */
    public final float[] computeSegmentWeights(float width, float height) {
        // centerAngle is the angle from the horizontal axis to a corner, seen from the middle of
        // the box, and cornerAngle is its complement. The pair sums to 90 degrees, so the eight
        // segments total 360. Example: halves 400 and 135 give about 18.65 and 71.35 degrees.
        float centerAngle = (float) Math.toDegrees(Math.atan(height / width));
        float cornerAngle = (float) Math.toDegrees(Math.atan(width / height));
        // Kept so layoutShape can subtract it from mRotation before rotating.
        baseAngle = centerAngle;

        // Going round from the positive x axis, the segments alternate between an axis-to-corner
        // span and a corner-to-axis span, so each boundary falls on a corner direction or an axis.
        float[] segmentAngles = {
                centerAngle,
                cornerAngle,
                cornerAngle,
                centerAngle,
                centerAngle,
                cornerAngle,
                cornerAngle,
                centerAngle
        };

        float total = 0;
        for (float angle: segmentAngles) total += angle;

        float[] weights = new float[8];
        // Each weight is its angle divided by 360; the example above gives about 0.0518 and
        // 0.1982, and a square gives 0.125 for all eight. If both halves are zero, 0/0 makes every
        // weight NaN.
        for (int i = 0; i < 8; i++) weights[i] = segmentAngles[i] / total;
        return weights;
    }

    /**
     * 计算 SweepGradient 用的 9 个 colorPositions 值（总长度=1）
     *
     * @param width  矩形宽度的一半
     * @param height 矩形高度的一半
     * @return stops[9]
     */
    public final float[] computeSweepStops(float width, float height) {
        float[] weights = computeSegmentWeights(width, height);
        float[] stops = new float[9];
        // Running sum of the weights; halves 400 and 135 give 0, 0.0518, 0.25, 0.4482, 0.5,
        // 0.5518, 0.75, 0.9482, 1.
        stops[0] = 0f;
        float cum = 0;
        for (int i = 0; i < weights.length; i++) {
            cum += weights[i];
            stops[i + 1] = cum;
        }
        // Forces the last stop to exactly 1, so float rounding in the running sum cannot leave it
        // slightly short.
        stops[8] = 1f;
        return stops;
    }

    /**
     * Clips to path through the canvas's clipG2Path method when reflection finds one, and through
     * clipPath otherwise; a null canvas or path does nothing.
     */
    public final void clipCanvas(Canvas canvas, Path path) {
        if (canvas != null && path != null) {
            // The lookup runs on the first call and is cached. A failed lookup leaves the field
            // null, so it is tried again on the next call.
            if (clipG2PathMethod == null) {
                clipG2PathMethod = ReflectionUtils.getMethod(canvas, "clipG2Path", new Class[]{Path.class});
            }
            try {
                if (clipG2PathMethod == null) {
                    canvas.clipPath(path);
                } else {
                    clipG2PathMethod.invoke(canvas, path);
                }
            } catch (Exception e) {
                Logger.error(TAG, "error: " + e);
            }
        }
    }

    /**
     * 根据角度百分比在圆上取一对对称点，创建线性渐变
     *
     * @param percentage 角度百分比(0-1)
     * @param radius 半径
     * @param centerX 圆心 X
     * @param centerY 圆心 Y
     */
    public final void createCircleGradient(float percentage, float radius, float centerX, float centerY, Matrix rotationMatrix) {

        // Example: percentage 0.5518 gives about 198.6 degrees. On Android's y-down canvas, the
        // first point then lies up and to the left of the center and the second lies diametrically
        // opposite.
        float angle = percentage * 360f;

        // 计算第一个点
        float radian = (float) Math.toRadians(angle);
        float x = centerX + radius * (float) Math.cos(radian);
        float y = centerY + radius * (float) Math.sin(radian);
        PointF point1 = new PointF(x, y);

        // 计算对称点
        float angle1 = angle + 180;
        if (angle1 > 360) {
            angle1 = angle1 - 360;
        }
        float radian1 = (float) Math.toRadians(angle1);
        float x1 = centerX + radius * (float) Math.cos(radian1);
        float y1 = centerY + radius * (float) Math.sin(radian1);
        Logger.info(TAG, "[createCircleLinearGradientShader] x:" + x + " y:" + y + ", x1:" + x1 + ", y1:" + y1 + " percentage: " + percentage + " centerX:" + centerX + " centerY:" + centerY);
        PointF point2 = new PointF(x1, y1);
        // A NaN endpoint, for example from a NaN percentage, returns early, so linearGradient and
        // the paint's shader keep their previous values.
        if (Float.isNaN(point1.x) || Float.isNaN(point1.y) || Float.isNaN(point2.x) || Float.isNaN(point2.y)) {
            return;
        }
        // Fades from SWEEP_GRADIENT at the first point to SWEEP_GRADIENT2 at the opposite point,
        // clamped beyond both ends.
        linearGradient = new LinearGradient(
                point1.x, point1.y,
                point2.x, point2.y,
                drawableColors,
                drawablePositions,
                Shader.TileMode.CLAMP);
        // rotateEdge passes its rotation matrix so the gradient turns with the sweep; layoutShape
        // passes null.
        if (rotationMatrix != null) {
            linearGradient.setLocalMatrix(rotationMatrix);
        }
        if (gradientPaint != null) {
            gradientPaint.setShader(linearGradient);
        }
    }

    /**
     * SweepGradient requires the positions, when given, to match the colors in length; both arrays
     * used here have nine entries.
     */
    public final Shader createSweepShader(float centerX, float centerY, int[] colors, float[] positions) {
        return new SweepGradient(
                centerX, centerY,
                colors,
                positions);
    }

    /**
     * 计算过中心的直线与矩形边框的交点，创建线性渐变
     *
     * @param percent  角度百分比
     * @param centerX  中心点 X
     * @param centerY  中心点 Y
     * @param width    矩形的宽度
     * @param height   矩形的高度
     */
    public final void createRectGradient(float percent, float centerX, float centerY, float width, float height, Matrix rotationMatrix) {
        // Casts a ray from the center at this angle and stretches it to the box edge; the opposite
        // ray gives the second point.
        float angle1 = percent * 360f; // 第一个交点角度（转基准线）
        float radian1 = (float) Math.toRadians(angle1);
        float cos1 = (float) Math.cos(radian1);
        float sin1 = (float) Math.sin(radian1);

        // 计算缩放比例，确保交点在长方形边框上
        float scaleX = cos1 == 0 ? Float.MAX_VALUE : (width / 2f) / Math.abs(cos1);
        float scaleY = sin1 == 0 ? Float.MAX_VALUE : (height / 2f) / Math.abs(sin1);
        float scale = Math.min(scaleX, scaleY);

        float x = centerX + scale * cos1;
        float y = centerY + scale * sin1;
        // Coordinates below zero are clamped to 0.
        PointF point1 = new PointF(Math.max(x, 0), Math.max(y, 0));

        // 计算第二个交点（对称点）
        float angle2 = angle1 + 180; // 对称角度
        if (angle2 > 360) {
            angle2 -= 360;
        }
        float radian2 = (float) Math.toRadians(angle2);
        float cos2 = (float) Math.cos(radian2);
        float sin2 = (float) Math.sin(radian2);

        // 计算缩放比例
        float scaleX2 = sin2 == 0 ? Float.MAX_VALUE : (width / 2f) / Math.abs(cos2);
        float scaleY2 = sin2 == 0 ? Float.MAX_VALUE : (height / 2f) / Math.abs(sin2);
        float scale2 = Math.min(scaleX2, scaleY2);

        float x2 = centerX + scale2 * cos2;
        float y2 = centerY + scale2 * sin2;
        PointF point2 = new PointF(Math.max(x2, 0), Math.max(y2, 0));
        Logger.info(TAG, "[createRectLinearGradientShader] x:" + x + " y:" + y + ", x1:" + x2 + ", y1:" + y2 + " percentage: " + percent + " centerX:" + centerX + " centerY:" + centerY);
        if (Float.isNaN(point1.x) || Float.isNaN(point1.y) || Float.isNaN(point2.x) || Float.isNaN(point2.y)) {
            return;
        }
        linearGradient = new LinearGradient(
                point1.x, point1.y,
                point2.x, point2.y,
                drawableColors,
                drawablePositions,
                Shader.TileMode.CLAMP);
        if (rotationMatrix != null) {
            linearGradient.setLocalMatrix(rotationMatrix);
        }
        if (gradientPaint != null) {
            gradientPaint.setShader(linearGradient);
        }
    }

    /**
     * Returns the sixth stop, which on a y-down canvas lies in the up-left corner direction, as
     * the linear gradient's angle fraction. It returns 0 before any layout and when positions is
     * missing or shorter than six.
     */
    public final float getStartStop() {
        if (positions == null) {
            return 0f;
        }
        int length = positions.length;
        if (length <= 5) {
            return 0f;
        }
        return positions[5];
    }

    /**
     * Edge layer: an anti-aliased stroke whose shader is the sweep gradient installed by
     * layoutShape.
     */
    public final void initEdgeLight(int shape) {
        Logger.info(TAG, "[initEdgeLight]");
        // ---------- 斜面光边 ----------
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(strokeWidth);
        if (shape == 1) {
            edgeNode = new NodeRenderer.CircleNode(edgePaint);
        } else if (shape == 2){
            edgeNode = new BlurNode2(edgePaint);
        } else {
            edgeNode = new PathRenderNode(edgePaint, isSpecial);
        }
        // After the node draws, this clips the canvas to edgePath while isDraw is set. The
        // BlurNode2 cast holds because setShapeType stores mShapeType before building the node.
        // When that node uses reflection, the clip goes through clipCanvas.
        edgeNode.setOnPostDrawListener(canvas -> {
            if (!isDraw) return;
            if (mShapeType == 2) {
                BlurNode2 edgeNode2 = (BlurNode2) edgeNode;
                if (edgeNode2.getUseReflection()) {
                    clipCanvas(canvas, edgePath);
                } else {
                    canvas.clipPath(edgePath);
                }
            } else {
                canvas.clipPath(edgePath);
            }
        });
        addChild(edgeNode);
    }

    /**
     * Fill layer that carries the linear gradient from createCircleGradient or createRectGradient;
     * its BlurNode2 has reflection turned off, and no clip listener is attached.
     */
    public final void initGradientLight(int shape) {
        Logger.info(TAG, "[initGradientLight]");
        // ---------- 渐变光 ----------
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        if (shape == 1) {
            gradientNode = new NodeRenderer.CircleNode(gradientPaint);
        } else if (shape == 2){
            BlurNode2 gradientNode2 = new NodeRenderer.BlurNode2(gradientPaint);
            gradientNode2.setUseReflection(false);
            gradientNode = gradientNode2;
        } else {
            gradientNode = new PathRenderNode(gradientPaint, isSpecial);
        }
        addChild(gradientNode);
    }

    /**
     * 初始化内部高光
     */
    public final void initInnerLight(int shape, int innerStyle) {
        // Inner layer: a blurred stroke whose color, width and blur come from applyInnerStyle.
        // Circles use a path node, which layoutShape feeds with edgePath.
        Logger.info(TAG, "[initInnerLight]");
        // ---------- 亮边斜面 ----------
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        // innerPaint was just created, so the null guard in applyInnerStyle passes; an unknown
        // style leaves the paint at its defaults.
        applyInnerStyle(innerStyle);
        if (shape == 1) {
            innerNode = new PathRenderNode(innerPaint, isSpecial);
        } else if (shape == 2){
            innerNode = new BlurNode2(innerPaint);
        } else {
            innerNode = new PathRenderNode(innerPaint, isSpecial);
        }
        // In rounded-rectangle mode, layoutShape places the inner node mInnerOffset higher and
        // makes it that much taller. Translating down by mInnerOffset therefore lines edgePath up
        // with the edge layer's box before clipping.
        innerNode.setOnPostDrawListener(canvas -> {
            if (!isDraw) return;
            if (mShapeType == 2) {
                canvas.translate(0, mInnerOffset);
                BlurNode2 edgeNode2 = (BlurNode2) innerNode;
                if (edgeNode2.getUseReflection()) {
                    clipCanvas(canvas, edgePath);
                } else {
                    canvas.clipPath(edgePath);
                }
            } else {
                canvas.clipPath(edgePath);
            }
        });
        // Inserted at index 0, ahead of the gradient layer that setShapeType has already added.
        addChild(0, innerNode);
    }

    /**
     * Raises mAlpha by elapsedMillis/350 per callback, capped at 1; 35 ms adds 0.1.
     */
    public final void fadeIn(float progress, int elapsedMillis) {
        mAlpha += elapsedMillis / 350f;
        mAlpha = Math.min(1f, mAlpha);
        applyAlpha(mAlpha);
    }

    /**
     * Each style sets a blur radius, a color and a stroke width from the dp-based values fixed in
     * the constructor. Style 3 pairs the strongest color, alpha 0xA3, with the thinnest stroke.
     * Later applyAlpha calls replace the alpha byte of these colors.
     */
    public final void applyInnerStyle(int style) {
        if (innerPaint == null) return;
        switch (style) {
            case 1:
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadiusType1, BlurMaskFilter.Blur.NORMAL);
                innerPaint.setColor(0x33FFFFFF);
                innerPaint.setStrokeWidth(strokeWidthType1);
                innerPaint.setMaskFilter(blurMaskFilter);
                break;
            case 2:
                BlurMaskFilter blurMaskFilter2 = new BlurMaskFilter(blurRadiusType2, BlurMaskFilter.Blur.NORMAL);
                innerPaint.setMaskFilter(blurMaskFilter2);
                innerPaint.setColor(0x66FFFFFF);
                innerPaint.setStrokeWidth(strokeWidthType2);
                break;
            case 3:
                BlurMaskFilter blurMaskFilter3 = new BlurMaskFilter(blurRadiusType3, BlurMaskFilter.Blur.NORMAL);
                innerPaint.setMaskFilter(blurMaskFilter3);
                innerPaint.setColor(0xA3FFFFFF);
                innerPaint.setStrokeWidth(strokeWidthType3);
                break;
            case 4 :
                BlurMaskFilter blurMaskFilter4 = new BlurMaskFilter(blurRadiusType4, BlurMaskFilter.Blur.NORMAL);
                innerPaint.setMaskFilter(blurMaskFilter4);
                innerPaint.setColor(0x33FFFFFF);
                innerPaint.setStrokeWidth(strokeWidthType4);
                break;
            default:
                break;
        }
    }

    /**
     * Paint.setAlpha replaces the alpha byte of each paint's color, so the per-style alphas from
     * applyInnerStyle give way to alpha times 153.
     */
    private void applyAlpha(float alpha) {
        if (edgePaint != null) {
            edgePaint.setAlpha((int) (alpha * mMaxAlpha));
        }
        if (innerPaint != null) {
            innerPaint.setAlpha((int) (alpha * mMaxAlpha));
        }
        if (gradientPaint != null) {
            gradientPaint.setAlpha((int) (alpha * mMaxAlpha));
        }
    }

    /**
     * Switches vibrancy on the view and, through reflection, on the edge and inner paints; the
     * gradient paint is left as it is.
     */
    public final void applyVibrancy(View view, boolean config) {
        if (config) {
            EffectUtils.enableVibrancy(view, getPriority(), 1, 2);
        } else {
            EffectUtils.disableVibrancy(view, 1, 2);
        }
        if (edgePaint != null) {
            ReflectionUtils.invokeMethod(edgePaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{config});
        }
        if (innerPaint != null) {
            ReflectionUtils.invokeMethod(innerPaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{config});
        }
    }

    public void onConfigChanged(int gravityX, int gravityY) {
    }

    /**
     * Wraps the base drawing in a named trace section.
     */
    @Override
    public void draw(Canvas canvas) {
        Trace.beginSection("BorderHighLightEffect.draw");
        super.draw(canvas);
        Trace.endSection();
    }

    /**
     * 绕中心旋转边缘渐变层（使用 SweepGradient 特性）
     */
    public final void rotateEdge(float angle, Shader shader, boolean force) {
        // Needs both a shader and an edge node; otherwise it returns before opening the trace
        // section.
        if (shader == null || edgeNode == null) return;
        Trace.beginSection("BorderHighLightEffect.rotateEdge");
        float w ;
        float h;
        // setRotate with 0 degrees resets the matrix, so the postRotate that follows yields a
        // rotation of exactly angle about the center instead of adding to earlier calls.
        mRotateMatrix.setRotate(0, centerX, centerY);
        if (mShapeType == 2) {
            w  = edgeNode.getWidth();
            h = edgeNode.getHeight();
            mRotateMatrix.postRotate(angle, centerX, centerY);
        } else {
            mRotateMatrix.postRotate(angle, centerX, centerY);
            w = edgeNode.getWidth();
            h = edgeNode.getHeight();
        }
        Logger.info(TAG, "[rotateEdgeGradient] angle:" + angle);
        shader.setLocalMatrix(mRotateMatrix);

        // With force set, the linear gradient is rebuilt at the start stop with the same matrix,
        // so it turns together with the sweep.
        if (mShapeType == 1) {
            float r = Math.min(edgeNode.getWidth(), edgeNode.getHeight()) / 2f;
            if (gradientNode != null && force) {
                    createCircleGradient(getStartStop(), r, centerX, centerY, mRotateMatrix);
            }
        } else if (mShapeType == 2) {
            if (gradientNode != null && force) {
                createRectGradient(getStartStop(), centerX, centerY, w, h, mRotateMatrix);
            }
        } else {
            // Path shapes need the bounds computed by layoutShape. Without them the method logs,
            // closes the trace section and returns, with the sweep shader already rotated.
            if (mPathRectF == null) {
                Logger.error(TAG, "[rotateEdgeGradient] mPathRectF is null");
                Trace.endSection();
                return;
            }
            float width = mPathRectF.width();
            float height = mPathRectF.height();
            float left = mPathRectF.centerX();
            float top = mPathRectF.centerY();
            if (gradientNode != null && force) {
                createRectGradient(getStartStop(), left, top, width, height, mRotateMatrix);
            }
        }
        Trace.endSection();
    }

    /**
     * The gradient paint is not included.
     */
    public final void applyHdr(boolean hdr, float rate) {
        if (edgePaint != null) {
            HdrPaintHelper.applyHdr(edgePaint, hdr, rate);
        }
        if (innerPaint != null) {
            HdrPaintHelper.applyHdr(innerPaint, hdr, rate);
        }
    }

    public void setInnerAlpha(int alpha) {
        // Values outside 0 to 255 are ignored without a message.
        if (alpha > 255 || alpha < 0) return;
        if (innerPaint != null) {
            innerPaint.setAlpha(alpha);
        }
    }

    public void setInnerMaskFilter(MaskFilter maskFilter) {
        if (innerPaint != null) {
            innerPaint.setMaskFilter(maskFilter);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When mIsSystemSizeChange is false, the new size is ignored and the last laid-out size is
        // passed on, so a size set through layoutShape survives view resizes. Layout then runs
        // with no offset.
        if (mIsSystemSizeChange) {
            lastWidth = w;
            lastHeight = h;
        }
        super.onSizeChanged(lastWidth, lastHeight, oldw, oldh);
        Logger.info(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh + ", mShapeType:" + mShapeType + " mIsSystemSizeChange: " + mIsSystemSizeChange);
        layoutShape(lastWidth, lastHeight, 0, 0);
    }

    public void setInnerColor(int color) {
        if (innerPaint != null) {
            innerPaint.setColor(color);
        }
    }

    public void setInnerStrokeWidth(float strokeWidth) {
        if (innerPaint != null) {
            // Doubled like the constructor's widths, so 3 gives 6.
            innerPaint.setStrokeWidth(strokeWidth * 2f);
        }
    }

    public void setDraw(boolean drawable) {
        this.isDraw = drawable;
    }

    /**
     * Stores the radii used by the rounded-rectangle path and passes them to every layer that is a
     * BlurNode2; other node types are skipped.
     */
    public void setCornerRadius(float cornerX, float cornerY) {
        this.cornerX = cornerX;
        this.cornerY = cornerY;
        BlurNode2 blurNode1 = null;
        if (edgeNode instanceof BlurNode2) {
            blurNode1 = (BlurNode2) edgeNode;
        }
        BlurNode2 blurNode2 = null;
        if (innerNode instanceof BlurNode2) {
            blurNode2 = (BlurNode2) innerNode;
        }
        BlurNode2 blurNode3 = null;
        if (gradientNode instanceof BlurNode2) {
            blurNode3 = (BlurNode2) gradientNode;
        }
        if (blurNode1 != null) {
            blurNode1.setCornerRadius(cornerX, cornerY);
        }
        if (blurNode2 != null) {
            blurNode2.setCornerRadius(cornerX, cornerY);
        }
        if (blurNode3 != null) {
            blurNode3.setCornerRadius(cornerX, cornerY);
        }
    }

    public void setShapeType(int shape, int edgeShape, int innerShape, int gradientShape) {
        // All-zero shapes log and return without touching the current layers. Otherwise the old
        // children are removed and each layer with a nonzero value is rebuilt: gradient first,
        // then inner at index 0, then edge. The new nodes get their size, position and shaders
        // only from a later layoutShape.
        if (edgeShape == 0 && innerShape == 0 && gradientShape == 0) {
            Logger.error(TAG, "setShapeType error: No configuration parameters are set !");
            return;
        }
        clearChildren();
        // Stored before the layers are built, so the listeners' casts match the node types
        // created.
        mShapeType = shape;
        if (gradientShape != 0) {
            initGradientLight(shape);
        }
        if (innerShape != 0) {
            initInnerLight(shape, innerShape);
        }
        // A nonzero innerShape doubles as the inner style that applyInnerStyle received.
        mInnerStyle = innerShape;
        if (edgeShape != 0) {
            initEdgeLight(shape);
        }
    }

    public void configureEffect(View view, boolean enabled, int priority, int vibrancyMode) {
        super.configure(enabled, priority);
        mVibrancyMode = vibrancyMode;
        // Only vibrancy mode 0 applies vibrancy here; other modes just record the value.
        if (vibrancyMode == 0) {
            applyVibrancy(view, enabled);
        }
    }

    /**
     * 按尺寸和偏移重新布局各图层；正的偏移量按 0 处理
     */
    public void layoutShape(int w, int h, float offsetX, float offsetY) {
        Trace.beginSection("BorderHighLightEffect.onSizeChanged");
        // Only negative offsets move the layers, because each position is padding minus offset:
        // offsetX -10 shifts them right by 10, and a positive offset is treated as 0.
        if (offsetX > 0) {
            offsetX = 0;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        lastWidth = w;
        lastHeight = h;
        float radius;
        // The radius uses the full size, not the padded one, so 200 by 100 gives 50.
        radius = Math.min(w, h) / 2f;
        float innerW = w - mPaddingLeft - mPaddingRight;
        float innerH = h - mPaddingTop - mPaddingBottom;
        Logger.info(TAG, "[sizeChange]  w:" + w + " h:" + h + "mPaddingLeft:" + mPaddingLeft + ", mPaddingRight:" + mPaddingRight + ", mPaddingTop:" + mPaddingTop + ", mPaddingBottom:" + mPaddingBottom + ", radius:" + radius + " translationX:" + offsetX + " translationY:" + offsetY);
        // Stops use half the padded size; width 820 and height 290 with 10 px padding on each side
        // give halves 400 and 135, and the stops traced in computeSweepStops.
        positions = computeSweepStops(innerW / 2, innerH / 2);
        edgeRect.set(0, 0, innerW, innerH);
        edgePath.reset();
        if (mShapeType == 1) {
            // The circle is built around the origin and the nodes are placed at its center, which
            // is why centerX and centerY are set to 0 below.
            edgePath.addCircle(0, 0, radius, Path.Direction.CW);
            if (edgeNode != null) {
                ((NodeRenderer.CircleNode)edgeNode).setRadius(radius);
                ((NodeRenderer.CircleNode)edgeNode).setPosition(mPaddingLeft + radius, mPaddingTop + radius);
            }
            if (innerNode != null) {
                ((PathRenderNode)innerNode).setPath(edgePath);
                ((PathRenderNode)innerNode).setPosition(mPaddingLeft + radius, mPaddingTop + radius);
            }
            if (gradientNode != null) {
                ((NodeRenderer.CircleNode) gradientNode).setRadius(radius);
                gradientNode.setPosition(mPaddingLeft + radius, mPaddingTop + radius);
                // Uses the padded center and no rotation.
                createCircleGradient(getStartStop(), radius, radius + mPaddingLeft, radius + mPaddingTop, null);
            }
            centerX = 0;
            centerY = 0;
        } else if (mShapeType == 2) {
            edgePath.addRoundRect(edgeRect, cornerX, cornerY, Path.Direction.CW);
            if (edgeNode != null) {
                edgeNode.setSize(innerW, innerH);
                edgeNode.setPosition(mPaddingLeft - offsetX, mPaddingTop - offsetY);
            }
            if (innerNode != null) {
                mInnerOffset = 0;
                // Style 3 gets an offset of three quarters of its stroke width, rounded: a 6 px
                // stroke gives 5, since 4.5 rounds up.
                if (mInnerStyle == 3) {
                    mInnerOffset = Math.round(strokeWidthType3 * 0.75f);
                }
                innerNode.setSize(innerW,innerH + mInnerOffset);
                innerNode.setPosition(mPaddingLeft - offsetX, mPaddingTop - mInnerOffset - offsetY);
            }
            if (gradientNode != null) {
                gradientNode.setSize(innerW,innerH);
                gradientNode.setPosition(mPaddingLeft - offsetX, mPaddingTop - offsetY);
                createRectGradient(getStartStop(), innerW / 2, innerH / 2, innerW, innerH, null);
            }
            // Reapplies the corner radii to the resized BlurNode2 layers.
            setCornerRadius(cornerX, cornerY);
            centerX = innerW / 2;
            centerY = innerH / 2;
        } else {
            // The custom path is passed to the edge and inner nodes and added to edgePath, and its
            // bounds give the center and the gradient box. Without mPath, the error is logged,
            // edgePath stays empty, and centerX and centerY keep their previous values.
            if (mPath != null) {
                edgePath.addPath(mPath);
                if (edgeNode != null) {
                    ((PathRenderNode)edgeNode).setPath(mPath);
                }
                if (innerNode != null) {
                    ((PathRenderNode)innerNode).setPath(mPath);
                }
                mPathRectF = new RectF();
                mPath.computeBounds(mPathRectF);
                centerX = mPathRectF.centerX();
                centerY = mPathRectF.centerY();
                if (gradientNode != null) {
                    ((PathRenderNode) gradientNode).setPath(mPath);
                    createRectGradient(getStartStop(), centerX, centerY, mPathRectF.width(), mPathRectF.height(), null);
                }
            } else {
                Logger.error(TAG, "mPath is null");
            }
        }
        // A new sweep shader is made on every layout from the current center and stops. When
        // rotation is set, it is turned by mRotation minus baseAngle, which also rebuilds the
        // gradient layer with force, and it is then installed on the edge paint.
        mSweepShader = createSweepShader(centerX, centerY, colors, positions);
        if (mRotation != 0f) {
            rotateEdge(mRotation - baseAngle, mSweepShader, true);
        }
        if (edgePaint != null) {
            edgePaint.setShader(mSweepShader);
        }
        // HDR settings are applied again to the edge and inner paints.
        if (mHdrOpen) {
            applyHdr(true, mHdrRate);
        }
        Trace.endSection();
    }
}
