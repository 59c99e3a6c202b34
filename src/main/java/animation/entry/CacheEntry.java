package animation.entry;

public class CacheEntry {
}
