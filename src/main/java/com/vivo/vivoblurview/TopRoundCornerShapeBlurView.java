/*
 * Blur view that draws its blurred image with only the top corners rounded. The constructor reads
 * the blur radius, overlay color and corner size from attributes, using a default style.
 * drawRoundCornerBlur stretches the blurred bitmap over the view, then paints the overlay color in
 * the same shape on top of it.
 */
package com.vivo.vivoblurview;

import com.vivo.findphone.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TopRoundCornerShapeBlurView extends RealtimeBlurView {
    public float corner;

    public Paint paint = new Paint();
    public RectF rect = new RectF();

    public TopRoundCornerShapeBlurView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopRoundCornerShapeBlurView,0,R.style.HalfRoundCornerShapeBlurView);
        // The blur radius defaults to 10dp converted to pixels, which is 30px at density 3.0. The
        // corner defaults to 0, which gives square corners.
        blurRadius = typedArray.getDimension(R.styleable.TopRoundCornerShapeBlurView_half_round_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F,
                        context.getResources().getDisplayMetrics()));
        overlayColor = typedArray.getColor(R.styleable.TopRoundCornerShapeBlurView_half_round_overlay_color, 0xAAFFFFFF);
        corner = typedArray.getDimension(R.styleable.TopRoundCornerShapeBlurView_half_round_corner, 0);
        typedArray.recycle();
    }

    public float getCorner(){
        return corner;
    }
    public void setCorner(float corner){
        this.corner = corner;
        // invalidate schedules a redraw so that the new corner size shows on the next frame.
        invalidate();
    }

    @Override
    public void drawRoundCornerBlur(Canvas canvas, Bitmap renderEffect, int overlayColor) {
        if(renderEffect == null){
            return ;
        }
        rect.right = getWidth();
        rect.bottom = getHeight();
        paint.reset();
        paint.setAntiAlias(true);
        Shader shader = new BitmapShader(renderEffect, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales the bitmap to fill the view: a 100x75 bitmap in a 400x300 view is scaled 4x on
        // both axes. The division is done in floats because rect.width() returns a float.
        matrix.postScale(rect.width() / renderEffect.getWidth(), rect.height() / renderEffect.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The rect extends corner pixels below the view's bottom, which is where the bottom arcs
        // fall, so inside the view only the top corners look rounded.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight() + corner);
        canvas.drawRoundRect(rectF, corner, corner, paint);

        // Resetting the paint removes the bitmap shader, so this pass fills the shape with the
        // overlay color only.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(overlayColor);
        RectF bgRectF = new RectF(0, 0, getWidth(), getHeight() + corner);
        canvas.drawRoundRect(bgRectF, corner, corner, paint);
    }
}
