/*
 * Draws a color-plate shader through a blur node clipped to the content outline, and drives its
 * fade-in, fade-out and diffusion from numeric effect ids. The constructor only sets defaults.
 * initNodes builds the blur node, then the shader node inside it, and registers a shape listener
 * that re-lays everything out on the pre-draw after a bounds change. handleState maps ids to
 * animation groups, with the shader-refresh animation in group 2000 running alongside most of
 * them. Ids it does not know are forwarded to the EffectListeners. The fade steps and
 * setCurrentAlpha share currentAlpha, and setCurrentAlpha pushes it into the shader paint.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import animation.TimedAnimation;
import app.lighteffect.BaseColorPlateEffect;
import app.animation.AnimatedFadeDrawable;
import listener.LightPositionListener;
import logging.Logger;
import observer.EffectListener;
import app.render.NodeRenderer.BlurNode;
import app.render.NodeRenderer.PaintBaseDrawable;

/**
 * 面光效表面基类（BaseSurfaceLightEffect）
 * 组合模糊节点与色板着色器，并管理透明度进出场动画与扩散动画。
 */
public abstract class BaseSurfaceLightEffect extends BaseLightEffect {

   public AnimatedFadeDrawable diffusionNode;

   /**
    * These listeners receive bounds changes from updateNodes and any id handleState does not
    * recognize.
    */
   public final List listeners;

   public float blurRadius;

   /**
    * Blocks a repeated 1003 while a diffusion is running. It is cleared by diffusion end, exit
    * end, 1001 and 2000.
    */
   public boolean diffusionAnimating;

   /**
    * Set by 1002 and cleared by 1001, 1003, 2000 and the end of the exit animation. While it is
    * set, 1003 starts the diffusion stroke at the current alpha.
    */
   public boolean pendingExit;

   public TimedAnimation alphaExitAnimation;

   /**
    * Margin added on every side of the content rectangle for the blur and shader area.
    */
   public float outerSpread;

   public float shaderSize;

   public final float initialScale;
   public final float initialOffset;

   public final Path clipPath;

   public float maxAlpha = 1.0f;

   public float currentAlpha = 1.0f;

   public float minScale = 0.85f;
   public float maxScale = 0.9f;

   public float extraLeft = 0.0f;
   public float extraTop = 0.0f;
   public float extraRight = 0.0f;
   public float extraBottom = 0.0f;

   public final TimedAnimation shaderAnimation;

   public boolean enabled2 = true;

   public float diffusionDuration = 300.0f;

   public float diffusionDelay = 30.0f;

   public Paint shaderPaint;

   public PaintBaseDrawable shaderNode;

   public BaseColorPlateEffect shader;

   public BlurNode blurNode;

   private void initDiffusionNode() {
      this.blurNode = new BlurNode(this.blurRadius, this.shaderSize);
      // Clipping each blur draw to clipPath keeps the glow inside the content outline.
      this.blurNode.setOnPreDrawListener(canvas -> clipCanvas(canvas));
      this.addNode(this.blurNode);
   }

   private void onShaderTick(float t) {
      // The tick value is unused. Every tick simply re-runs the shader's color refresh.
      this.shader.refreshColors();
   }

   public final void initShaderNode() {
      this.shader = new BaseColorPlateEffect(this.context, this.colorPlateId, this.colorPlateScale);
      this.shaderPaint = new Paint();
      this.shaderPaint.setShader(this.shader);
      this.shaderNode = new PaintBaseDrawable(this.shaderPaint);
      this.updateShaderSize();
      // blurNode must already exist here, so initDiffusionNode has to run before initShaderNode.
      this.blurNode.addChild(this.shaderNode);
   }

   public final void updateShaderSize() {
      if(this.shader != null) {
         // 外扩距离由色板参数与模糊半径共同决定
         this.shaderSize = this.shader.getParams().scale;
         // With a scale of 1.0 and the default blurRadius of 16, outerSpread = 1.0 × 16 × 0.7 =
         // 11.2 on each side.
         this.outerSpread = this.shaderSize * this.blurRadius * 0.7f;
      }

      if(this.blurNode != null) {
         this.blurNode.setBlurRadius(this.shaderSize);
      }

   }

   public void initAnimations() {
      // The 350 here matches the divisor in onAlphaEnter. Registering under 1001 lets handleState
      // play it by id.
      TimedAnimation enterAnimation = new TimedAnimation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (fraction, delta) -> this.onAlphaEnter(fraction, delta));
      this.addEffectAt(1001, enterAnimation);
      // Registered under 1002. Its end callback stops the shader group and clears the exit and
      // diffusion flags.
      this.alphaExitAnimation = new TimedAnimation(0, 1000, new TimedAnimation.OnStartListener() {
         @Override
         public void onStart() {
            Logger.info("BaseSurfaceLightEffect", "alpha exit anim start; id:" + BaseSurfaceLightEffect.this.getId());
         }
      }, (fraction, delta) -> BaseSurfaceLightEffect.this.onAlphaExit(fraction, delta), () -> BaseSurfaceLightEffect.this.onAlphaExitEnd());
      this.addEffectAt(1002, this.alphaExitAnimation);
   }

   public final void onAlphaEnter(float v, int delta) {
      // Alpha grows by elapsed frame time, not by animation fraction. With delta 16 and maxAlpha
      // 1, each frame adds about 0.046, and the result is capped at 1.0.
      float step = (float)delta / 350.0f * this.maxAlpha;
      float alpha = Math.min(1.0f, this.currentAlpha + step);
      this.currentAlpha = alpha;
      this.setCurrentAlpha(alpha);
   }

   public final void onAlphaExit(float v, int delta) {
      // With a 1000 ms duration, delta 20 and maxAlpha 1, each frame removes 0.02. Alpha never
      // drops below 0.
      float step = (float)delta / this.alphaExitAnimation.getDuration() * this.maxAlpha;
      float alpha = Math.max(0.0f, this.currentAlpha - step);
      this.currentAlpha = alpha;
      this.setCurrentAlpha(alpha);
   }

   public final void onAlphaExitEnd() {
      Logger.info("BaseSurfaceLightEffect", "alpha exit anim end; id:" + this.getId());
      this.pendingExit = false;
      // Stopping group 2000 ends the per-tick shader color refresh once the fade-out is done.
      this.stopGroup(2000);
      this.diffusionAnimating = false;
   }

   public void initNodes() {
      this.initDiffusionNode();
      this.initShaderNode();
      // updateNodes runs from the pre-draw hook whenever bounds have been marked dirty.
      this.setOnShapeChangedListener(() -> this.updateNodes());
      this.setOnPositionChangedListener(new LightPositionListener(this));
      this.shaderAnimation.setRepeat(1, -1);
      this.addEffectAt(2000, this.shaderAnimation);
   }

   public final void clipCanvas(Canvas canvas) {
      canvas.clipPath(this.clipPath);
   }

   public final void clipDiffusionCanvas(Canvas canvas) {
      canvas.clipPath(this.clipPath);
   }

   public final void updateNodes() {
      // The blur and shader areas grow by outerSpread per side. Content at (20,40), sized
      // 1000×500, with a spread of 11.2 places the blur node at (8.8,28.8) and sizes it
      // 1022.4×522.4. Listeners and the diffusion node get the unexpanded rectangle.
      this.blurNode.setPosition(this.getContentLeft() - this.outerSpread, this.getContentTop() - this.outerSpread);
      this.blurNode.setSize(this.getContentWidth() + this.outerSpread * 2.0f, this.getContentHeight() + this.outerSpread * 2.0f);
      this.shaderNode.setSize(this.getContentWidth() + this.outerSpread * 2.0f, this.getContentHeight() + this.outerSpread * 2.0f);
      this.shader.setViewSize(this.getContentWidth() + this.outerSpread * 2.0f, this.getContentHeight() + this.outerSpread * 2.0f);
      this.shader.setTouchPosition(this.getScreenWidth(), this.getScreenHeight());
      this.shader.refreshColors();
      // Rebuilds clipPath in place with no inset, so both clip callbacks follow the current
      // outline.
      this.buildPath(this.clipPath, 0.0f);
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         EffectListener listener = (EffectListener)iterator.next();
         listener.onBoundsChanged(this.getContentLeft(), this.getContentTop(), this.getContentWidth(), this.getContentHeight());
      }

      if(this.diffusionNode != null) {
         this.diffusionNode.setCenter(0.0f, 0.0f);
         this.diffusionNode.setSize2(this.getContentWidth(), this.getContentHeight());
         this.diffusionNode.setPosition(this.getContentLeft(), this.getContentTop());
         this.diffusionNode.setSize(this.getContentWidth(), this.getContentHeight());
      }

   }

   public void addListener2(EffectListener listener) {
      if(listener != null) {
         this.listeners.add(listener);
      }

   }

   public void setCurrentAlpha(float v) {
      this.currentAlpha = v;
      if(this.shaderPaint != null) {
         // The float alpha becomes 0–255 by truncation, so 0.5 gives 127.
         this.shaderPaint.setAlpha((int)(v * 255.0f));
      }

   }

   public void setHdr(float strength) {
      if (this.blurNode != null) {
         this.blurNode.setBlurStrength(strength);
         Logger.info("BaseSurfaceLightEffect", "setHdr:" + strength);
      }
      else {
         Logger.warn("BaseSurfaceLightEffect", "setHdr but mBlurNode is null");
      }
   }

   @Override
   public void draw(Canvas canvas) {
      // Drawing into an offscreen layer lets the children's clips and blends combine before the
      // result reaches the canvas. restore balances the save.
      canvas.saveLayer(0.0f, 0.0f, (float)canvas.getWidth(), (float)canvas.getHeight(), null);
      super.draw(canvas);
      canvas.restore();
   }

   public void handleState(int id) {
      switch(id) {
         case 1001:
            this.pendingExit = false;
            this.diffusionAnimating = false;
            this.playGroup(1001);
            this.playTogether(2000);
            break;
         case 1002:
            this.pendingExit = true;
            this.playTogether(1002);
            break;
         case 1003:
            // Ignores 1003 while a diffusion is already running.
            if(this.diffusionAnimating) {
               return;
            }

            if(this.diffusionNode != null) {
               this.diffusionNode.applyScale(0.0f);
               this.diffusionNode.applyOuterRadius(0.0f);
               if(this.pendingExit) {
                  // After an exit has started, the stroke resumes from the current alpha instead
                  // of from zero.
                  this.diffusionNode.setStrokeWidth(this.currentAlpha);
               } else {
                  this.diffusionNode.setStrokeWidth(0.0f);
               }
            }

            // The delay is raised to 60 for the diffusion and set to 30 again in onDiffusionEnd.
            this.getCurrentEffect().setDelay(60);
            this.diffusionAnimating = true;
            this.setCurrentAlpha(this.maxAlpha);
            this.playGroup(1003);
            this.pendingExit = false;
            this.playTogether(2000);
            break;
         case 1004:
            this.setCurrentAlpha(this.maxAlpha);
            this.playTogether(1004);
            this.playTogether(2000);
            break;
         case 1005:
            this.playTogether(1005);
            break;
         case 2000:
            this.pendingExit = false;
            this.diffusionAnimating = false;
            this.playGroup(2000);
            break;
         default:
            // Unrecognized ids, 1006 for example, reach every listener through onCustomEvent.
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
               EffectListener listener = (EffectListener)iterator.next();
               listener.onCustomEvent(id);
            }
      }

   }

   public BaseSurfaceLightEffect(Context context) {
      // Uses color plate 201 at scale 1.0 by default.
      this(context, 201, 1.0f);
   }

   public BaseSurfaceLightEffect(Context context, int colorPlateId, float colorPlateScale) {
      super(context);
      this.blurRadius = 16.0f;
      this.clipPath = new Path();
      this.initialScale = 1.0f;
      this.initialOffset = 0.0f;
      this.listeners = new ArrayList();
      // The very long duration keeps the color refresh ticking for as long as group 2000 plays.
      this.shaderAnimation = new TimedAnimation(0, 1000000, value -> this.onShaderTick(value));
      this.colorPlateId = colorPlateId;
      this.colorPlateScale = colorPlateScale;
   }

   public void startDiffusion(TimedAnimation.AnimationTaskListener listener) {
      // Each call creates and adds a new diffusion node, clipped to the same outline as the blur
      // node. The caller's listener is wrapped so the flag and delay are reset before it runs.
      this.diffusionNode = new AnimatedFadeDrawable(this.context);
      this.diffusionNode.applyScale(1.0f);
      this.diffusionNode.applyOuterRadius(1.0f);
      this.diffusionNode.setOnPreDrawListener(canvas -> this.clipDiffusionCanvas(canvas));
      this.addNode(this.diffusionNode);
      TimedAnimation.AnimationTaskListener endListener = new TimedAnimation.AnimationTaskListener() {
         @Override
         public void onEnd() {
            BaseSurfaceLightEffect.this.onDiffusionEnd(listener);
         }
      };
      this.diffusionNode.startAnimation(this, endListener);
   }

   public final void onDiffusionEnd(TimedAnimation.AnimationTaskListener listener) {
      Logger.info("BaseSurfaceLightEffect", "diffusion in animation end; id:" + this.getId());
      this.diffusionAnimating = false;
      this.getCurrentEffect().setDelay(30);
      // A null listener is allowed. The state reset still happens.
      if(listener != null) {
         listener.onEnd();
      }

   }
}
