// Stand-in for the widget library's press feedback (press.PressHandler): shrinks a button while it is pressed and springs it back.
package press;

import android.view.View;
import android.view.animation.PathInterpolator;

public class PressHandler {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DOWN_MS = 200;
    private static final long UP_MS = 250;

    public void animateDown(View view) {
        view.animate().cancel();
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DOWN_MS)
                .setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f)).start();
    }

    public void animateUp(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).setDuration(UP_MS)
                .setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f)).start();
    }
}
