/*
 * Draws a color-plate shader through a blur node that reaches a fixed spread beyond the content
 * rectangle on every side, plus an optional diffusion node over the same area. initNodes has to
 * create the shader before the blur node, because the blur node reads the shader's scale and takes
 * the shader node as its child. updateNodes lays the nodes out from the content getters and
 * refreshes the shader colors. The blur radius, depth and alpha setters forward to the blur node,
 * so they work only after initNodes.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import animation.TimedAnimation;
import app.lighteffect.BaseColorPlateEffect;
import app.animation.AnimatedFadeDrawable;
import listener.OuterGrowPositionListener;
import app.render.NodeRenderer.BlurNode;
import app.render.NodeRenderer.PaintBaseDrawable;

public abstract class ColorPlateBasedOuterGrowLightEffect extends BaseOuterGrowEffect {

   public BlurNode blurNode = null;
   public PaintBaseDrawable shaderNode = null;
   public BaseColorPlateEffect shader = null;
   public Paint shaderPaint = null;
   public AnimatedFadeDrawable diffusionNode;

   public float spread;

   /**
    * Twice spread: the total amount by which each dimension grows.
    */
   public float fullSpread;

   public final void initBlurNode() {
      this.blurNode = new BlurNode(16.0f, this.shader.getParams().scale);
      // The blur node receives offsets of minus spread together with SRC_IN blending.
      this.blurNode.setBlendMode(-this.spread, -this.spread, BlendMode.SRC_IN);
      this.addNode(this.blurNode);
      this.blurNode.addChild(this.shaderNode);
   }

   public final void initShader() {
      this.shader = new BaseColorPlateEffect(this.context, this.colorPlateId, this.colorPlateScale);
      this.shaderPaint = new Paint();
      this.shaderPaint.setShader(this.shader);
      this.shaderNode = new PaintBaseDrawable(this.shaderPaint);
   }

   public void setBlurRadius(float radius) {
      this.blurNode.setBlurRadius(radius);
   }

   public void setBlurDepth(float depth) {
      this.blurNode.setColorScale(depth);
   }

   public ColorPlateBasedOuterGrowLightEffect(Context context, int colorPlateId, float colorPlateScale, float v) {
      super(context);
      this.colorPlateId = colorPlateId;
      this.colorPlateScale = colorPlateScale;
      this.spread = v;
      // A spread of 24 gives a fullSpread of 48.
      this.fullSpread = v * 2.0f;
   }

   public void initNodes() {
      this.initShader();
      this.initBlurNode();
      this.setOnPositionChangedListener(new OuterGrowPositionListener(this));
   }

   public void setBlurAlpha(float alpha) {
      this.blurNode.setBlurStrength(alpha);
   }

   public void resetShader() {
      this.shader.refreshColors();
   }

   public void startDiffusion(TimedAnimation.AnimationTaskListener listener) {
      this.diffusionNode = new AnimatedFadeDrawable(this.context);
      this.diffusionNode.applyScale(1.0f);
      this.diffusionNode.applyOuterRadius(1.0f);
      this.diffusionNode.setAlpha(1);
      this.addNode(this.diffusionNode);
      this.diffusionNode.startAnimation(this, listener);
   }

   public void updateNodes() {
      // Content at (100,200), sized 400×300, with spread 24 places the blur node at (76,176) and
      // sizes it 448×348. The diffusion center (24,24) then marks the content origin inside the
      // expanded node.
      this.blurNode.setPosition(this.getContentLeft() - this.spread, this.getContentTop() - this.spread);
      this.blurNode.setSize(this.getContentWidth() + this.fullSpread, this.getContentHeight() + this.fullSpread);
      this.shaderNode.setSize(this.getContentWidth() + this.fullSpread, this.getContentHeight() + this.fullSpread);
      this.shader.setViewSize(this.getContentWidth() + this.fullSpread, this.getContentHeight() + this.fullSpread);
      this.shader.setTouchPosition(this.getScreenWidth(), this.getScreenHeight());
      if(this.diffusionNode != null) {
         this.diffusionNode.setCenter(this.spread, this.spread);
         this.diffusionNode.setSize2(this.getContentWidth(), this.getContentHeight());
         this.diffusionNode.setPosition(this.getContentLeft() - this.spread, this.getContentTop() - this.spread);
         this.diffusionNode.setSize(this.getContentWidth() + this.fullSpread, this.getContentHeight() + this.fullSpread);
      }

      this.shader.refreshColors();
   }
}
