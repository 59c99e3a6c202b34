/*
 * Draws a looping animated glow around an outline path. setSize allocates the mask and blur
 * buffers. setPath then offsets the outline along its normals into smearPath, renders that into a
 * progress mask and binds the mask to a gradient runtime shader as pathMap. The scheduler's
 * repeating animation feeds progress to the shader and to any listener. draw renders smearPath
 * with that shader through a blurred render node clipped to the view, then strokes the blurred
 * outline on top. smearPath is shared by buildOutlinePath, setPath and draw.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.torviria.core.utils.d_2;
import com.torviria.core.utils.n_2;
import com.vivo.systemlighteffect.R;

import animation.AnimationScheduler;
import animation.TimedAnimation;
import app.shader.ShaderInputBinder;
import params.SmearInterpolators;
import app.render.BlurEffect;
import app.blur.UniformFloat;
import app.blur.UniformFloatArrays;
import util.HdrPaintHelper;
import util.ShaderSourceReader;

public class SmearOutlineRenderer {
    /**
     * Runtime shader set on innerPaint; its five colors and pathMapScale are fixed in the
     * constructor, while progress and pathMap change later.
     */
    public RuntimeShader gradientShader;
    public final RectF bounds;
    public final float baseStroke = 2.0f;
    public AnimationScheduler animator;
    public Paint outlinePaint;
    public Paint innerPaint;
    public Path outlinePath;
    public float density;
    public SmearMaskGenerator maskGenerator;
    public Path smearPath;
    public float strokeWidth;
    public float blurRadius;
    public OutlineProgressListener progressListener;
    public BlurEffect blurEffect;
    public int viewWidth;
    public int viewHeight;

    public SmearOutlineRenderer(Context context) {
        // 1. 初始化
        bounds = new RectF();
        HdrPaintHelper.init(context);
        density = context.getResources().getDisplayMetrics().density;
        maskGenerator = new SmearMaskGenerator(context);

        // --- 2. 外层高斯模糊轮廓 ---
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dpToPx(SmearStyleConstants.outlineStroke));
        // Alpha is a 0–1 fraction scaled to 0–255; for example, outlineAlpha 0.6 gives 153.
        outlinePaint.setAlpha((int) (255 * SmearStyleConstants.outlineAlpha));

        // 3. 创建并应用 BlurMaskFilter 来实现高斯模糊
        BlurMaskFilter maskFilter = new BlurMaskFilter(dpToPx(SmearStyleConstants.outlineBlur), BlurMaskFilter.Blur.NORMAL);
        outlinePaint.setMaskFilter(maskFilter);

        // 应用HDR增益
        HdrPaintHelper.applyHdr(outlinePaint, true, (float)SmearStyleConstants.outlineScale);


        // 内层光效参数
        strokeWidth = dpToPx(SmearStyleConstants.innerStroke);
        blurRadius = dpToPx(SmearStyleConstants.innerBlur);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(strokeWidth);
        innerPaint.setAlpha((int) (255 * SmearStyleConstants.innerAlpha));
        HdrPaintHelper.applyHdr(innerPaint, true, (float) SmearStyleConstants.innerScale);
        // 3. 加载GLSL着色器
        n_2.a();
        String glsl =
                ShaderSourceReader.readRawText(context, R.raw.outline_gradient_effect);
        gradientShader = d_2.a(glsl);
        // 4. 设置着色器的固定参数
        float[] color1Floats = colorToFloats(SmearStyleConstants.color1);
        // Each ARGB int is turned into four RGBA floats in 0–1, the order the uniform arrays
        // receive.
        UniformFloatArrays.setFloatArrayUniform(gradientShader, "uColor1", color1Floats);

        float[] color2Floats = colorToFloats(SmearStyleConstants.color2);
        UniformFloatArrays.setFloatArrayUniform(gradientShader, "uColor2", color2Floats);

        float[] color3Floats = colorToFloats(SmearStyleConstants.color3);
        UniformFloatArrays.setFloatArrayUniform(gradientShader, "uColor3", color3Floats);

        float[] color4Floats = colorToFloats(SmearStyleConstants.color4);
        UniformFloatArrays.setFloatArrayUniform(gradientShader, "uColor4", color4Floats);

        float[] color5Floats = colorToFloats(SmearStyleConstants.color5);
        UniformFloatArrays.setFloatArrayUniform(gradientShader, "uColor5", color5Floats);

        UniformFloat.setFloatUniform(gradientShader, "pathMapScale", SmearStyleConstants.pathMapScale);
        innerPaint.setShader(gradientShader);

        blurEffect = new BlurEffect(context, null, 2.0f);
        // blurRadius is the innerBlur size in pixels, clamped to 99 by setBlurRadius.
        setBlurRadius(blurEffect, blurRadius);
        // 其他变量初始化
        smearPath = new Path();

        animator = new AnimationScheduler();
        animator.setInterpolator(SmearInterpolators.INSTANCE);
        TimedAnimation outlineAnimation = new TimedAnimation(
                0,
                SmearStyleConstants.animationDuration,
                this::onProgress,
                SmearOutlineRenderer::onEnd
        );
        outlineAnimation.setRepeat(1, Integer.MAX_VALUE);
        animator.addAnimation(outlineAnimation);
    }

    public static void onEnd() {
    }

    // 沿法线方向偏移源路径，构建轮廓路径
    public final Path buildOutlinePath(Path sourcePath) {
        // Samples sourcePath every 2 px and moves each sample sideways by pathSpacing dp along the
        // normal (-ty, tx), joining the results with straight lines. The result goes into the
        // shared smearPath field, which is reset first, and the returned Path is that same object.
        // Example: with tangent (1, 0) the normal is (0, 1), so at density 3 a sample at (100, 50)
        // becomes (100, 68).
        PathMeasure pathMeasure = new PathMeasure(sourcePath, false);
        float[] pos = new float[2];
        float[] tan = new float[2];

        smearPath.reset();
        boolean isFirstPoint = true;

        for (float distance = 0; distance <= pathMeasure.getLength(); distance += 2){
            pathMeasure.getPosTan(distance, pos, tan);

            // 计算法线方向并偏移路径
            float normalX = -tan[1];
            float normalY = tan[0];
            // Dividing by the normal's length keeps the offset at exactly pathSpacing even if the
            // tangent is not unit length.
            float mag = (float) Math.sqrt(normalX * normalX + normalY * normalY);
            float offset = dpToPx(SmearStyleConstants.pathSpacing);
            float posX = pos[0] + (normalX / mag) * offset;
            float posY = pos[1] + (normalY / mag) * offset;

            // The first sample starts a new contour, and each later sample extends it.
            if (isFirstPoint) {
                smearPath.moveTo(posX, posY);
                isFirstPoint = false;
            } else {
                smearPath.lineTo(posX, posY);
            }

        }
        return smearPath;

    }
    public final int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 10 dp at
        // density 2.75 is 27.5 and becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public void draw(Canvas canvas){
        // Nothing is drawn until setPath has supplied an outline.
        if (outlinePath != null && smearPath != null && canvas != null) {

            //内层光效
            smearPath.computeBounds(bounds);
            // The bounds grow by stroke width plus blur radius so the blurred stroke is not cut
            // off, then are clamped to the range 0 to viewWidth and 0 to viewHeight.
            float inflation = strokeWidth + blurRadius;
            bounds.inset(-inflation, -inflation);

            if(bounds.left <= 0){
                bounds.left = 0;
            }
            if(bounds.top <= 0){
                bounds.top = 0;
            }
            if(bounds.right >= viewWidth){
                bounds.right = viewWidth;
            }
            if(bounds.bottom >= viewHeight){
                bounds.bottom = viewHeight;
            }
            canvas.save();
            // The 2x scale applied here is offset by the 0.5x scale that drawContent applies
            // inside the recorded node.
            canvas.scale(2, 2);
            RenderNode node =
                    blurEffect.record(bounds, (canvas1, paint) -> drawContent(canvas1, paint));
            canvas.drawRenderNode(node);
            canvas.restore();

            //外层模糊轮廓
            canvas.drawPath(outlinePath, outlinePaint);
        }
    }

    public final void drawContent(Canvas drawCanvas, Paint paint) {
        drawCanvas.scale(0.5f, 0.5f);
        drawCanvas.drawPath(smearPath, innerPaint);

    }

    /**
     * Called for each animation frame. The shader reads the value as its progress uniform, and the
     * listener, which SmearView sets to onAnimationUpdate, redraws the view.
     */
    public final void onProgress(float progress) {
        // 将进度传递给shader
        UniformFloat.setFloatUniform(gradientShader, "progress", progress);

        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    public final void setBlurRadius(BlurEffect blurEffect, float radius) {
        // Radii above 99 are clamped to 99; for example, 120 becomes 99.
        blurEffect.setRadius(radius > 99 ? 99 : radius);
    }
    public void setPath(Path path) {
        // Order matters: buildOutlinePath fills smearPath, which renderMask then rasterizes with a
        // 2 px step. setSize must have run first so the mask buffers exist.
        buildOutlinePath(path);
        this.outlinePath = path;

        Bitmap texture = maskGenerator.renderMask(smearPath, 2f);
        BitmapShader shader =
                new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The mask is clamped at its edges and bound as the shader's pathMap input, so the shader
        // receives the progress-ramped mask.
        ShaderInputBinder.bindInputShader(gradientShader, "pathMap", shader);
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // The mask and blur buffers are sized to the view here, before setPath or draw use them.
        maskGenerator.allocateMask(width, height);
        blurEffect.setSize(width, height);
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        animator.stop();
    }

    public final float[] colorToFloats(int color) {
        // Reorders ARGB into RGBA and scales each channel to 0–1; for example, 0x80FF0000 gives
        // [1, 0, 0, about 0.502].
        float[] colorFloats = {
                ((color >> 16) & 0xFF) / 255f, // R
                ((color >> 8) & 0xFF) / 255f,  // G
                (color & 0xFF) / 255f,        // B
                ((color >> 24) & 0xFF) / 255f  // A
        };
        return colorFloats;
    }

    public void setAnimatorUpdateListener(OutlineProgressListener listener) {
        // Only one listener is kept; setting a new one replaces the old.
        this.progressListener = listener;
    }

    public interface OutlineProgressListener {
        void onProgress(float progress);
    }
}
