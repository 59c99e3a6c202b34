// Stands in for androidx.activity.result.ActivityResultLauncher (androidx activity, not served here): starts the
// activity its contract builds; the result comes back to the registered callback.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
