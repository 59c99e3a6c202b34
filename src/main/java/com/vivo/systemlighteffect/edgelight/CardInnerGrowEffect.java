/*
 * Draws an inner light from one outline layer, inset by the padding and rounded by cornerRadius,
 * and clips all drawing to that same rounded rectangle. outlineLayer is assigned only in
 * fillNodes, yet it is dereferenced right after super(context), where the size-change and pre-draw
 * hooks are wired to updateScreenSize and dispatchPreDraw. A 50000-unit timed animation refreshes
 * the node provider on each step and hands it to every node.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import com.vivo.systemlighteffect.base.BaseInnerLightEffect;

import e7.InnerNodeProvider;

import app.paint.ShapePainter;

import r6.LightNode;
import r6.OutlineLayer;

import animation.TimedAnimation;

import java.util.ArrayList;

import w6.NodeProvider;

public class CardInnerGrowEffect extends BaseInnerLightEffect {
    public OutlineLayer outlineLayer;
    public final Path clipPath = new Path();

    public CardInnerGrowEffect(Context context) {
        super(context);
        outlineLayer.content.setOnSizeChangedListener(this::updateScreenSize);
        outlineLayer.content.setOnPreDrawListener(this::dispatchPreDraw);
        addAnimation(new TimedAnimation(0, 50000, this::updateProgress));
    }

    /**
     * The provider is updated once per step before any node reads it, so all nodes see the same
     * state.
     */
    private void updateProgress(float value) {
        nodeProvider.update();

        for (int i = 0; i < nodes.size(); ++i) {
            LightNode node = nodes.get(i);
            node.updateWith(nodeProvider);
        }
    }

    /**
     * The layer bounds get the inset size while the clip path gets the inset edges: at width 1080
     * with left and right padding 20, the layer width is 1040 and the clip's right edge is 1060.
     */
    public final void updateScreenSize(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        outlineLayer.setBounds(
                paddingLeft, paddingTop,
                newWidth - paddingRight - paddingLeft,
                newHeight - paddingBottom - paddingTop,
                cornerRadius);
        clipPath.reset();
        clipPath.addRoundRect(paddingLeft, paddingTop, newWidth - paddingRight,
                newHeight - paddingBottom, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * Clipping to the inset rounded rectangle keeps the outline's drawing inside the card shape.
     */
    public final void dispatchPreDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
    }

    @Override
    public NodeProvider createNodeProvider() {
        return new InnerNodeProvider();
    }

    @Override
    public void fillNodes(ArrayList<LightNode> nodes) {
        outlineLayer = new OutlineLayer(new ShapePainter(context));
        nodes.add(outlineLayer);
    }
}
