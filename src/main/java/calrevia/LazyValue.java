/*
 * Computes the value on the first get via create and caches it in a volatile field under
 * double-checked locking.
 */
package calrevia;

abstract public class LazyValue<T> {
    public volatile T value;

    public abstract T create();

    public final T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

}
