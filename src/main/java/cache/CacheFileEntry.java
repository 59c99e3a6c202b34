package cache;

import java.io.File;

/**
 * A cached resource file and the key it is stored under.
 */
public class CacheFileEntry {
    public final File file;
    public final String key;

    /**
     * Both fields are stored as given; neither is checked for null.
     */
    public CacheFileEntry(File file, String key) {
        this.file = file;
        this.key = key;
    }
}
