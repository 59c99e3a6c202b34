/*
 * Renders two mesh layers through one blur node, each drawn with a paint whose color filter
 * desaturates and brightens the source. The constructor builds a single color matrix and gives the
 * resulting filter to both paints. It wraps each paint in a mesh node and places both nodes under
 * the blur node, which is added as this effect's child. onSizeChanged stretches the blur node to
 * the view and records the view size in viewWidth and viewHeight.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.HashMap;

import app.effect.BaseCanvasEffect;
import app.render.NodeRenderer;

public class ImageAmbientLightEffect extends BaseCanvasEffect {

    public HashMap cache = new HashMap();
    public int blurRadiusValue = 80;
    public NodeRenderer.BlurNode blurLayer;
    public NodeRenderer.MeshNode layerA ;
    public NodeRenderer.MeshNode layerB ;
    public int viewWidth ;
    public int viewHeight ;
    public Paint sourcePaint;
    public Paint overlayPaint;

    public Context context2;
    public ColorMatrix colorMatrix;
    public ColorMatrixColorFilter colorFilter;

    public int DIFFUSE_SIZE_PIVOT = 0;
    public int rotation = 350;

     public float sizeFactor = 72.0f;
    /**
     * Truncated from sizeFactor when the object is built, so it holds 72, and later changes to
     * sizeFactor do not update it.
     */
    public int sizeInt = (int) sizeFactor;


    public ImageAmbientLightEffect(Context context) {
        super(context);
        context2 = context;
         colorMatrix = new ColorMatrix();
        // The 1.5x RGB scale below is concatenated after this saturation, so both reach the
        // filter.
        colorMatrix.setSaturation(0.4f);    //饱和度 [0 灰度, 1 原图]
        ColorMatrix scaleMatrix = new ColorMatrix();
        // Worked example: a gray pixel (100, 100, 100) is unchanged by the saturation step and
        // becomes (150, 150, 150). Any channel above 170 before scaling exceeds 255 and is
        // clamped, while alpha passes through at 1.
        scaleMatrix.setScale(1.5f, 1.5f, 1.5f, 1f); //高于1是变亮、低于1是变暗
        colorMatrix.postConcat(scaleMatrix);

        // One filter instance is shared by both paints, so both layers get identical color
        // treatment.
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
             sourcePaint = new Paint();
             overlayPaint = new Paint();

        sourcePaint.setColorFilter(colorFilter);
        overlayPaint.setColorFilter(colorFilter);

          // layerA draws with sourcePaint and layerB with overlayPaint, and layerB is added to the
          // blur node first.
          layerA = new NodeRenderer.MeshNode(sourcePaint);
          layerB = new NodeRenderer.MeshNode(overlayPaint);


         // RADIUS_A is declared below the constructor, but Java runs all field initializers before
         // the constructor body, so it already holds 4.0 here, next to blurRadiusValue's 80.
         blurLayer = new NodeRenderer.BlurNode(RADIUS_A, blurRadiusValue);
         blurLayer.addChild(layerB);
        blurLayer.addChild(layerA);
        addChild(blurLayer);
    }

    /**
     * Read by the constructor when it builds the blur node; the float is passed by value, so
     * changing this field afterwards does not reach that node.
     */
    public float RADIUS_A = 4.0f;

    public float[] CURVE_TABLE = {
            0.000f, 0.000f, 0.083f, 0.000f, 0.167f, 0.000f, 0.250f, 0.000f, 0.333f, 0.000f,
            0.417f, 0.000f, 0.500f, 0.000f, 0.583f, 0.000f, 0.667f, 0.000f, 0.750f, 0.000f,
            0.833f, 0.000f, 0.917f, 0.000f, 1.000f, 0.000f,

            0.000f, 0.083f, 0.127f, 0.083f, 0.238f, 0.091f, 0.336f, 0.105f, 0.423f, 0.122f,
            0.500f, 0.139f, 0.571f, 0.155f, 0.639f, 0.167f, 0.705f, 0.172f, 0.772f, 0.169f,
            0.842f, 0.154f, 9.163f, 0.127f, 1.000f, 0.083f,

            0.000f, 0.167f, 0.155f, 0.159f, 0.283f, 0.167f, 0.387f, 0.186f, 0.472f, 0.212f,
            0.543f, 0.242f, 0.604f, 0.270f, 0.659f, 0.293f, 0.713f, 0.305f, 0.769f, 0.304f,
            0.833f, 0.282f, 0.908f, 0.238f, 1.000f, 0.167f,

            0.000f, 0.167f, 0.169f, 0.229f, 0.303f, 0.230f, 0.408f, 0.250f, 0.489f, 0.281f,
            0.553f, 0.318f, 0.606f, 0.355f, 0.651f, 0.386f, 0.698f, 0.406f, 0.750f, 0.408f,
            0.814f, 0.386f, 0.895f, 0.336f, 1.000f, 0.250f,

            0.000f, 0.333f, 0.172f, 0.295f, 0.305f, 0.286f, 0.406f, 0.302f, 0.482f, 0.333f,
            0.538f, 0.374f, 0.583f, 0.417f, 0.624f, 0.454f, 0.666f, 0.481f, 0.719f, 0.489f,
            0.787f, 0.471f, 0.878f, 0.423f, 1.000f, 0.333f,

            0.000f, 0.417f, 0.167f, 0.361f, 0.293f, 0.340f, 0.385f, 0.349f, 0.454f, 0.376f,
            0.504f, 0.416f, 0.545f, 0.461f, 0.583f, 0.505f, 0.626f, 0.538f, 0.681f, 0.553f,
            0.757f, 0.543f, 0.861f, 0.501f, 1.000f, 0.417f,

            0.000f, 0.500f, 0.154f, 0.429f, 0.271f, 0.396f, 0.356f, 0.395f, 0.417f, 0.417f,
            0.462f, 0.454f, 0.501f, 0.500f, 0.538f, 0.546f, 0.584f, 0.583f, 0.644f, 0.605f,
            0.729f, 0.604f, 0.846f, 0.572f, 1.000f, 0.500f,

            0.000f, 0.583f, 0.139f, 0.499f, 0.242f, 0.457f, 0.318f, 0.447f, 0.374f, 0.462f,
            0.417f, 0.495f, 0.455f, 0.538f, 0.495f, 0.584f, 0.545f, 0.624f, 0.614f, 0.665f,
            0.707f, 0.659f, 0.833f, 0.639f, 1.000f, 0.583f,

            0.000f, 0.667f, 0.120f, 0.577f, 0.213f, 0.528f, 0.281f, 0.511f, 0.334f, 0.519f,
            0.377f, 0.545f, 0.417f, 0.584f, 0.462f, 0.626f, 0.519f, 0.667f, 0.594f, 0.698f,
            0.695f, 0.713f, 0.828f, 0.705f, 1.000f, 0.667f,


            0.000f, 0.750f, 0.105f, 0.665f, 0.1853f, 0.6137f, 0.250f, 0.592f, 0.3023f, 0.5933f,
            0.348f, 0.6133f, 0.3947f, 0.644f, 0.446f, 0.6813f, 0.5107f, 0.7187f, 0.5917f, 0.7503f,
            0.6963f, 0.769f, 0.831f, 0.7717f, 1.000f, 0.750f,

            0.000f, 0.833f, 0.091f, 0.762f, 0.167f, 0.717f, 0.231f, 0.697f, 0.287f, 0.694f,
            0.341f, 0.706f, 0.396f, 0.728f, 0.457f, 0.757f, 0.528f, 0.787f, 0.613f, 0.813f,
            0.717f, 0.833f, 0.844f, 0.841f, 1.000f, 0.833f,

            0.000f, 0.917f, 0.084f, 0.873f, 0.158f, 0.845f, 0.228f, 0.830f, 0.296f, 0.827f,
            0.361f, 0.834f, 0.429f, 0.845f, 0.500f, 0.861f, 0.578f, 0.879f, 0.664f, 0.895f,
            0.761f, 0.909f, 0.873f, 0.917f, 1.000f, 0.917f,

            0.000f, 1.000f, 0.083f, 1.000f, 0.167f, 1.000f, 0.250f, 1.000f, 0.333f, 1.000f,
            0.417f, 1.000f, 0.500f, 1.000f, 0.583f, 1.000f, 0.667f, 1.000f, 0.750f, 1.000f,
            0.833f, 1.000f, 0.917f, 1.000f, 1.000f, 1.000f
    };


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur node is sized to the full view on every size change, and viewWidth and
        // viewHeight stay 0 until the first call.
        blurLayer.setSize(w,h);
        viewWidth = w;
        viewHeight = h;
    }







}
