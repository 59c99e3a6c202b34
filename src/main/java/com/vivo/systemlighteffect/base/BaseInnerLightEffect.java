/*
 * Keeps a white-filled blur node and a subclass-supplied list of light nodes sized to the view's
 * padded area. The constructor creates the blur node, lets the subclass fill the node list, then
 * gives every node the border, corner and provider settings before adding its view. Each size
 * change recomputes the inner width and height, moves and resizes the blur node, and resizes every
 * light node to match.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;

import light.LightNode;
import logging.Logger;
import provider.NodeProvider;
import app.render.NodeRenderer.BlurNode2;

public abstract class BaseInnerLightEffect extends BaseLightEffect {

   public BlurNode2 blurNode;

   public float nodeHeight;

   public float nodeWidth;

   public final ArrayList nodes = new ArrayList();

   /**
    * Java runs this initializer while the base constructor is still working, so createNodeProvider
    * implementations cannot rely on their own subclass fields being set yet.
    */
   public final NodeProvider nodeProvider = this.createNodeProvider();

   public BaseInnerLightEffect(Context context) {
      super(context);
      // fillNodes is reached from here, during construction, so it runs under the same restriction
      // as createNodeProvider.
      this.initNodes();
   }

   private void initNodes() {
      Paint paint = new Paint();
      // -1 is the color int 0xFFFFFFFF, which is opaque white.
      paint.setColor(-1);
      paint.setStyle(Paint.Style.FILL);
      this.blurNode = new BlurNode2(paint);
      this.blurNode.setUseReflection(this.smoothCorners);
      this.fillNodes(this.nodes);

      for(int i = 0; i < this.nodes.size(); ++i) {
         LightNode node = (LightNode)this.nodes.get(i);
         node.setBorder(this.hasBorder, this.borderWidth);
         node.setupNode(this.context, this.smoothCorners);
         // Every node gets the same provider instance, created once per effect.
         node.setProvider(this.nodeProvider);
         this.addNode(node.view);
      }

   }

   public abstract NodeProvider createNodeProvider();

   public abstract void fillNodes(ArrayList nodes);

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // With w=1080, paddingLeft=20 and paddingRight=20, nodeWidth is 1080-20-20 = 1040.
      this.nodeWidth = (float)(w - this.paddingLeft - this.paddingRight);
      this.nodeHeight = (float)(h - this.paddingTop - this.paddingBottom);
      Logger.info("BaseInnerLightEffect", "[onSizeChanged] w=" + w + ", h=" + h + ", mBaseNodeWidth=" + this.nodeWidth + ", mBaseNodeHeight=" + this.nodeHeight);
      this.blurNode.setSize(this.nodeWidth, this.nodeHeight);
      this.blurNode.setPosition((float)this.paddingLeft, (float)this.paddingTop);
      BlurNode2 node = this.blurNode;
      float radius = this.cornerRadius;
      // The same radius on both axes gives circular corners.
      node.setCornerRadius(radius, radius);

      for(int i = 0; i < this.nodes.size(); ++i) {
         LightNode lightNode = (LightNode)this.nodes.get(i);
         lightNode.setSize(this.nodeWidth, this.nodeHeight);
      }

   }
}
