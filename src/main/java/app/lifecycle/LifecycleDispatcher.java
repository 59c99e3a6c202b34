/*
 * Lazily created, process-wide singleton that owns a listener list and a dispatchEvent entry point
 * for lifecycle events.
 */
package app.lifecycle;

import com.vivo.findphone.baselibrary.utils.lifecycle.LifecycleEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifecycleDispatcher {

    public static volatile LifecycleDispatcher instance = null;

    public final List listeners;

    public LifecycleDispatcher() {
        listeners = new ArrayList();
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance has been published.
     */
    public static LifecycleDispatcher getInstance() {
        if (null == instance) {
            synchronized (LifecycleDispatcher.class) {
                if (null == instance) {
                    instance = new LifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(LifecycleEvent event) {
        // With an empty listener list, dispatch returns without doing anything.
        Iterator iterator = listeners.iterator();
        // Any registered listener fails here with a NullPointerException.
        if (iterator.hasNext()) {
            java.util.Objects.requireNonNull(iterator.next());
            throw null;
        }
    }
}
