package task;

import cache.CacheFileEntry;

/**
 * Marks a cached file as just used, so that clean-up by age keeps it.
 */
public abstract class ResourceCacheRecorder {

    public static void record(CacheFileEntry entry) {
        // Skips a null entry, a null file or a missing file; nothing is created.
        if (entry != null && entry.file != null && entry.file.exists()) {
            entry.file.setLastModified(System.currentTimeMillis());
        }
    }
}
