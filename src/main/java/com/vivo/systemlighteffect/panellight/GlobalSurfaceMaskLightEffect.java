/*
 * Cuts the content of this effect's other layers to a gradient mask. A BlurNode2 whose paint uses
 * a GradientBoardMaskEffect shader with DST_IN blending is added as a child after the base nodes.
 * drawChildren wraps all children in an off-screen layer, so the mask trims only what those
 * children drew. On every size change the mask node and its shader are resized to the padded area
 * and given either a two-area or a three-area gradient.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.lighteffect.GradientBoardMaskEffect;
import app.render.NodeRenderer;
import util.Logger;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 类描述：
 * <p>
 * 用于给其它Layer裁剪内容, 形成渐变Mask蒙版
 */
public class GlobalSurfaceMaskLightEffect extends BaseSurfaceLightEffect {

    // Mask Node
    public NodeRenderer.BlurNode2 maskNode; // 渐变Mask节点
    public Paint maskPaint;
    public GradientBoardMaskEffect gradientMask;

    public float maskWidth;
    public float maskHeight;

    /**
     * Gradient type codes passed to the shader: 0 for two areas and 1 for three. threeArea decides
     * which one onSizeChanged uses.
     */
    public final int firstType = 0;
    public final int secondType = 1;
    public boolean threeArea = false;

    /**
     * Bottom alpha for each area: 0 for the first area and 0.5 for the second and third.
     */
    public final float areaBottomA = 0.0f;
    public final float areaBottomB = 0.5f;
    public final float areaBottomC = 0.5f;

    /**
     * 构造函数，初始化灯效渲染器
     *
     * @param context 上下文
     */
    public GlobalSurfaceMaskLightEffect(Context context) {
        super(context, 205, 1.0f);

        // 1. 首先调用过程父类的初始化节点
        initNodes();

        // 2. 初始化渐变遮罩
        initMaskShader(context);
    }

    /**
     * 绘制子View
     *
     * @param canvas 画布
     */
    @Override
    public void drawChildren(Canvas canvas) {
        // Children are drawn into a separate layer so the DST_IN mask clears only pixels those
        // children drew; without the layer, the mask would also cut whatever lies under this
        // effect on the canvas.
        if (maskNode != null) {
            canvas.saveLayer(0F, 0F, maskNode.getWidth(), maskNode.getHeight(), null);
        }
        super.drawChildren(canvas);
        // This uses the same null check as the saveLayer call, which keeps saveLayer and restore
        // paired.
        if (maskNode != null) {
            canvas.restore();
        }
    }

    /**
     * 尺寸变化时调用
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info("GlobalSurfaceMaskLightEffect", "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + paddingLeft + ", " + paddingTop + ", " + paddingRight + ", " + paddingBottom + "]");
        // The mask area is the view minus padding: 1000 x 400 with 10 px padding on each side
        // gives 980 x 380.
        maskWidth = w - paddingLeft - paddingRight;
        maskHeight = h - paddingTop - paddingBottom;
        if (maskNode != null) {
            maskNode.setSize(maskWidth, maskHeight);
            maskNode.setCornerRadius(0, 0);
        }
        if (gradientMask != null) {
            gradientMask.setSize(maskWidth, maskHeight);
            // The two fractions passed with maskHeight differ by mode: 0.18 and 0.6 for three
            // areas, 0.32 and 0.68 for two.
            if (threeArea) {
                gradientMask.setGradientType(secondType);
                gradientMask.setThreeAreaBottomAlpha(areaBottomA, areaBottomB, areaBottomC);
                gradientMask.setAreaBottoms(maskHeight, 0.18f, 0.6f);
            } else {
                gradientMask.setGradientType(firstType);
                gradientMask.setTwoAreaBottomAlpha(areaBottomA, areaBottomB);
                gradientMask.setAreaBottoms(maskHeight, 0.32f, 0.68f);
            }
        }
    }

    /**
     * 初始化遮罩着色器
     */
    public final void initMaskShader(Context context) {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps the existing layer pixels scaled by the mask's alpha, so the transparent
        // parts of the gradient erase the children beneath.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gradientMask = new GradientBoardMaskEffect(context);
        maskPaint.setShader(gradientMask);
        maskNode = new NodeRenderer.BlurNode2(maskPaint);
        // Added after initNodes, so the mask node comes after the base nodes among the children.
        addChild(maskNode);
    }

}
