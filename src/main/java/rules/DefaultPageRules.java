package rules;

import app.RenreNiaConfig;

import calrevia.FileIoUtil;

import java.io.File;

/**
 * Keeps each cached resource as a file named by its key in the configured cache folder.
 */
public class DefaultPageRules implements PageRules {

    @Override
    public File getCacheDir() {
        return RenreNiaConfig.getInstance().getCacheDir();
    }

    @Override
    public File get(String key) {
        // A null or empty key gives no file rather than the folder.
        if (key == null || key.length() == 0) {
            return null;
        }
        return new File(getCacheDir(), key);
    }

    /**
     * Deletes the whole cache folder, not only the known keys.
     */
    @Override
    public void clear() {
        FileIoUtil.deleteRecursively(getCacheDir());
    }
}
