package rules;

import java.io.File;

/**
 * Where cached resource files live on disk.
 */
public interface PageRules {

    File getCacheDir();

    /**
     * The file for a key. It may be null and need not exist yet.
     */
    File get(String key);

    void clear();
}
