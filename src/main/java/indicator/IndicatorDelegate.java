package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * Base for drawing a progress indicator; drawIndicator only prepares the canvas, and subclasses
 * draw track and segments after that.
 */
public abstract class IndicatorDelegate {
    public IndicatorDrawable drawable;

    public IndicatorSpec spec;

    /**
     * The spec is held by reference, so later changes to it show up on the next draw.
     */
    public IndicatorDelegate(IndicatorSpec indicatorSpec) {
        spec = indicatorSpec;
    }

    public void setDrawable(@NonNull IndicatorDrawable drawable) {
        this.drawable = drawable;
    }

    public abstract void drawTrack(@NonNull Canvas canvas, @NonNull Paint paint);

    public abstract void drawSegment(@NonNull Canvas canvas,
                              @NonNull Paint paint, float startFraction, float endFraction, int color);

    /**
     * 平移并裁剪画布，使轨道和指示段沿轨道中线绘制。
     * Translates and clips the canvas so that the track and segments are drawn along its center line.
     */
    public abstract void prepareCanvas(@NonNull Canvas canvas, float maxWidth);

    public abstract int getPreferredWidth();

    public abstract int getOpacity();

    /**
     * 绘制进度条
     *
     * @param canvas    the canvas to draw on 在此画布上绘制
     * @param baseWidth the scale applied to the indicator size 指示器尺寸的缩放系数
     */
    public void drawIndicator(@NonNull Canvas canvas, float baseWidth) {
        prepareCanvas(canvas, baseWidth);
    }
}
