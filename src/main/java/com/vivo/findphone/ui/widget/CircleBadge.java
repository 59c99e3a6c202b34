/*
 * Draws a filled, anti-aliased circle centred in a fixed 8dp square. It scales the view in or out
 * over 250 ms through two "scale" property animators. The constructor reads the colour and radius
 * attributes, then builds the paint and both animators once; setColor and setRadius later change
 * what onDraw paints.
 */
package com.vivo.findphone.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.findphone.R;
import com.vivo.findphone.Styleables;

public class CircleBadge extends View {
    private Paint paint;

    private int fillColor;

    private int radius;

    private ObjectAnimator showAnimator;

    private ObjectAnimator hideAnimator;

    private PathInterpolator interpolator;

    public CircleBadge(Context context) {
        this(context, null);
    }

    public CircleBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attribute index 0 is the fill colour and index 1 the radius, with resource defaults when
     * they are missing. The default 4dp radius gives an 8dp circle that exactly fills the measured
     * size.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.fp_circleBadge);

        fillColor = a.getColor(0, getResources().getColor(R.color.fp_f41222));
        radius = a.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.fp_4dp));
        a.recycle();

        paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The "scale" property name makes each animator call setScale, from 0 to 1 for show and
        // from 1 to 0 for hide.
        showAnimator = ObjectAnimator.ofFloat(this, "scale", 0, 1);
        hideAnimator = ObjectAnimator.ofFloat(this, "scale", 1, 0);

        // PathInterpolator needs API 21, so older devices keep the animators' default
        // interpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);

            showAnimator.setInterpolator(interpolator);
            hideAnimator.setInterpolator(interpolator);
        }

        showAnimator.setDuration(250);
        hideAnimator.setDuration(250);
    }

    public void show() {
        // The view is made VISIBLE first so that the growing scale from 0 to 1 is drawn.
        setVisibility(VISIBLE);

        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    public void hide() {
        setVisibility(GONE);

        if (hideAnimator != null) {
            hideAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The incoming measure specs are overridden, so the view always measures 8dp by 8dp
        // whatever its layout parameters say. A radius above 4dp therefore reaches past the view's
        // bounds.
        setMeasuredDimension(getResources().getDimensionPixelOffset(R.dimen.fp_8dp),
                getResources().getDimensionPixelOffset(R.dimen.fp_8dp));
    }

    public void setColor(int color) {
        fillColor = color;

        if (paint != null) {
            paint.setColor(fillColor);
            invalidate();
        }
    }

    /**
     * The new radius applies on the next draw, which invalidate requests; the measured size stays
     * 8dp.
     */
    public void setRadius(int radius) {
        this.radius = radius;

        invalidate();
    }

    public void setScale(float percent) {
        setScaleX(percent);
        setScaleY(percent);
    }
}
