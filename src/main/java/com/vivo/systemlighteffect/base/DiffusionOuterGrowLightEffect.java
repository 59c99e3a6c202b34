/*
 * Manages a single diffusion node for an outer-grow effect. The node covers the content rectangle
 * grown by spread on every side. startDiffusion creates and attaches a new node and starts it with
 * the caller's listener. updateNodes does nothing until that has happened.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;

import animation.TimedAnimation;
import app.animation.AnimatedFadeDrawable;

public abstract class DiffusionOuterGrowLightEffect extends BaseOuterGrowEffect {

   public AnimatedFadeDrawable diffusionNode;

   public float spread;

   public float fullSpread;

   public void startDiffusion(TimedAnimation.AnimationTaskListener listener) {
      this.diffusionNode = new AnimatedFadeDrawable(this.context);
      this.diffusionNode.applyScale(1.0f);
      this.diffusionNode.applyOuterRadius(1.0f);
      this.addNode(this.diffusionNode);
      this.diffusionNode.startAnimation(this, listener);
   }

   public DiffusionOuterGrowLightEffect(Context context, int colorPlateId, float colorPlateScale, float spread) {
      super(context);
      this.colorPlateId = colorPlateId;
      this.colorPlateScale = colorPlateScale;
      this.spread = spread;
      // A spread of 24 gives a fullSpread of 48, so a 400-wide content area becomes a 448-wide
      // node.
      this.fullSpread = spread * 2.0f;
   }

   public void updateNodes() {
      if(this.diffusionNode != null) {
         // The center (spread, spread) is the content origin inside the expanded node.
         this.diffusionNode.setCenter(this.spread, this.spread);
         this.diffusionNode.setSize2(this.getContentWidth(), this.getContentHeight());
         this.diffusionNode.setPosition(this.getContentLeft() - this.spread, this.getContentTop() - this.spread);
         this.diffusionNode.setSize(this.getContentWidth() + this.fullSpread, this.getContentHeight() + this.fullSpread);
      }

   }
}
