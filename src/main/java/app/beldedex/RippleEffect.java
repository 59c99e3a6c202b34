package app.beldedex;

import android.view.animation.PathInterpolator;

/**
 * The press highlight of a list row: it fades in while the row is pressed and fades out when the
 * press ends. Alphas are 0..255 of the press color's own alpha.
 */
public class RippleEffect extends RippleBase {
    private static final long DURATION_MS = 350;
    private final boolean rippleFlag;
    private int enterAlpha = 255;
    private int exitAlpha = 0;
    private int delay;
    private PathInterpolator enterInterpolator;
    private PathInterpolator exitInterpolator;

    public RippleEffect(ListSelectorDrawable owner, boolean rippleFlag) {
        super(owner);
        this.rippleFlag = rippleFlag;
    }

    public void setEnterAlpha(int alpha) {
        this.enterAlpha = alpha;
    }

    public void setExitAlpha(int alpha) {
        this.exitAlpha = alpha;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setEnterInterpolator(PathInterpolator interpolator) {
        this.enterInterpolator = interpolator;
    }

    public void setExitInterpolator(PathInterpolator interpolator) {
        this.exitInterpolator = interpolator;
    }

    /** Readies the ripple for a new press: bounds from the drawable, not finished. */
    public void prepareEnter() {
        onBoundsChange();
        finished = false;
    }

    public void enter() {
        float target = (enterAlpha <= 0 ? 255 : enterAlpha) / 255f;
        if (rippleFlag) {
            animateAlpha(currentAlpha, target, DURATION_MS, delay, enterInterpolator, false);
        } else {
            currentAlpha = target;
            owner.invalidateSelf();
        }
    }

    public void exit() {
        animateAlpha(currentAlpha, exitAlpha / 255f, DURATION_MS, delay, exitInterpolator, true);
    }
}
