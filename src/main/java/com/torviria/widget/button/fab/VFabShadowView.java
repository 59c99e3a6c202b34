/*
 * Draws the fallback shadow of the floating button. It paints a single circle with a transparent
 * fill and a blurred shadow layer in the shadow colour at 40% alpha, offset 4 dp right and 12 dp
 * down. Nothing is drawn until setShadowColor has been called and onSizeChanged has given the view
 * a positive size.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VPixelUtils;

/**
 * 阴影层
 */
public class VFabShadowView extends View {
    public Context context;
    public float radius;
    public int shadowColor;
    // 阴影的 y 方向偏移
    public final int shadowDy = VPixelUtils.dp2Px(12);
    // 阴影的 x 方向偏移
    public final int shadowDx = VPixelUtils.dp2Px(4);
    public float width;
    public float height;
    public boolean hasShadowColor = false;
    public Paint paint;

    public VFabShadowView(Context context) {
        this(context, null);
    }

    public VFabShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFabShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 取色 带 透明度
     */
    public int withAlpha(int color, int alpha) {
        // alpha 0 ~100 因为 颜色alpha 0 ~ 255 所以 需要转换
        double a = 2.55 * alpha;
        // The alpha is a percentage: 40 becomes round(102.0) = 102, and the colour's own alpha is
        // dropped.
        return Color.argb((int) Math.round(a), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 创建paint
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setStyle(Paint.Style.FILL); // 设置实心
        // The transparent fill means the circle body itself adds no colour.
        paint.setColor(Color.TRANSPARENT);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        initPaint();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        // onDraw centres the circle at (radius, radius), which fits because VFabButton lays this
        // view out as a fabSize square.
        radius = width / 2;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Once a colour arrives the flag stays set, which unlocks drawing in onDraw.
        hasShadowColor = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 圆形投影
        if (width > 0 && height > 0 && hasShadowColor) {
            // 阴影模糊半径按比例缩放
            paint.setShadowLayer(radius * VFabButton.shadowScale, shadowDx, shadowDy, withAlpha(shadowColor, 40));
            // For example, width 138 gives radius 69 and a blur of 48.3 px from the shared
            // shadowScale.
            canvas.drawCircle(radius, radius, radius, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize(w, h);
    }
}
