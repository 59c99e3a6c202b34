package animation;

import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paces the frames of the light effects: on each display frame, and at most fps times a second,
 * it tells its listeners the frame time. It only asks for frames while a listener is attached.
 */
public class FpsController implements Choreographer.FrameCallback {

    public interface FrameListener {
        void onFrame(long frameTimeNanos);
    }

    public final CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    public int fps = 60;
    public long lastFrameNanos;
    public boolean scheduled;

    public void setFps(int fps) {
        this.fps = fps;
    }

    /** Paces the frames at one per delayMillis. */
    public void setDelay(int delayMillis) {
        this.fps = delayMillis > 0 ? 1000 / delayMillis : 0;
    }

    public int getFps() {
        return fps;
    }

    public void addFrameListener(FrameListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!scheduled) {
            scheduled = true;
            lastFrameNanos = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void removeFrameListener(FrameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (listeners.isEmpty()) {
            scheduled = false;
            return;
        }
        // With fps of 0 or less every display frame is delivered; a frame that comes sooner than
        // the interval allows (with 1 ms slack) is skipped.
        long interval = fps > 0 ? 1_000_000_000L / fps : 0;
        if (lastFrameNanos == 0 || frameTimeNanos - lastFrameNanos >= interval - 1_000_000L) {
            lastFrameNanos = frameTimeNanos;
            for (FrameListener listener : listeners) {
                listener.onFrame(frameTimeNanos);
            }
        }
        if (listeners.isEmpty()) {
            scheduled = false;
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
