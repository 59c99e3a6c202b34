package animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The animations of one effect, kept in numbered groups (e.g. 1001 fade in, 1002 fade out). A
 * group that plays is advanced on every frame of the FpsController; update listeners hear each
 * frame so the view can redraw.
 */
public class AnimationGroup implements FpsController.FrameListener {

    public interface UpdateListener {
        void onUpdate(long frameTimeNanos);
    }

    public static final int DEFAULT_GROUP = 0;

    public final Map<Integer, List<TimedAnimation>> groups = new LinkedHashMap<>();
    public final CopyOnWriteArrayList<TimedAnimation> running = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<UpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    public FpsController fpsController = new FpsController();
    public int lastGroup = DEFAULT_GROUP;
    public long lastFrameNanos;

    public void setFpsController(FpsController controller) {
        if (controller == null || controller == fpsController) {
            return;
        }
        boolean attached = !running.isEmpty();
        fpsController.removeFrameListener(this);
        fpsController = controller;
        if (attached) {
            fpsController.addFrameListener(this);
        }
    }

    public FpsController getFpsController() {
        return fpsController;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public final List<TimedAnimation> group(int groupId) {
        List<TimedAnimation> list = groups.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(groupId, list);
        }
        lastGroup = groupId;
        return list;
    }

    public void add(TimedAnimation animation) {
        group(DEFAULT_GROUP).add(animation);
    }

    /** Adds the animation to the given group. */
    public void addAt(int groupId, TimedAnimation animation) {
        group(groupId).add(animation);
    }

    /** Puts the animation first in the given group. */
    public void insert(int groupId, TimedAnimation animation) {
        group(groupId).add(0, animation);
    }

    /** Adds the animation to the group that was added to last. */
    public void append(TimedAnimation animation) {
        group(lastGroup).add(animation);
    }

    /** Plays every group. */
    public void play() {
        for (List<TimedAnimation> list : groups.values()) {
            start(list);
        }
    }

    /** Plays the group alone: whatever else runs is stopped first. */
    public void playGroup(int groupId) {
        stop();
        playTogether(groupId);
    }

    /** Plays the group alongside whatever already runs. */
    public void playTogether(int groupId) {
        List<TimedAnimation> list = groups.get(groupId);
        if (list != null) {
            start(list);
        }
    }

    public final void start(List<TimedAnimation> list) {
        for (TimedAnimation animation : list) {
            animation.start();
            if (!running.contains(animation)) {
                running.add(animation);
            }
        }
        if (!running.isEmpty()) {
            if (!fpsController.listeners.contains(this)) {
                lastFrameNanos = 0;
            }
            fpsController.addFrameListener(this);
        }
    }

    public void stop() {
        for (TimedAnimation animation : running) {
            animation.cancel();
        }
        running.clear();
        fpsController.removeFrameListener(this);
    }

    public void stopGroup(int groupId) {
        List<TimedAnimation> list = groups.get(groupId);
        if (list == null) {
            return;
        }
        for (TimedAnimation animation : list) {
            animation.cancel();
            running.remove(animation);
        }
        if (running.isEmpty()) {
            fpsController.removeFrameListener(this);
        }
    }

    /** Advances every running animation by the time since the previous frame (0 on the first). */
    @Override
    public void onFrame(long frameTimeNanos) {
        int delta = lastFrameNanos == 0 ? 0 : (int) ((frameTimeNanos - lastFrameNanos) / 1_000_000L);
        lastFrameNanos = frameTimeNanos;
        for (TimedAnimation animation : running) {
            if (!animation.advance(delta)) {
                running.remove(animation);
            }
        }
        for (UpdateListener listener : updateListeners) {
            listener.onUpdate(frameTimeNanos);
        }
        if (running.isEmpty()) {
            fpsController.removeFrameListener(this);
        }
    }
}
