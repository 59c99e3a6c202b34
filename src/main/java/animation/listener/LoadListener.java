package animation.listener;

/**
 * Told when a cached animation has loaded or failed to.
 */
public interface LoadListener {
    default void onLoaded(Object key, Object value) {
    }

    default void onFailed(Object key, Throwable error) {
    }
}
