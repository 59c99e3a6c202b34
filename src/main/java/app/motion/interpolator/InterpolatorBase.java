/*
 * Empty abstract base that adds nothing to the Android Interpolator contract.
 */
package app.motion.interpolator;

import android.view.animation.Interpolator;

public abstract class InterpolatorBase implements Interpolator {
}
