/*
 * Builds three blurred elliptical strokes, each a BlurNode2 painted with a four-stop sweep
 * gradient, and lays them out from the size listener. During the first timing (0, 2000), layers
 * two and three rotate from -30° and +30° back to 0°. During (2000, 2000), all three shrink their
 * corner radius, blur and stroke width. centerX and centerY are shared across the layers: each
 * size callback overwrites them, and every animation step reads the latest values.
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

public class ImageLoadingEffect extends BaseCanvasEffect {
    /**
     * Half the layer width, set to w/2 - 200 on resize; it goes negative when w is below 400.
     */
    public float centerX = 0f;
    public float centerY = 0f;

    public ImageLoadingEffect(Context context) {
        super(context);

        // The 0x40 alpha makes these colours about a quarter opaque. The last stop repeats the
        // first so the sweep closes without a seam.
        NodeRenderer.BlurNode2 blurLayer1 = createStrokeLayer(
                new int[] {
                        Color.parseColor("#40ff0000"),
                        Color.parseColor("#4000ff00"),
                        Color.parseColor("#400000ff"),
                        Color.parseColor("#40ff0000"),
                },
                50,
                30
        );
        // The first layer is never rotated; it only runs the shrink animation.
        addEffect(new TimedAnimation(2000, 2000, t -> animateBlurIn(blurLayer1, t)));

        // The 0x80 alpha makes these colours about half opaque.
        NodeRenderer.BlurNode2 blurLayer2 = createStrokeLayer(
                new int[] {
                        Color.parseColor("#804B0082"),
                        Color.parseColor("#80ff0000"),
                        Color.parseColor("#80ffa500"),
                        Color.parseColor("#804B0082"),
                },
                50,
                30
        );
        blurLayer2.setRotation(-30f);

        addEffect(new TimedAnimation(0, 2000, t -> rotateStrokeIn(blurLayer2, t)));
        addEffect(new TimedAnimation(2000, 2000, t -> animateBlurOut(blurLayer2, t)));

        NodeRenderer.BlurNode2 blurLayer3 = createStrokeLayer(
                new int[] {
                        Color.parseColor("#804Bff82"),
                        Color.parseColor("#80ff0012"),
                        Color.parseColor("#80ffa8a1"),
                        Color.parseColor("#804Bff82"),
                },
                50,
                30
        );
        blurLayer3.setRotation(30f);

        addEffect(new TimedAnimation(0, 2000, t -> rotateStrokeOut(blurLayer3, t)));
        addEffect(new TimedAnimation(2000, 2000, t -> animateBlurOut2(blurLayer3, t)));
    }

    private NodeRenderer.BlurNode2 createStrokeLayer(final int[] colors, float strokeWidth, float blur) {
        Paint paint = new Paint();
        // The blur radius passed here is replaced on every animation step.
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        NodeRenderer.BlurNode2 blurLayer = new NodeRenderer.BlurNode2(paint);
        // The gradient and layout are rebuilt on every size change; only w and h are used.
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

    private void updateGradient(final int[] colors, Paint paint, NodeRenderer.BlurNode2 blurLayer, int w, int h, int pw, int ph) {
        // Example: w = 1080 and h = 2340 give centerX = 340 and centerY = 1030.
        centerX = w / 2f - 200;
        centerY = h / 2f - 140;

        // The gradient is centred at (centerX, centerY), which is the middle of a layer sized
        // centerX*2 by centerY*2.
        SweepGradient gradient = new SweepGradient(centerX, centerY, colors, new float[]{0, 0.33f, 0.66f, 1});
        paint.setShader(gradient);

        // The position becomes (200, 140) for any size, so with the example the layer spans 680 by
        // 2060 and ends 200 px before the right edge.
        blurLayer.setPosition(w / 2f - centerX, h / 2f - centerY);
        blurLayer.setSize(centerX * 2, centerY * 2);
        // A corner radius of half the size on each axis turns the rounded rect into an ellipse.
        blurLayer.setCornerRadius(centerX, centerY);
    }

    private void animateBlurIn(NodeRenderer.BlurNode2 blurLayer1, float t) {
        // As t goes from 0 to 1, the radius falls to 0 (a plain rect), the blur goes from 33 to 3,
        // and the stroke goes from 50 to 25. The blur never reaches 0.
        blurLayer1.setCornerRadius(centerX * (1 - t), centerY * (1 - t));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                30 * (1.1f - t),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer1.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer1.getPaint().setStrokeWidth(50 * (1 - t * 0.50f));
    }

    private static void rotateStrokeIn(NodeRenderer.BlurNode2 blurLayer, float t) {
        // Goes from -30° at t=0 to 0° at t=1.
        blurLayer.setRotation(-30f + 30 * t);
    }

    private void animateBlurOut(NodeRenderer.BlurNode2 blurLayer, float t) {
        // Same shrink as animateBlurIn, here applied to the second layer.
        blurLayer.setCornerRadius(centerX * (1 - t), centerY * (1 - t));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                30 * (1.1f - t),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer.getPaint().setStrokeWidth(50 * (1 - t * 0.50f));
    }

    private static void rotateStrokeOut(NodeRenderer.BlurNode2 blurLayer, float t) {
        // Goes from +30° at t=0 to 0° at t=1.
        blurLayer.setRotation(30f - 30 * t);
    }

    private void animateBlurOut2(NodeRenderer.BlurNode2 blurLayer, float t) {
        // Same shrink, applied to the third layer.
        blurLayer.setCornerRadius(centerX * (1 - t), centerY * (1 - t));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                30 * (1.1f - t),
                BlurMaskFilter.Blur.NORMAL
        );
        blurLayer.getPaint().setMaskFilter(blurMaskFilter);
        blurLayer.getPaint().setStrokeWidth(50 * (1 - t * 0.50f));
    }
}
