/*
 * Draws the base light effect clipped to the shape of an icon. draw opens a layer the size of the
 * padded area and lets the base class draw into it. It then renders the icon drawable into a
 * cached bitmap and paints that bitmap with DST_IN, so the effect stays only where the icon has
 * alpha. iconDrawable is a public field set from outside; while it is null, the effect draws
 * without clipping. onSizeChanged keeps the icon size equal to the view minus padding.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import util.Logger;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * Desc: 图标灯效
 */
public class IconSurfaceLightEffect extends BaseSurfaceLightEffect {

    // 控制图标
    public Drawable iconDrawable;
    public float iconWidth;
    public float iconHeight;
    /**
     * Created in the constructor after initNodes. DST_IN uses only the source alpha, so the icon's
     * own colors never show.
     */
    public final Paint maskPaint;

    public Bitmap iconBitmap;
    public Canvas bitmapCanvas;

    public IconSurfaceLightEffect(Context context) {
        super(context, 101, 1.5f);

        // 1. 首先调用过程父类的初始化节点
        initNodes();
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to the saved count pops this layer even if super.draw leaves extra saves
        // behind.
        int saveCount = canvas.saveLayer(0, 0, iconWidth, iconHeight, null);
        super.draw(canvas);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
            Bitmap bitmapDrawable = getDrawableAsBitmap();
            if (bitmapDrawable != null) {
                canvas.drawBitmap(bitmapDrawable, 0, 0, maskPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both sizes stay 0 until the first size change; for example, 200 x 200 with 8 px padding
        // on every side gives a 184 x 184 icon.
        iconWidth = w - paddingLeft - paddingRight;
        iconHeight = h - paddingTop - paddingBottom;
    }

    /**
     * The bitmap and its canvas are created at the first size seen and recreated when the size
     * changes; a zero size makes createBitmap throw.
     */
    public final Bitmap getDrawableAsBitmap() {
        if (iconDrawable == null) {
            Logger.warn("IconSurfaceLightEffect", "getDrawableAsBitmap mIconDrawable is null");
            return null;
        }
        if (iconBitmap == null || iconBitmap.getWidth() != (int) iconWidth
                || iconBitmap.getHeight() != (int) iconHeight) {
            iconBitmap = Bitmap.createBitmap((int) iconWidth, (int) iconHeight, Bitmap.Config.ARGB_8888);
            bitmapCanvas = null;
        }
        if (bitmapCanvas == null) {
            bitmapCanvas = new Canvas(iconBitmap);
        }
        iconDrawable.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
        // The bitmap is cleared before drawing, so earlier contents do not stay under transparent
        // icon pixels.
        iconBitmap.eraseColor(0);
        iconDrawable.draw(bitmapCanvas);
        return iconBitmap;
    }

}
