/*
 * Draws a horizontal progress track and its segments on a canvas that prepareCanvas first moves to
 * the track's center line, optionally mirrored or flipped. prepareCanvas also sets the track width
 * from the clip bounds, and the thickness and corner radius from the size and the given scale. It
 * must therefore run before drawTrack and drawSegment on each frame; drawIndicator in the base
 * class calls it.
 */
package indicator;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public final class LinearIndicatorDelegate extends IndicatorDelegate {
    /**
     * Starting value only; prepareCanvas replaces it with the clip width.
     */
    public float trackWidth = 300;
    public float trackHeight;
    public float cornerRadius;

    public LinearIndicatorDelegate(@NonNull IndicatorSpec indicatorSpec) {
        super(indicatorSpec);
    }

    @Override
    public void drawTrack(@NonNull Canvas canvas, @NonNull Paint paint) {
        // Fills the full width, centered on y 0 and trackHeight tall.
        int trackColor = spec.trackColor;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(trackColor);
        @SuppressLint("DrawAllocation")
        RectF trackRect =
                new RectF(
                        0,
                        -trackHeight / 2,
                        trackWidth,
                        trackHeight / 2);
        float cornerRadius = this.cornerRadius;
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * 绘制startFraction到endFraction之间的一段，x值为分数乘以trackWidth。
     * Draws one segment between startFraction and endFraction, the x values being the
     * fractions multiplied by trackWidth.
     * 当两个分数都不小于2时，绘制宽为capWidth的一段，其左边为
     * When both fractions are at least 2, a segment of capWidth is drawn whose left edge is
     * (startFraction-2)*(trackWidth + capWidth)-capWidth.
     */
    @Override
    public void drawSegment(
            @NonNull Canvas canvas,
            @NonNull Paint paint,
            float startFraction,
            float endFraction,
            int color) {
        if (startFraction >= 2f && endFraction >= 2f) {
            // 具体动画方式 startFraction >= 2f
            float capTrackWidth = IndicatorConstants.CAP_RATIO * trackWidth;
            float left = (startFraction - 2f) * (trackWidth + capTrackWidth) - capTrackWidth;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            @SuppressLint("DrawAllocation")
            RectF trackRect =
                    new RectF(
                            left,
                            -trackHeight / 2,
                            capTrackWidth + left,
                            trackHeight / 2);
            float cornerRadius = this.cornerRadius;
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        } else {
            // Plain range: with trackWidth 300, fractions 0.25 and 0.75 draw from x 75 to 225.
            float left = startFraction * trackWidth;
            float right = endFraction * trackWidth;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            @SuppressLint("DrawAllocation")
            RectF trackRect =
                    new RectF(
                            left,
                            -trackHeight / 2,
                            right,
                            trackHeight / 2);
            float cornerRadius = this.cornerRadius;
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void prepareCanvas(@NonNull Canvas canvas, float maxWidth) {
        Rect originBounds = canvas.getClipBounds();
        trackWidth = originBounds.width();
        float size = spec.size;
        // When mirrored, the origin moves to the right edge and the x scale below flips it, so x
        // grows leftward.
        float canvasTranslateX = originBounds.left + (spec.mirrored ? trackWidth : 0f);
        // The extra offset puts the track against the bottom: top 0, height 40 and size 10 give 20
        // + 15 = 35, so the clip spans 30 to 40. If the height is below the size, the offset is 0
        // and the track stays centered.
        float canvasTranslateY =
                originBounds.top
                        + originBounds.height() / 2f
                        + Math.max(0f, (originBounds.height() - spec.size) / 2f);
        canvas.translate(canvasTranslateX, canvasTranslateY);
        if (spec.mirrored) {
            canvas.scale(-1f, 1f);
        }
        // && binds tighter than ||, so this flips vertically when showing with direction 1 or when
        // hiding with mode 2.
        if (drawable.isShowing() && spec.direction == 1 || drawable.isHiding() && spec.mode == 2) {
            canvas.scale(1f, -1f);
        }

        if (drawable.isShowing() || drawable.isHiding()) {
            // With size 10 and scale 0.5 this moves by -2.5, so the 5-tall track spans -5 to 0 and
            // sits against one edge of the clip.
            canvas.translate(
                    0,
                    spec.size * (maxWidth - 1f) / 2);
        }
        canvas.clipRect(0f, -size / 2, trackWidth, size / 2);
        trackHeight = spec.size * maxWidth;
        cornerRadius = spec.cornerRatio * maxWidth;
    }

    @Override
    public int getPreferredWidth() {
        return spec.size;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
