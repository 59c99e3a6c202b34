package indicator;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.torviria.widget.components.progressindicator.IndeterminateDrawable;

/**
 * Base for indeterminate animators that write segment fractions and colors for the drawable to
 * read while drawing.
 */
public abstract class IndicatorAnimator {
    /**
     * 用于动画的线性和圆形进度指示器
     * A float array of animating linear or circular progress indicator
     */
    public final float[] segmentFractions;

    /**
     * 线性或圆形进度指示器的多色指示颜色
     * Multi-color indicator colors for linear or circular progress indicator
     */
    public final int[] indicatorColors;

    public IndeterminateDrawable drawable;

    /**
     * Each segment takes a start and an end fraction, so segmentLength 1 gives a 2-entry fraction
     * array and a 1-entry color array.
     */
    public IndicatorAnimator(int segmentLength) {
        segmentFractions = new float[segmentLength * 2];
        indicatorColors = new int[segmentLength];
    }

    public void setDrawable(@NonNull IndeterminateDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * 无动画停止动画
     */
    public abstract void cancelAnimator();

    public abstract void restartAnimator();

    /**
     * 将回调设置为drawable动画
     *
     * @param callback 绘制动画的回调
     */
    public abstract void setAnimationCallback(
            @NonNull Animatable2Compat.AnimationCallback callback);

    public abstract void startEndAnimator();

    /**
     * 启动动画
     */
    public abstract void startAnimator();

    /**
     * 清除动画回调
     */
    public abstract void clearAnimationCallback();

}
