// Stands in for androidx.lifecycle.LifecycleRegistry (androidx lifecycle, not served here): the Lifecycle an owner
// drives with handleLifecycleEvent; observers added later are first brought up to the current state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;
    private final Map<LifecycleObserver, State> observers = new HashMap<>();
    private final List<LifecycleObserver> order = new ArrayList<>();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        State initial = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        observers.put(observer, initial);
        order.add(observer);
        State observerState = initial;
        while (observers.containsKey(observer) && observerState.compareTo(state) < 0) {
            Event up = Event.upFrom(observerState);
            if (up == null) {
                break;
            }
            observerState = up.getTargetState();
            observers.put(observer, observerState);
            dispatch(observer, up);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
        order.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        // Always in adding order; androidx notifies in reverse order for pause, stop and destroy.
        for (LifecycleObserver observer : new ArrayList<>(order)) {
            if (observers.containsKey(observer)) {
                observers.put(observer, state);
                dispatch(observer, event);
            }
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        // Only LifecycleEventObserver is called; androidx also calls DefaultLifecycleObserver.
        if (observer instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }
}
