// Stands in for androidx.lifecycle.LifecycleOwner (androidx lifecycle, not served here).
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
