/*
 * Draws a bitmap stretched over a triangle mesh whose vertices move frame by frame from decoded
 * byte data. MeshWarpingEffect owns a single MeshWarpingNode, sizes it, and resizes it through a
 * size listener. On play it resets progress and blend and queues a timed animation whose values
 * set the node's progress unless paused. On each draw the node binds shader uniforms and refreshes
 * texture coordinates when the size changes. It then loads the vertices for the current progress,
 * optionally blends them toward the texture coordinates, draws the triangles and marks every
 * vertex with a green point.
 */
package com.vivo.systemlighteffect.meshwarp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.SystemClock;

import com.torviria.core.utils.d_2;
import com.torviria.core.utils.t_2;

import animation.TimedAnimation;
import app.blur.UniformFloat;
import app.effect.BaseCanvasEffect;
import app.mesh.PlaneMesh;
import app.render.NodeRenderer;
import app.shader.ShaderInputBinder;
import util.Logger;

public class MeshWarpingEffect extends BaseCanvasEffect {
    public MeshWarpingNode node;
    public TimedAnimation animator;
    public TimedAnimation loopAnimator;
    public boolean paused = false;
    public long startTime = 0;
    public static class MeshWarpingNode extends NodeRenderer.PaintBaseDrawable {
        public RuntimeShader runtimeShader;
        public BitmapShader bitmapShader;
        public Bitmap bitmap;
        public float progress = 0.0f;
        public float blend = 0.0f;
        public PlaneMesh mesh;
        public int lastWidth = -1;
        public int lastHeight = -1;
        public MeshWarpingDataParser parser;

        /**
         * The parser must be initialised from data before its header is read. The header supplies
         * the grid's column and row counts, while the mesh itself is built at 1080 by 2400.
         */
        public MeshWarpingNode(Context context, Bitmap bitmap, Paint paint, byte[] data) {
            super(paint);
            long createTime = System.currentTimeMillis();
            this.bitmap = bitmap;
            bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);
            // The shader divides the fragment position by uResolution and multiplies by the bitmap
            // size, so the whole bitmap stretches over the draw area; with width 540 and a
            // 1080-wide bitmap, x=270 samples x=540.
            String src = "uniform shader uInputSrc;\n"
                    + "uniform vec2 uBitmapSizeSrc;\n"
                    + "uniform float uAnimaValue;\n"
                    + "uniform vec2 uResolution;\n"
                    + "vec4 textureSrc(float2 uv) {\n"
                    + "    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n"
                    + "}\n"
                    + "\n"
                    + "half4 main(in float2 fragCoord) {\n"
                    + "    vec2 uv = fragCoord.xy / uResolution.xy;\n"
                    + "    vec4 color = textureSrc(uv);\n"
                    + "    return color;\n"
                    + "}";
            runtimeShader = d_2.a(src);
            paint.setShader(runtimeShader);

            parser = new MeshWarpingDataParser();
            parser.init2(data);
            mesh = new PlaneMesh(1080, 2400, parser.getHeader().gridColumns, parser.getHeader().gridRows);

            long createTime2 = System.currentTimeMillis();
            Logger.log("MeshWarpingEffect",
                    "MeshWarpingNode init duration = " + (createTime2-createTime));
        }

        @Override
        public void drawContent(final Canvas canvas) {
            drawFrame(canvas);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
        }

        public void drawFrame(final Canvas canvas) {
            ShaderInputBinder.bindInputShader(runtimeShader, "uInputSrc", bitmapShader);
            t_2.a(runtimeShader, "uBitmapSizeSrc",
                    bitmap.getWidth(),
                    bitmap.getHeight());
            UniformFloat.setFloatUniform(runtimeShader,
                    "uAnimaValue", progress);
            t_2.a(runtimeShader, "uResolution",
                    width, height);

            long time = System.currentTimeMillis();
            // Scale and texture coordinates are recomputed only when the integer size changes. The
            // scale is the draw size over the data size, e.g. 540/1080 = 0.5, and frame 0 becomes
            // the texture coordinates.
            if (lastWidth != (int)width || lastHeight != (int)height) {
                lastWidth = (int)width;
                lastHeight = (int)height;
                parser.setScale(width/parser.getHeader().width,
                        height/parser.getHeader().height);
                Logger.log("MeshWarpingEffect", "drawFrame(): size changed, "
                        + " w=" + width + ",h=" + height
                        + ",dw=" + parser.getHeader().width
                        + ",dh=" + parser.getHeader().height );
                parser.getFrameData2(0, mesh.getTexCoords());
            }
            // Every draw refills the vertices with the frame for the current progress.
            parser.getFrameData2(progress, mesh.getVertices());

            // Blending applies only while progress is strictly between 0 and 1. Each coordinate is
            // mixed linearly, so with blend 0.25, vertex 100 and texture coordinate 80 the result
            // is 95.
            if (blend>0 && progress>0 && progress<1) {
                float[] texCoords = mesh.getTexCoords();
                float[] vertices = mesh.getVertices();
                for (int i=0; i<vertices.length; ++ i) {
                    vertices[i] = vertices[i]*(1-blend) + texCoords[i]*blend;
                }
            }
            long time2 = System.currentTimeMillis() - time;
            // Logs when refreshing the mesh data took more than 1 ms.
            if (time2 > 1) {
                Logger.log("MeshWarpingEffect", "drawFrame(): WARNING: update data duration = " + time2);
            }
            canvas.save();
            // The paint carries the runtime shader, so the triangles sample the bitmap at their
            // texture coordinates.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES,
                    mesh.getVertices().length, mesh.getVertices(), 0,
                    mesh.getTexCoords(), 0,
                    null, 0,
                    mesh.getIndices(), 0,
                    mesh.getIndices().length, paint);
            canvas.restore();

            canvas.save();
            // Reads the vertex array as x,y pairs and draws an 8 px green point at each one.
            Paint paint = new Paint();
            paint.setColor(Color.argb(0xFF, 0, 0xFF, 0));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(8);
            for (int i = 0; i < mesh.getVertices().length / 2; ++i) {
                float x = mesh.getVertices()[2 * i];
                float y = mesh.getVertices()[2 * i + 1];
                paint.setColor(Color.argb(0xFF, 0, 0xFF, 0));
                canvas.drawPoint(x, y, paint);
            }
            canvas.restore();
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
        public void setBlend(float blend) {
            this.blend = blend;
        }
    };

    private void onDrawSizeChanged(int width, int height, int lastWidth, int lastHeight) {
        node.setPosition(0,0);
        node.setSize(width, height);
    }

    /**
     * While paused, animation values are dropped and progress keeps its last value.
     */
    public final void onAnimationValue(float value) {
        if (paused) {
            return;
        }
        node.setProgress(value);
    }

    /**
     * The constructor ends by calling play, so the animation starts as soon as the effect is
     * built.
     */
    public MeshWarpingEffect(Context context, Bitmap bitmap, int width, int height, byte[] data) {
        super(context);
        Paint mPaint = new Paint();
        node = new MeshWarpingNode(context, bitmap, mPaint, data);
        node.setPosition(0,0);
        node.setSize(width, height);
        node.setOnSizeChangedListener(this::onDrawSizeChanged);
        addChild(node);

        play();
    }

    @Override
    public void play() {
        // Stops any running effects first, then resets progress and blend to zero before queuing
        // the animators.
        super.stop();
        paused = false;
        node.setProgress(0);
        node.setBlend(0);
        if (animator != null) {
            super.appendEffect(animator);
        }
        if (loopAnimator != null) {
            super.appendEffect(loopAnimator);
        } else {
            // A 100 to 1600 timed animation is created on the first play and requeued on later plays.
            loopAnimator = new TimedAnimation((int)100, (int)1600, this::onAnimationValue);
            super.addEffect(loopAnimator);
        }
        // Records the elapsed-realtime clock at the moment playback starts.
        startTime = SystemClock.elapsedRealtime();
        super.play();
    }
}
