// Stands in for androidx.lifecycle.LifecycleObserver (androidx lifecycle, not served here): marks a lifecycle observer.
package androidx.lifecycle;

public interface LifecycleObserver {
}
