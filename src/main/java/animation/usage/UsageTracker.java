package animation.usage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts how often each cached animation is acquired.
 */
public class UsageTracker {
    private static final ConcurrentHashMap<Object, AtomicInteger> counts = new ConcurrentHashMap<>();

    public static void track(Object key) {
        if (key != null) {
            counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        }
    }

    public static int getCount(Object key) {
        AtomicInteger count = key == null ? null : counts.get(key);
        return count == null ? 0 : count.get();
    }
}
