// Stand-in for the blur view library's live blur view (com.vivo.vivoblurview.RealtimeBlurView). The live capture and blur of what
// lies behind the view is not rebuilt: the view draws its overlay color in its shape (drawRoundCornerBlur, over a transparent
// bitmap), so the content under it shows through the overlay.
package com.vivo.vivoblurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public float blurRadius;
    public int overlayColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap clearBitmap;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearBitmap == null) {
            clearBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        drawRoundCornerBlur(canvas, clearBitmap, overlayColor);
    }

    /** Draws the blurred bitmap and the overlay color over the view. */
    public void drawRoundCornerBlur(Canvas canvas, Bitmap blurred, int overlayColor) {
        paint.setColor(overlayColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
