/*
 * Draws a list of shape nodes onto a Canvas and passes size changes on to them. When visible,
 * NodeRenderer.draw calls a setNightMode method on the canvas by reflection, then runs its
 * pre-draw listener. It then draws each node in list order, each inside its own trace section.
 * Each RenderNode draw saves the canvas, applies listeners, rotation and translation, calls the
 * subclass's drawContent and restores, so one node's transforms do not carry into the next.
 * BlurNode differs: it draws its own children into a render node recorded through BlurEffect.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import util.Logger;
import util.ReflectionUtils;
import app.util.TraceSection;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class NodeRenderer {

    public final Context context;
    /**
     * Holds RenderNode entries in draw order; later entries paint over earlier ones, so the index
     * given to addChild sets stacking.
     */
    public final ArrayList children = new ArrayList();
    public PreDrawListener preDrawListener = null;
    public SizeChangedListener sizeChangedListener = null;
    public boolean visible = true;
    public Runnable invalidateListener = null;
    /**
     * Set by onSizeChanged.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Both stay "unset" until setName; draw opens its trace section with traceLabel.
     */
    public String traceName = "unset";
    public String traceLabel = "unset";

    public NodeRenderer(Context context) {
        this.context = context;
    }

    public void addChild(int index, RenderNode child) {
        this.children.add(index, child);
    }

    public void addChild(RenderNode child) {
        this.children.add(child);
    }

    public void clearChildren() {
        this.children.clear();
    }

    /**
     * When not visible, the trace section still opens and closes, but neither the listener nor any
     * child runs.
     */
    public void draw(Canvas c) {
        TraceSection.begin(this.traceLabel);
        if (this.visible) {
            // Passes 0 as the night-mode argument on every visible frame, before any node draws.
            ReflectionUtils.invokeMethod(c, "setNightMode", new Class[]{int.class}, new Object[]{0});
            // This listener sees the canvas before any node has saved or transformed it.
            if (this.preDrawListener != null) {
                this.preDrawListener.onPreDraw(c);
            }
            drawChildren(c);
        }
        TraceSection.end();
    }

    public String getTraceName() {
        return this.traceName;
    }

    public void drawChildren(Canvas c) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            RenderNode child = (RenderNode) it.next();
            // Each node's section, named by its getTraceName, nests inside the renderer's section.
            TraceSection.begin(child.getTraceName());
            child.draw(c);
            TraceSection.end();
        }
    }

    /**
     * Stores the new size, calls this renderer's listener and then each child's listener in list
     * order, all with the same four values. Node sizes are not changed here, so a node follows the
     * renderer only if its listener resizes it.
     */
    public void onSizeChanged(int newWidth, int newHeight, int prevWidth, int prevHeight) {
        this.width = newWidth;
        this.height = newHeight;
        
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onSizeChanged(newWidth, newHeight, prevWidth, prevHeight);
        }

        for (RenderNode child : (ArrayList<RenderNode>) this.children) {
            if (child.sizeChangedListener != null) {
                child.sizeChangedListener.onSizeChanged(newWidth, newHeight, prevWidth, prevHeight);
            }
        }
    }

    /**
     * Does nothing until setInvalidateListener has supplied a callback.
     */
    public void notifyInvalidate() {
        if (this.invalidateListener != null) {
            this.invalidateListener.run();
        }
    }

    public void removeChild(RenderNode child) {
        this.children.remove(child);
    }

    /**
     * For example, "blur" gives trace name "blur" and label "blur draw".
     */
    public void setName(String name) {
        this.traceName = name;
        this.traceLabel = name + " draw";
    }

    public void setInvalidateListener(Runnable invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    /**
     * Calls the invalidate listener only on a real change, so repeating the current value is
     * silent.
     */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyInvalidate();
        }
    }

    public void setOnPreDrawListener(PreDrawListener listener) {
        this.preDrawListener = listener;
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    /**
     * x and y place a node, width and height size its box, and rotation is in degrees as
     * Canvas.rotate expects. translateEnabled decides whether draw moves the canvas to (x, y) or
     * leaves drawContent to use x and y itself.
     */
    public static abstract class RenderNode {
        public Paint paint;
        public String tag = null;
        public float x;
        public float y;
        public boolean translateEnabled = true;
        public float width, height, rotation;
        public PreDrawListener preDrawListener;
        public PostDrawListener postDrawListener;
        
        public float getHeight() {
            return height;
        }
        
        public Paint getPaint() {
            return paint;
        }
        
        public float getWidth() {
            return width;
        }
        
        public float getX() {
            return x;
        }
        
        public float getY() {
            return y;
        }
        
        public void setTranslateEnabled(final boolean translateEnabled) {
            this.translateEnabled = translateEnabled;
        }
        
        /**
         * Called from the owning NodeRenderer's onSizeChanged, not from setSize.
         */
        public SizeChangedListener sizeChangedListener;

        public RenderNode(Paint paint) {
            this.paint = paint;
        }

        public RenderNode(Paint paint, float x, float y, float width, float height) {
            this.paint = paint;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public abstract void drawContent(Canvas c);

        public void draw(Canvas c) {

            c.save();
            
            // 绘制前的监听回调
            if (this.preDrawListener != null) {
                this.preDrawListener.onPreDraw(c);
            }
            // 开启旋转
            if (this.rotation != 0) {
                // Rotation comes before translation, so the pivot is in the parent's coordinates:
                // a circle turns about (x, y), any other node about its box centre, e.g. x 10, y
                // 20, width 100, height 50 pivots at (60, 45).
                RenderNode node = this;
                if (node instanceof CircleNode) {
                    //如果是圆，则在原点旋转
                    c.rotate(this.rotation, x, y);
                } else {
                    //如果不是圆，则在中心点旋转
                    c.rotate(this.rotation, x + width / 2, y + height / 2);
                }
            }
            // 开启translate
            if (translateEnabled && (x != 0 || y != 0)) {
                
                // Skipped when x and y are both 0. When translateEnabled is false the canvas stays
                // put and drawContent must place the shape at x and y.
                c.translate(x, y);
            }
            // 绘制后监听回调
            if (this.postDrawListener != null) {
                // The post-draw listener runs here, after rotation and translation and before
                // drawContent, so it can still alter the canvas the content lands on.
                this.postDrawListener.onPostDraw(c);
            }
            drawContent(c);
            c.restore();
        }
        
        public abstract String getTraceName();
        
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public void setOnPostDrawListener(PostDrawListener listener) {
            this.postDrawListener = listener;
        }

        public void setOnPreDrawListener(PreDrawListener listener) {
            this.preDrawListener = listener;
        }
        
        public void setOnSizeChangedListener(SizeChangedListener listener) {
            this.sizeChangedListener = listener;
        }
    }

    /**
     * Rounded-rectangle node. With translation on it covers 0..width by 0..height; otherwise it
     * covers x..x+width by y..y+height, because draw did not move the canvas.
     */
    public static class BlurNode2 extends PaintBaseDrawable {
        public float cornerRadiusX;
        public float cornerRadiusY;
        public boolean useReflection = true;
        /**
         * Static, so every instance shares one lookup result. It is looked up only while still
         * null, so a null result leads to a new lookup on the next draw.
         */
        public static Method  roundRectMethod = null;
        public BlurNode2(Paint paint) {
            super(paint);
        }

        public BlurNode2(Paint paint, float x, float y, float width, float height, float cornerRadiusX, float cornerRadiusY) {
            super(paint, x, y, width, height);
            this.cornerRadiusX = cornerRadiusX;
            this.cornerRadiusY = cornerRadiusY;
        }
        
        @Override
        public void drawContent(Canvas c) {
            // Prefer the canvas's drawG2RoundRect when it can be found by reflection
            if (useReflection)
            try {
                if (roundRectMethod == null) {

                    roundRectMethod = ReflectionUtils.getMethod(c, "drawG2RoundRect",
                            new Class[]{float.class, float.class, float.class, float.class, float.class, float.class, Paint.class});
                }
                if (roundRectMethod != null) {
                    // An exception from the lookup or the call is logged under "CanvasRender", and
                    // nothing is drawn that frame.
                    roundRectMethod.invoke(c,
                            !translateEnabled ? x : 0,
                            !translateEnabled ? y : 0,
                            translateEnabled ? width : x + width,
                            translateEnabled ? height : y + height,
                            cornerRadiusX, cornerRadiusY, paint);
                } else {
                    c.drawRoundRect(
                    !translateEnabled ? x : 0,
                    !translateEnabled ? y : 0,
                    translateEnabled ? width : x + width,
                    translateEnabled ? height : y + height,
                    cornerRadiusX, cornerRadiusY, paint);
                }
            } catch (Exception e) {
                Logger.error("CanvasRender", "error: " + e);
            }
            else
                c
                        .drawRoundRect(
                !translateEnabled ? x : 0,
                !translateEnabled ? y : 0,
                translateEnabled ? width : x + width,
                translateEnabled ? height : y + height, cornerRadiusX,
                cornerRadiusY, paint);
        }

        public boolean getUseReflection() {
            return useReflection;
        }

        /**
         * False sends every draw to Canvas.drawRoundRect and leaves the cached method untouched.
         */
        public void setUseReflection(boolean reflection) {
            this.useReflection = reflection;
        }

        public void setCornerRadius(float cornerRadiusX, float cornerRadiusY) {
            this.cornerRadiusX = cornerRadiusX;
            this.cornerRadiusY = cornerRadiusY;
        }
    }

    /**
     * A RenderNode that renders rectangles.
     */
    public static class PaintBaseDrawable extends RenderNode {
        public PaintBaseDrawable(Paint paint) {
            super(paint);
        }

        public PaintBaseDrawable(Paint paint, float x, float y, float width, float height) {
            super(paint, x, y, width, height);
        }

        @Override
        public String getTraceName() {
            return "drawRectNode";
        }

        @Override
        public void drawContent(Canvas c) {
            // Draws from the origin whatever translateEnabled is, so with translation off the
            // rectangle ignores x and y.
            c.drawRect(0, 0, width, height, paint);
        }
    }


    /**
     * A RenderNode that renders paths.
     */
    public static class PathNode extends RenderNode {

        public Path path;

        public PathNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawPathNode";
        }

        @Override
        public void drawContent(Canvas c) {
            if (path != null) {
                c.drawPath(path, paint);
            }
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }

    /**
     * A RenderNode that renders circle.
     */
    public static class CircleNode extends RenderNode {

        public float radius;

        public CircleNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawCircleNode";
        }

        @Override
        public void drawContent(Canvas c) {
            // With translation on, draw has already moved the canvas to (x, y), so the circle is
            // centred there either way.
            if (translateEnabled)
            c.drawCircle(0, 0, radius, paint);
            else
                c.drawCircle(x, y, radius, paint);
        }

        public void setRadius(float radius) {
            this.radius = radius;
            // Keeps the box equal to the diameter, e.g. radius 15 gives 30 by 30.
            width = height = 2 * radius;
        }
    }

    /**
     * 带缩放的圆镜像
     * 椭圆效果（不要求实际的椭圆实现，这里只是通过缩放来模拟）
     */
    public static class ScaledCircleNode extends CircleNode {

        public ScaledCircleNode(Paint paint) {
            super(paint);
        }

        @Override
        public void drawContent(Canvas c) {
            // Shrinks the circle along the shorter side of the box, pivoting at its centre: width
            // 40, height 80 scales x by 0.5, so radius 40 becomes an ellipse 40 wide and 80 tall.
            if (height > width)
            c.scale(width/height, 1, translateEnabled ? 0 : x, translateEnabled ? 0 : y);
            else c.scale(1, height/width, translateEnabled ? 0: x, translateEnabled ? 0 : y);
            super.drawContent(c);
        }

        @Override
        public void setRadius(float radius) {
            // Leaves width and height alone, since they carry the ellipse proportions set through
            // setSize.
            this.radius = radius;
        }
    }

    public static class MeshNode extends RenderNode {
        public float[] vertices;
        public float[] texCoords;
        public int[] colors;
        public short[] indices;
        public Canvas.VertexMode vertexMode = Canvas.VertexMode.TRIANGLES;

        public MeshNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawMeshNode";
        }

        @Override
        public void drawContent(Canvas c) {
            // vertices.length counts floats, two per vertex, as drawVertices expects. texCoords,
            // colors and indices may be null, and the index count is 0 when indices is null.
            if (vertices != null)
            c.drawVertices(vertexMode, vertices.length, vertices, 0, texCoords, 0, colors, 0, indices, 0, indices == null ? 0 : indices.length, paint);
        }

        public void setIndices(short[] indices) {
            this.indices = indices;
        }

        public void setTexCoords(float[] texCoords) {
            this.texCoords = texCoords;
        }

        public void setVertices(float[] vertices) {
            this.vertices = vertices;
        }
    }

    /**
     * Draws a bitmap with Canvas.drawBitmapMesh, clipped to the bitmap's own pixel bounds with
     * each corner cut by its own radius field. meshWidth, meshHeight and vertices must describe
     * (meshWidth+1)*(meshHeight+1) points.
     */
    public static class BitmapMeshNode extends RenderNode {
        public int meshWidth;
        public int meshHeight;
        public float[] vertices;
        public int vertexOffset = 0;
        public int[] colors;
        public int colorOffset = 0;
        public Bitmap bitmap;

        public int topLeftRadius;
        public int topRightRadius;
        public int bottomRightRadius;
        public int bottomLeftRadius;

        public BitmapMeshNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawBitmapMeshNode";
        }

        @Override
        public void drawContent(Canvas c) {
            if (bitmap == null) {
                return;
            }

            // Clip the mesh to the bitmap bounds with cut corners
            Path clip = new Path();

            final float width = bitmap.getWidth();
            final float height = bitmap.getHeight();
            // Each arc sits in a square whose side is the full radius, so its ends meet the ends
            // of the half-radius cut: top-left radius 20 gives an arc from (0, 10) to (10, 0).
            clip.addArc(new RectF(0, 0, topLeftRadius, topLeftRadius), 180, 90);
            clip.addArc(new RectF(bitmap.getWidth() - topRightRadius, 0, bitmap.getWidth(), topRightRadius), 270, 90);
            clip.addArc(new RectF(bitmap.getWidth() - bottomRightRadius, bitmap.getHeight() - bottomRightRadius, bitmap.getWidth(), bitmap.getHeight()), 0, 90);
            clip.addArc(new RectF(0, bitmap.getHeight() - bottomLeftRadius, bottomLeftRadius, bitmap.getHeight()), 90, 90);
            // The lines use half of each radius, held in locals so the stored radius fields stay
            // as set and every frame cuts the same corners. Integer division drops odd
            // remainders; for example, 5 becomes 2.
            final int topLeftRadius = this.topLeftRadius / 2;
            final int topRightRadius = this.topRightRadius / 2;
            final int bottomRightRadius = this.bottomRightRadius / 2;
            final int bottomLeftRadius = this.bottomLeftRadius / 2;
            clip.moveTo(0, topLeftRadius);
            // The outline starts on the top edge just past the top-left cut and closes back up the
            // left side.
            clip.moveTo(topLeftRadius, 0);
            clip.lineTo(width - topRightRadius, 0);
            clip.lineTo(width, topRightRadius);
            clip.lineTo(width, height - bottomRightRadius);
            clip.lineTo(width - bottomRightRadius, height);
            clip.lineTo(bottomLeftRadius, height);
            clip.lineTo(0, height - bottomLeftRadius);
            clip.lineTo(0, topLeftRadius);
            clip.close();
            // The clip lasts until draw restores the canvas.
            c.clipPath(clip);

            c.drawBitmapMesh(bitmap, meshWidth, meshHeight, vertices, vertexOffset, colors, colorOffset, paint);
        }
    }

    /**
     * Blurs its own children, kept apart from the renderer's list. radius is a canvas scale
     * factor: drawContent scales up by it, and drawChildren scales the recording canvas back by
     * 1/radius before drawing each child.
     */
    public static class BlurNode extends RenderNode {
        public final ArrayList children = new ArrayList();
        public Paint blurPaint = null;
        public final BlurEffect blurEffect;
        public float layerLeft = 0;
        public float layerTop = 0;
        public final float radius;

        /**
         * radius must be non-zero, because drawChildren scales by 1/radius.
         */
        public BlurNode(float radius, float blurRadius) {
            super(null);
            this.radius = radius;
            blurEffect = new BlurEffect(radius);
            blurEffect.setBlurRadius(blurRadius);
        }

        public void addChild(RenderNode child) {
            children.add(child);
        }

        public final void drawChildren(Canvas canvas, Paint paint) {
            canvas.scale(1/radius, 1/radius);
            Iterator it = children.iterator();
            while (it.hasNext()) {
                RenderNode child = (RenderNode) it.next();
                child.draw(canvas);
            }
        }

        @Override
        public String getTraceName() {
            return "drawBlurNode";
        }

        @Override
        public void drawContent(Canvas c) {
            // drawRenderNode below needs a hardware-accelerated canvas, so software canvases draw
            // nothing.
            if (!c.isHardwareAccelerated()) {
                return;
            }

            c.scale(radius, radius);
            if (blurPaint != null) {
                // A layer exists only after setBlendMode has created blurPaint. Its bounds run
                // from layerLeft, layerTop to width, height in the scaled coordinates, and the
                // restore below pairs with it.
                c.saveLayer(layerLeft, layerTop, width, height, blurPaint);
            }
            c.drawRenderNode(blurEffect.recordRenderNode(this::drawChildren));
            if (blurPaint != null) {
                c.restore();
            }
        }

        public void setBlurRadius(float blurRadius) {
            blurEffect.setBlurRadius(blurRadius);
        }

        /**
         * f multiplies red, green and blue and leaves alpha unchanged, e.g. 0.5 halves each
         * colour. It acts only once setBlendMode has made blurPaint, and each call replaces the
         * previous filter.
         */
        public void setColorScale(float f) {
            if (blurPaint != null) {
                blurPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f})));
            }
        }

        public void setBlurStrength(float blurStrength) {
            blurEffect.setBlurStrength(blurStrength);
        }

        public void setBlendMode(float layerLeft, float layerTop, BlendMode mode) {
            if (blurPaint == null) {
                blurPaint = new Paint();
            }
            blurPaint.setBlendMode(mode);
            this.layerLeft = layerLeft;
            this.layerTop = layerTop;
        }

        @Override
        public void setPosition(float x, float y) {
            // Only the effect receives the position; the node's x and y keep their values, so
            // draw's translate does not use these.
            blurEffect.setPosition(x, y);
        }

        @Override
        public void setSize(float width, float height) {
            // The node's box also bounds the layer made in drawContent.
            super.setSize(width, height);
            blurEffect.setSize(width, height);
        }
    }


    @FunctionalInterface
    public interface PreDrawListener {
        void onPreDraw(Canvas canvas);
    }

    /**
     * RenderNode.draw calls this before drawContent, after rotation and translation.
     */
    @FunctionalInterface
    public interface PostDrawListener {
        void onPostDraw(Canvas canvas);
    }

    /**
     * The new size comes first, the previous size second.
     */
    @FunctionalInterface
    public interface SizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
