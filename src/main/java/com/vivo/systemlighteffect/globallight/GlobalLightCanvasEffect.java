/*
 * Fills the canvas with an SkSL RuntimeShader, read from a raw resource, that samples a bitmap as
 * its input. The shader is tinted by five colour stops, fifteen position values and a background
 * colour. Setup of the paint is deferred to the first draw: initPaint loads the default colours
 * and positions and starts a long linear animation. That animation's updateTime accumulates
 * breathingPhase and speed from the amplitude fields. Every draw then pushes all uniforms and
 * paints a rounded rect inside a saved layer with SRC_ATOP blending.
 */
package com.vivo.systemlighteffect.globallight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.R;

import animation.TimedAnimation;
import app.effect.BaseCanvasEffect;
import util.HdrPaintHelper;
import util.Logger;
import util.ShaderSourceReader;

public class GlobalLightCanvasEffect extends BaseCanvasEffect {
    public float phaseOffset = 0f;
    public boolean started = false;
    /**
     * Sent to the shader together with amplitudeBoost as outAmplitude. The boost also speeds up
     * speed, but not breathingPhase.
     */
    public float amplitude = 0;
    public float amplitudeBoost = 0;
    public float speedFactor = 1f;
    public float breathingPhase = 0;
    public float cornerRadius = 100;
    public float speed = 0;
    /**
     * Progress from the previous updateTime call; only the difference between calls feeds the
     * accumulators.
     */
    public float lastProgress = 0;

    public Context context;

    public int width;
    public int height;

    /**
     * Elapsed animation time in ms, truncated to an int.
     */
    public int timeValue = 0;

    public Paint paint;

    public float blurSpread = 25;
    public float blurRadiusFactor = 1;

    public RuntimeShader shader;
    public RectF rect;

    public float saturation = 1;

    public float gloss = 0.5f;

    public float highlight = 0.8f;

    public float contrast = 1;

    public float edgeSoftness = 0.2f;

    public float ratioA = 0.5f;
    public float ratioB = 0.5f;

    public Bitmap bitmap;
    public BitmapShader bitmapShader;

    public long startTime = 0;
    public long frameTime = 0;
    public boolean paused = false;

    /**
     * initPaint replaces this array with defaultPositions by reference, so changing one changes
     * the other.
     */
    public float[] positions = new float[15];
    // 颜色数组
    public float[] colorStops = new float[5 * 4];
    /**
     * RGBA, each channel in 0..1.
     */
    public float[] backColor = new float[4];
    // 默认颜色
    public int[] drawColor = {
            -11575302,
            -10429441,
            -11575302,
            -1086872,
            -1395858};
    public float[] defaultPositions = {
            0.85f, 0.8f, 0.4f, 0.1f, 0.8f,
            1.0f, 0.6f, 0.0f, 0.9f, 0.9f,
            0.5f, 0.9f, 1.0f, 0.2f, 0.7f
    };

    /**
     * Packed ARGB int, split into channels in initPaint.
     */
    public int defaultBgColor = -8030980;


    public GlobalLightCanvasEffect(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels outside the bitmap; linear filtering smooths scaled
        // samples.
        bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        bitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);

        String sksl = ShaderSourceReader.readRawText(this.context, R.raw.global_light_effect);
        paint = new Paint();
        shader = new RuntimeShader(sksl.trim());
        HdrPaintHelper.applyHdr(paint, true, 1.0f);
        paint.setShader(shader);
        // SRC_ATOP draws only where the layer already has coverage, so whatever super.draw puts in
        // the layer masks the light.
        paint.setBlendMode(BlendMode.SRC_ATOP);
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        HdrPaintHelper.applyHdr(paint, true, 1.0f);
        paint.setBlendMode(BlendMode.SRC_ATOP);
        setColors(drawColor);
        positions = defaultPositions;
        // Each channel is divided by 255 to map 0..255 into 0..1.
        backColor = new float[]{
                (float) Color.red(defaultBgColor) / 255,
                (float) Color.green(defaultBgColor) / 255,
                (float) Color.blue(defaultBgColor) / 255,
                (float) Color.alpha(defaultBgColor) / 255};

        // With control points (0,0) and (1,1) the curve lies on the diagonal, so the timing is
        // linear.
        PathInterpolator pathInterpolator = new PathInterpolator(0, 0, 1f, 1);
        // The duration is 6,000,000 ms; updateTime multiplies progress by 6E06 to get back the
        // elapsed ms.
        addEffect(new TimedAnimation(0, 6 * 1000 * 1000, pathInterpolator, this::updateTime));
    }

    public final void updateTime(float progress) {
        shader.setFloatUniform("time", progress * 6E06f);
        // Example: a 16 ms step gives (progress - lastProgress) * 6E06 = 16, and 16 / 1000 / 5 =
        // 0.0032. With speedFactor 1 and amplitude 1, breathingPhase grows by 4 * 0.0032 = 0.0128.
        breathingPhase += speedFactor * amplitude * 4 * (progress - lastProgress) * 6E06f / 1000f / 5f;
        // Under the same 16 ms step with no boost, speed grows by 3 * 0.0032 = 0.0096.
        speed += speedFactor * (amplitude + amplitudeBoost) * 3 * (progress - lastProgress) * 6E06f / 1000f / 5f;
        lastProgress = progress;
        timeValue = (int) (progress * 6E06f);
    }

    public void setColors(int[] colors) {
        // With null or fewer than five colours, it logs and keeps the old stops; colours past the
        // fifth are ignored.
        if (colors == null || colors.length < 5) {
            Logger.log("GlobalLightCanvasEffect", "colors length is not enough");
            return;
        }

        // Colour i fills floats i*4 to i*4+3 as RGBA, so five colours fill all 20 slots.
        for (int i = 0; i < 5; i++) {
            this.colorStops[i * 4] = (float) Color.red(colors[i]) / 255;
            this.colorStops[i * 4 + 1] = (float) Color.green(colors[i]) / 255;
            this.colorStops[i * 4 + 2] = (float) Color.blue(colors[i]) / 255;
            this.colorStops[i * 4 + 3] = (float) Color.alpha(colors[i]) / 255;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        // super.draw renders into the layer first, giving SRC_ATOP the coverage it blends onto.
        super.draw(canvas);

        // Runs once, so the animation starts on the first frame rather than at construction.
        if (!started) {
            started = true;
            initPaint();
        }

        // Sized from the first canvas only; later canvas sizes do not resize it.
        if (rect == null) {
            rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        shader.setInputShader("uInputSrc", bitmapShader);
        // Uses the width and height given to the constructor, not the canvas size.
        shader.setFloatUniform(
                "iResolution",
                width,
                height);
        shader.setFloatUniform(
                "uBitmapSizeSrc",
                bitmap.getWidth(),
                bitmap.getHeight()
        );
        shader.setFloatUniform("startPoint", 1f, 0.33f);
        shader.setFloatUniform("outAmplitude", amplitude + amplitudeBoost);
        shader.setFloatUniform("speed", speed);
        shader.setFloatUniform("colors", colorStops);
        shader.setFloatUniform("positions", positions);
        shader.setFloatUniform("backColor", backColor);
        shader.setFloatUniform("breathingRate", breathingPhase);
        shader.setFloatUniform("uSaturation", saturation);
        shader.setFloatUniform("blurRadiusFactor", blurRadiusFactor);

        // initPaint replaces the paint with one that has no shader, so the shader is attached
        // again here.
        paint.setShader(shader);
        // The corner radius is a literal 100 px on both axes.
        canvas.drawRoundRect(rect, 100, 100, paint);
        canvas.restore();
    }
}
