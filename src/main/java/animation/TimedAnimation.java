package animation;

import android.animation.TimeInterpolator;

/**
 * One timed step of a light effect: after startDelay it runs for duration milliseconds and hands
 * each frame's (interpolated) progress and the milliseconds since the previous frame to its
 * listener. An AnimationGroup drives it frame by frame.
 */
public class TimedAnimation {

    /** Frame callback: progress from 0 to 1 and the milliseconds since the previous frame. */
    public interface ProgressListener {
        void onProgress(float fraction, int deltaMillis);
    }

    public int startDelay;
    public int duration;
    public final TimeInterpolator interpolator;
    public final ProgressListener listener;

    public int elapsed;
    public boolean running;

    public TimedAnimation(int startDelay, int duration, ProgressListener listener) {
        this(startDelay, duration, null, listener);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator, ProgressListener listener) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public void start() {
        elapsed = 0;
        running = true;
    }

    public void cancel() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Moves the animation on by deltaMillis. Returns false once it has delivered its last frame
     * (progress 1) or was cancelled.
     */
    public boolean advance(int deltaMillis) {
        if (!running) {
            return false;
        }
        elapsed += deltaMillis;
        if (elapsed < startDelay) {
            return true;
        }
        float t = duration <= 0 ? 1f : Math.min(1f, (elapsed - startDelay) / (float) duration);
        float fraction = interpolator != null ? interpolator.getInterpolation(t) : t;
        if (listener != null) {
            listener.onProgress(fraction, deltaMillis);
        }
        if (t >= 1f) {
            running = false;
        }
        return running;
    }
}
