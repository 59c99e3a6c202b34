/*
 * Holds the shape state shared by light effects and derives a content rectangle from it: padding,
 * corner radius, an optional custom path and an optional bounds override. Each content-edge getter
 * takes the first source present, in this order: bounds override, then custom-path bounds, then
 * view size minus padding. The path builders and buildShapeData turn that rectangle into a rounded
 * outline or sample it into points. A size change refreshes the screen size and marks bounds
 * dirty. The next pre-draw then notifies the shape listener and clears the flag.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.ArrayList;

import app.effect.BaseCanvasEffect;
import geometry.PathUtils;
import app.render.ShapeData;

/**
 * 面光效基类（BaseLightEffect）
 * 提供形状管理、内边距配置、内容区域计算和屏幕尺寸获取。
 */
public abstract class BaseLightEffect extends BaseCanvasEffect {

   public boolean hasBorder;
   public float borderWidth;
   public boolean smoothCorners;

   public int paddingLeft;
   public int paddingTop;
   public int paddingRight;
   public int paddingBottom;

   public boolean reverse = false;

   public Path customPath = null;

   public final RectF customBounds = new RectF();

   public RectF boundsOverride = null;
   public Path cachedPath = null;
   public float cornerRadius = 0.0f;

   public boolean needsBoundsUpdate = true;
   public OnShapeChangedListener shapeChangedListener = null;
   public OnPositionChangedListener positionChangedListener = null;
   public WindowManager windowManager = null;
   /**
    * These defaults stay in use until window metrics can be read, which needs a context or a
    * window manager.
    */
   public int screenWidth = 1080;
   public int screenHeight = 2400;
   public int colorPlateId = -1;
   public float colorPlateScale = 1.0f;

   /**
    * The size arguments are ignored. Screen size is taken from the current window bounds, and the
    * WindowManager is looked up once and cached.
    */
   private void updateScreenSize(int w, int h, int oldw, int oldh) {
      needsBoundsUpdate = true;
      if (windowManager == null && context != null) {
         windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      }
      if (windowManager != null) {
         WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
         Rect bounds = metrics.getBounds();
         screenWidth = bounds.width();
         screenHeight = bounds.height();
      }
   }

   private void dispatchPreDraw(Canvas canvas) {
      // The flag is cleared only when a listener is present. A bounds change made before a
      // listener is registered is therefore still delivered on the first draw after registration.
      if (needsBoundsUpdate && shapeChangedListener != null) {
         shapeChangedListener.onShapeChanged();
         needsBoundsUpdate = false;
      }
   }

   public void setReverse(boolean r) {
      this.reverse = r;
   }

   public BaseLightEffect(Context context) {
      super(context);
      // Size-change and pre-draw callbacks are routed to the private handlers above.
      setOnSizeChangedListener((w, h, ow, oh) -> updateScreenSize(w, h, ow, oh));
      setOnPreDrawListener(canvas -> dispatchPreDraw(canvas));
   }

   public float getContentBottom() {
      // Example: with no override or custom path, height 2400 and paddingBottom 40 give a bottom
      // of 2360.
      return this.boundsOverride != null ? this.boundsOverride.bottom : (this.customPath != null ? this.customBounds.bottom : (float)(this.height - this.paddingBottom));
   }

   /**
    * Reuses the caller's path when one is given. A custom path is copied as it is and inset is
    * ignored. Otherwise each edge moves inward by inset, so a content left of 20 with inset 4
    * starts at 24.
    */
   public Path buildPath(Path path, float inset) {
      if(path == null) {
         path = new Path();
      }

      if(this.customPath != null) {
         path.reset();
         path.set(this.customPath);
      } else if(this.smoothCorners) {
         PathUtils.addRoundRect(path, this.getContentLeft() + inset, this.getContentTop() + inset, this.getContentRight() - inset, this.getContentBottom() - inset, this.cornerRadius, true, true, true, true);
      } else {
         path.reset();
         path.addRoundRect(this.getContentLeft() + inset, this.getContentTop() + inset, this.getContentRight() - inset, this.getContentBottom() - inset, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
      }

      return path;
   }

   /**
    * Same as buildPath, but always uses the standard Path round rectangle, even when smoothCorners
    * is set.
    */
   public Path buildPlainPath(Path path, float inset) {
      if(path == null) {
         path = new Path();
      }

      if(this.customPath != null) {
         path.reset();
         path.set(this.customPath);
      } else {
         path.reset();
         path.addRoundRect(this.getContentLeft() + inset, this.getContentTop() + inset, this.getContentRight() - inset, this.getContentBottom() - inset, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
      }

      return path;
   }

   public float getContentHeight() {
      return this.boundsOverride != null?this.boundsOverride.height():(this.customPath != null?this.customBounds.height():(float)(this.height - this.paddingTop - this.paddingBottom));
   }

   public float getContentLeft() {
      return this.boundsOverride != null?this.boundsOverride.left:(this.customPath != null?this.customBounds.left:(float)this.paddingLeft);
   }

   /**
    * Without a custom path, the shared cachedPath is rebuilt from the current content rectangle on
    * every call. The path is then flattened into a list of points for ShapeData. withReverse
    * decides whether the reverse flag is passed along.
    */
   public ShapeData buildShapeData(float from, float to, boolean withReverse) {
      ShapeData shapeData = new ShapeData();
      Path path = this.customPath;
      if(path == null) {
         if(this.cachedPath == null) {
            this.cachedPath = new Path();
         }

         if(this.smoothCorners) {
            PathUtils.addRoundRect(this.cachedPath, this.getContentLeft(), this.getContentTop(), this.getContentRight(), this.getContentBottom(), this.cornerRadius, true, true, true, true);
         } else {
            this.cachedPath.reset();
            this.cachedPath.addRoundRect(this.getContentLeft(), this.getContentTop(), this.getContentRight(), this.getContentBottom(), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
         }

         path = this.cachedPath;
      }

      ArrayList points = new ArrayList();
      PathUtils.collectPoints(path, points);
      // The array is sized exactly, so toArray fills it in place instead of allocating a new one.
      Float[] pointArray = new Float[points.size()];
      if(withReverse) {
         shapeData.setPoints((Float[])points.toArray(pointArray), from, to, this.reverse);
      } else {
         shapeData.setPointsPlain((Float[])points.toArray(pointArray), from, to);
      }

      return shapeData;
   }

   public float getContentRight() {
      return this.boundsOverride != null?this.boundsOverride.right:(this.customPath != null?this.customBounds.right:(float)(this.width - this.paddingRight));
   }

   public int getScreenHeight() {
      return this.screenHeight;
   }

   public int getScreenWidth() {
      return this.screenWidth;
   }

   public float getContentTop() {
      return this.boundsOverride != null?this.boundsOverride.top:(this.customPath != null?this.customBounds.top:(float)this.paddingTop);
   }

   public float getContentWidth() {
      return this.boundsOverride != null?this.boundsOverride.width():(this.customPath != null?this.customBounds.width():(float)(this.width - this.paddingLeft - this.paddingRight));
   }

   /**
    * The path must be non-null. Its bounds are captured once here, so later edits to the same Path
    * object do not move customBounds. Clearing boundsOverride lets the custom bounds take effect.
    */
   public void setCustomPath(Path path) {
      this.customPath = path;
      path.computeBounds(this.customBounds);
      this.boundsOverride = null;
      this.needsBoundsUpdate = true;
   }

   public void setOnPositionChangedListener(BaseLightEffect.OnPositionChangedListener listener) {
      this.positionChangedListener = listener;
   }

   public void setOnShapeChangedListener(BaseLightEffect.OnShapeChangedListener listener) {
      this.shapeChangedListener = listener;
   }

   /**
    * Declares no methods. It only serves as the type of the stored listener.
    */
   public interface OnPositionChangedListener {

   }

   public interface OnShapeChangedListener {

      void onShapeChanged();
   }
}
