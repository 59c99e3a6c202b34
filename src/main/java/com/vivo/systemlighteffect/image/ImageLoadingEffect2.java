/*
 * Draws three blurred elliptical strokes, each a BlurNode2 whose paint carries a four-stop sweep
 * gradient built when the node is resized. Two of the layers start tilted by ±30° and straighten
 * over the first 2000-timing animation. Then all three collapse toward sharp rectangles, losing
 * blur and half their stroke width. centerX and centerY are written by whichever layer resized
 * last and read by every animation step, so all layers shrink from the same radii.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import animation.TimedAnimation;
import app.effect.BaseCanvasEffect;
import app.render.NodeRenderer;

public class ImageLoadingEffect2 extends BaseCanvasEffect {
    /**
     * Holds w/2 - 200 after a resize, and h/2 - 140 for centerY; these are negative on views
     * narrower than 400 or shorter than 280.
     */
    public float centerX = 0;
    public float centerY = 0;

    public ImageLoadingEffect2(Context context) {
        super(context);

        // The first and last stops share a colour so the sweep wraps without a visible seam; 0x40
        // alpha is about 25% opacity.
        NodeRenderer.BlurNode2 blurLayer1 = createStrokeLayer(new int[]{
                Color.parseColor("#40ff0000"),
                Color.parseColor("#4000ff00"),
                Color.parseColor("#400000ff"),
                Color.parseColor("#40ff0000")
        },
                50,
                30
        );
        // This layer only shrinks; it has no rotation animation.
        addEffect(new TimedAnimation(2000, 2000, p -> animateBlurIn(blurLayer1, p)));

        NodeRenderer.BlurNode2 blurLayer2 = createStrokeLayer(new int[]{
                Color.parseColor("#804B0082"),
                Color.parseColor("#80ff0000"),
                Color.parseColor("#80ffa500"),
                Color.parseColor("#804B0082")
        },
                50,
                30
        );
        // Starts tilted and is brought back to 0° by rotateStrokeIn.
        blurLayer2.setRotation(-30f);

        addEffect(new TimedAnimation(0, 2000, p -> rotateStrokeIn(blurLayer2, p)));
        addEffect(new TimedAnimation(2000, 2000, p -> animateBlurOut(blurLayer2, p)));

        NodeRenderer.BlurNode2 blurLayer3 = createStrokeLayer(new int[]{
                Color.parseColor("#804Bff82"),
                Color.parseColor("#80ff0012"),
                Color.parseColor("#80ffa8a1"),
                Color.parseColor("#804Bff82")
        },
                50,
                30
        );
        // Starts tilted the other way and is straightened by rotateStrokeOut.
        blurLayer3.setRotation(30f);

        addEffect(new TimedAnimation(0, 2000, p -> rotateStrokeOut(blurLayer3, p)));
        addEffect(new TimedAnimation(2000, 2000, p -> animateBlurOut2(blurLayer3, p)));
    }

    public final NodeRenderer.BlurNode2 createStrokeLayer(final int[] colors, float strokeWidth, float blurRadius) {
        Paint paint = new Paint();
        // Only the starting blur; each shrink step installs a new BlurMaskFilter.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        NodeRenderer.BlurNode2 blurLayer = new NodeRenderer.BlurNode2(paint);
        // The callback captures this layer's own colours and paint, so each layer rebuilds only
        // its own gradient.
        blurLayer.setOnSizeChangedListener((w, h, pw, ph) -> updateGradient(colors,
                paint,
                blurLayer,
                w,
                h,
                pw,
                ph));
        addChild(blurLayer);
        return blurLayer;
    }

    public final void updateGradient(final int[] colors, Paint paint, NodeRenderer.BlurNode2 blurLayer, int w, int h, int pw, int ph) {
        // Example: w = 720 and h = 1600 give centerX = 160 and centerY = 660.
        centerX = w / 2f - 200;
        centerY = h / 2f - 140;

        // The gradient centre (w/2 - centerX, h/2 - centerY) always works out to (200, 140), the
        // same point as the layer's position.
        SweepGradient sweepGradient = new SweepGradient(w / 2f - centerX, h / 2f - centerY, colors, new float[]{0, 0.33f, 0.66f, 1});
        paint.setShader(sweepGradient);
        blurLayer.setPosition(w / 2f - centerX, h / 2f - centerY);
        // The layer is 2*centerX by 2*centerY, so it sits 200 px in from the left and right and
        // 140 px in from the top and bottom.
        blurLayer.setSize(centerX * 2, centerY * 2);
        // With radii equal to half the size, the stroke is drawn as an ellipse.
        blurLayer.setCornerRadius(centerX, centerY);
    }

    public final void animateBlurIn(NodeRenderer.BlurNode2 blurLayer1, float progress) {
        // At progress 0.5 the radii are half of centerX and centerY, the blur is 30 * 0.6 = 18 and
        // the stroke is 50 * 0.75 = 37.5.
        blurLayer1.setCornerRadius(centerX * (1f - progress), centerY * (1f - progress));

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                30 * (1.1f - progress),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer1.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer1.getPaint().setStrokeWidth(50 * (1f - 0.50f * progress));
    }

    public static void rotateStrokeIn(NodeRenderer.BlurNode2 blurLayer, float progress) {
        // Linear from -30° at progress 0 to 0° at progress 1.
        blurLayer.setRotation(-30f + 30 * progress);
    }

    public final void animateBlurOut(NodeRenderer.BlurNode2 blurLayer, float progress) {
        // Ends at radius 0, blur 3 and stroke 25 when progress reaches 1.
        blurLayer.setCornerRadius(centerX * (1f - progress), centerY * (1f - progress));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(30 * (1.1f - progress),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer.getPaint().setStrokeWidth(50 * (1f - 0.50f * progress));
    }

    public static void rotateStrokeOut(NodeRenderer.BlurNode2 blurLayer, float progress) {
        // Linear from +30° at progress 0 to 0° at progress 1.
        blurLayer.setRotation(30f - 30 * progress);
    }

    public final void animateBlurOut2(NodeRenderer.BlurNode2 blurLayer, float progress) {
        // The third layer shrinks on the same curve as the other two.
        blurLayer.setCornerRadius(centerX * (1f - progress), centerY * (1f - progress));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(30 * (1.1f - progress),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer.getPaint().setStrokeWidth(50 * (1f - 0.50f * progress));
    }
}
