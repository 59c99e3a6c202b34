// Stand-in for the motion library's dynamic animation base (spring.DynamicAnimationBase): the listener types of its animations,
// which are the spring animator's.
package spring;

public abstract class DynamicAnimationBase {
    public interface OnUpdateListener extends SpringAnimator.OnUpdateListener {
    }

    public interface OnEndListener extends SpringAnimator.OnEndListener {
    }
}
