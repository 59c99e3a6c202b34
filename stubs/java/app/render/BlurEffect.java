package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

import java.util.function.BiConsumer;

/**
 * Stand-in for the light-effect renderer's BlurEffect (not in the sources): it records the
 * children of a blur node into an Android RenderNode carrying a RenderEffect blur, so the blur is
 * done by Android's own renderer. The strength scales the radius.
 */
public class BlurEffect {
    public final float scale;
    public final RenderNode renderNode = new RenderNode("BlurEffect");
    public final Paint paint = new Paint();
    public float blurRadius;
    public float blurStrength = 1f;

    public BlurEffect(float scale) {
        this.scale = scale;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        applyBlur();
    }

    public void setBlurStrength(float blurStrength) {
        this.blurStrength = blurStrength;
        applyBlur();
    }

    public void setPosition(float x, float y) {
        renderNode.setTranslationX(x);
        renderNode.setTranslationY(y);
    }

    public void setSize(float width, float height) {
        renderNode.setPosition(0, 0, (int) Math.ceil(width / scale), (int) Math.ceil(height / scale));
    }

    public final void applyBlur() {
        float radius = blurRadius * blurStrength;
        renderNode.setRenderEffect(radius > 0
                ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP) : null);
    }

    /** Records the drawing into the node and returns it for Canvas.drawRenderNode. */
    public RenderNode recordRenderNode(BiConsumer<Canvas, Paint> drawing) {
        Canvas canvas = renderNode.beginRecording();
        try {
            drawing.accept(canvas, paint);
        } finally {
            renderNode.endRecording();
        }
        return renderNode;
    }
}
