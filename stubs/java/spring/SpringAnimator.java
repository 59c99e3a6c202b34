// Stand-in for the motion library's spring animation (spring.SpringAnimator): moves a property of a view (TRANSLATION_Y) toward its
// final position on a damped spring, frame by frame, telling its update and end listeners.
package spring;

import android.util.Property;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpringAnimator {
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    /** Told of each frame: the current value and velocity. */
    public interface OnUpdateListener {
        void onAnimationUpdate(SpringAnimator animator, float value, float velocity);
    }

    /** Told when the spring stops (canceled or at rest). */
    public interface OnEndListener {
        void onAnimationEnd(SpringAnimator animator, boolean canceled, float value, float velocity);
    }

    /** Stiffness and damping ratio of the spring. */
    public static class Spring {
        private float stiffness = 1500f;
        private float dampingRatio = 0.5f;

        public Spring setStiffness(float stiffness) {
            this.stiffness = stiffness;
            return this;
        }

        public Spring setDampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }
    }

    private final View target;
    private final Property<View, Float> property;
    private final Spring spring = new Spring();
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();
    private final List<OnEndListener> endListeners = new ArrayList<>();
    private float finalPosition;
    private float value;
    private float velocity;
    private float minimumVisibleChange = 1f;
    private boolean running;
    private long lastFrameNanos;
    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            float dt = lastFrameNanos == 0 ? 0.016f : Math.min(0.05f, (frameTimeNanos - lastFrameNanos) / 1e9f);
            lastFrameNanos = frameTimeNanos;
            step(dt);
            for (OnUpdateListener l : new ArrayList<>(updateListeners)) {
                l.onAnimationUpdate(SpringAnimator.this, value, velocity);
            }
            if (Math.abs(value - finalPosition) < minimumVisibleChange && Math.abs(velocity) < minimumVisibleChange * 10) {
                value = finalPosition;
                apply();
                end(false);
            } else {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public SpringAnimator(View target, Property<View, Float> property, float finalPosition) {
        this.target = target;
        this.property = property;
        this.finalPosition = finalPosition;
        this.value = property.get(target);
    }

    public Spring getSpring() {
        return spring;
    }

    public SpringAnimator setStartValue(float startValue) {
        this.value = startValue;
        return this;
    }

    public SpringAnimator setMinimumVisibleChange(Object unit, float change) {
        this.minimumVisibleChange = change;
        return this;
    }

    public void addUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addEndListener(OnEndListener listener) {
        endListeners.add(listener);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrameNanos = 0;
        apply();
        Choreographer.getInstance().postFrameCallback(frame);
    }

    public void cancel() {
        if (running) {
            end(true);
        }
    }

    /** Springs from the current value to the target. */
    public void animateToWithSpring(Object unit, float target, float stiffness, float dampingRatio) {
        spring.setStiffness(stiffness).setDampingRatio(dampingRatio);
        finalPosition = target;
        start();
    }

    /** Springs to the target with a stiffness that settles in about the duration (ms). */
    public void animateToWithDuration(Object unit, float target, float durationMs, float dampingRatio) {
        float seconds = Math.max(0.05f, durationMs / 1000f);
        float omega = 4f / (seconds * Math.max(0.1f, dampingRatio));
        animateToWithSpring(unit, target, omega * omega, dampingRatio);
    }

    private void step(float dt) {
        float omega = (float) Math.sqrt(spring.stiffness);
        float damping = 2f * spring.dampingRatio * omega;
        float x = value - finalPosition;
        float acceleration = -spring.stiffness * x - damping * velocity;
        velocity += acceleration * dt;
        value += velocity * dt;
        apply();
    }

    private void apply() {
        if (target != null && property != null) {
            property.set(target, value);
        }
    }

    private void end(boolean canceled) {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frame);
        for (OnEndListener l : new ArrayList<>(endListeners)) {
            l.onAnimationEnd(this, canceled, value, velocity);
        }
    }
}
