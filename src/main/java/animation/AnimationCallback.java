package animation;

import android.graphics.drawable.Animatable2;

/**
 * Told when an animated drawable starts and ends.
 */
public abstract class AnimationCallback extends Animatable2.AnimationCallback {
}
