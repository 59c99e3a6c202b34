package indicator;

import android.graphics.drawable.Drawable;

/**
 * A progress indicator drawable that knows whether it is in its show or hide transition.
 */
public abstract class IndicatorDrawable extends Drawable {
    /**
     * At most one of showing and hiding is true; both false means no transition is running.
     */
    private boolean showing;
    private boolean hiding;

    /**
     * The flags are set even when visibility did not change, so a repeated show starts the show
     * state again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        showing = visible;
        hiding = !visible;
        invalidateSelf();
        return changed;
    }

    /** Ends the current show or hide transition. */
    public void endTransition() {
        showing = false;
        hiding = false;
        invalidateSelf();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isHiding() {
        return hiding;
    }
}
