// Stands in for androidx.vectordrawable.graphics.drawable.Animatable2Compat (androidx vectordrawable, not served here):
// an Animatable whose users are told when its animation starts and ends.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Lacks the library's registerAnimationCallback and clearAnimationCallbacks.
 */
public interface Animatable2Compat extends Animatable {
    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
