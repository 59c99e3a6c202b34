package pool.factory;

/**
 * Whether a pooled object is back in its pool; using it then is a fault.
 */
public class RecycleState {
    /**
     * Volatile, so a release on one thread is seen by a check on another.
     */
    public volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public void throwIfRecycled() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
