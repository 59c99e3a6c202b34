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

    /** Frame callback with the progress alone. */
    public interface TimedAnimationUpdateListener {
        void onUpdate(float fraction);
    }

    public interface OnStartListener {
        void onStart();
    }

    /** Told when the animation has run its full course (not when it is cancelled). */
    public interface AnimationTaskListener {
        void onEnd();
    }

    public int startDelay;
    public int duration;
    public TimeInterpolator interpolator;
    public final ProgressListener listener;
    public final OnStartListener startListener;
    public final AnimationTaskListener endListener;
    /** Runs after the first one: -1 without end. */
    public int repeatCount;
    public int repeatMode;
    public int repeated;

    public int elapsed;
    public boolean running;

    public TimedAnimation(int startDelay, int duration, ProgressListener listener) {
        this(startDelay, duration, null, null, listener, null);
    }

    public TimedAnimation(int startDelay, int duration, TimedAnimationUpdateListener listener) {
        this(startDelay, duration, null, null, progress(listener), null);
    }

    public TimedAnimation(int startDelay, int duration, ProgressListener listener, AnimationTaskListener endListener) {
        this(startDelay, duration, null, null, listener, endListener);
    }

    public TimedAnimation(int startDelay, int duration, TimedAnimationUpdateListener listener,
            AnimationTaskListener endListener) {
        this(startDelay, duration, null, null, progress(listener), endListener);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator, ProgressListener listener) {
        this(startDelay, duration, interpolator, null, listener, null);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator,
            TimedAnimationUpdateListener listener) {
        this(startDelay, duration, interpolator, null, progress(listener), null);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator, ProgressListener listener,
            AnimationTaskListener endListener) {
        this(startDelay, duration, interpolator, null, listener, endListener);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator,
            TimedAnimationUpdateListener listener, AnimationTaskListener endListener) {
        this(startDelay, duration, interpolator, null, progress(listener), endListener);
    }

    public TimedAnimation(int startDelay, int duration, OnStartListener startListener, ProgressListener listener,
            AnimationTaskListener endListener) {
        this(startDelay, duration, null, startListener, listener, endListener);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator, OnStartListener startListener,
            TimedAnimationUpdateListener listener, AnimationTaskListener endListener) {
        this(startDelay, duration, interpolator, startListener, progress(listener), endListener);
    }

    public TimedAnimation(int startDelay, int duration, TimeInterpolator interpolator, OnStartListener startListener,
            ProgressListener listener, AnimationTaskListener endListener) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startListener = startListener;
        this.listener = listener;
        this.endListener = endListener;
    }

    private static ProgressListener progress(TimedAnimationUpdateListener listener) {
        return listener == null ? null : (fraction, deltaMillis) -> listener.onUpdate(fraction);
    }

    public int getDuration() {
        return duration;
    }

    /** Repeats the animation count more times (-1: without end); mode 1 restarts each run. */
    public void setRepeat(int mode, int count) {
        this.repeatMode = mode;
        this.repeatCount = count;
    }

    public void start() {
        elapsed = 0;
        repeated = 0;
        running = true;
        if (startListener != null) {
            startListener.onStart();
        }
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
            if (repeatCount < 0 || repeated < repeatCount) {
                repeated++;
                elapsed = startDelay;
            } else {
                running = false;
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        }
        return running;
    }
}
