/*
 * Narrows Animator.AnimatorListener by redeclaring only its end callback.
 */
package animation;

import android.animation.Animator;

public interface AnimationEndListener extends Animator.AnimatorListener {
    @Override
    void onAnimationEnd(Animator animator);
}
