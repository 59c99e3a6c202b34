/*
 * Builds and holds one in-memory index of cached static resources. It reads a list file named
 * reslist in the configured cache directory, where each line is a resource path. buildIndex fills
 * the store under the group GROUP_MAIN and then marks the index as built. clearIndex empties the
 * store and resets the flag, so a later build reads the file again. Both methods are synchronized
 * on the shared instance from getInstance, while isIndexBuilt reads the flag without locking.
 */
package quarovio;

import app.RenreNiaConfig;
import calrevia.H5TurboLog;
import calrevia.IoUtil;

import resource.ResourceEntry;
import common.FastIndexStore;
import common.MimeTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FastIndexManager {

    /**
     * Set by buildIndex even when the list file is missing or reading it throws, so true means a
     * build ran to its end, not that any entries exist.
     */
    public boolean indexBuilt = false;
    public final FastIndexStore indexStore = new FastIndexStore();

    /**
     * Holds the shared instance, which is created when this holder class is first loaded;
     * getInstance triggers that load.
     */
    public static abstract class InstanceHolder {
        public static final FastIndexManager instance = new FastIndexManager();
    }

    public synchronized void buildIndex() {
        // 先判断索引数据结构中是否已存在数据，避免重复加入相同数据
        if (indexStore.containsGroup("GROUP_MAIN")) {

            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logDebug("FastIndexManager", "资源索引文件已存在 无需更新");
            } else {
                H5TurboLog.logDebug("FastIndexManager", "fast index exist ");
            }
            return;
        }

        long tStartTs = System.currentTimeMillis();
        BufferedReader fr = null;
        String path = null;
        try {
            File cacheDir = RenreNiaConfig.getInstance().pageRules.getCacheDir();
            File fileList = new File(cacheDir, "reslist");
            if (fileList.exists()) {
                fr = new BufferedReader(new InputStreamReader(new FileInputStream(fileList)));
                // Each line, taken as it stands, is one path, and an empty line is no exception;
                // both its mime type and its cache key are derived from the path before the entry
                // is stored.
                while ((path = fr.readLine()) != null) {
                    String mimeType = MimeTypes.getMimeType(path);
                    String keyMappingUsingUrl = RenreNiaConfig.getInstance().preloadPolicy.resolveKey(path);
                    indexStore.put(path, "GROUP_MAIN",
                            new ResourceEntry(path, mimeType, keyMappingUsingUrl));
                    if (RenreNiaConfig.getInstance().shouldEnable()
                            && RenreNiaConfig.getInstance().mockMode) {
                        String logtext = "记录资源索引 [" + path + "] mimetype = [" + mimeType + "] keyfromUrl = [" + keyMappingUsingUrl + "]";
                        H5TurboLog.logDebug("FastIndexManager", logtext);
                    }
                }
            }

            long tEndTs = System.currentTimeMillis();
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logDebug("FastIndexManager", "资源索引记录完成 " + (tEndTs - tStartTs));
            } else {
                H5TurboLog.logDebug("FastIndexManager", "fast index build finish " + (tEndTs - tStartTs));
            }
        } catch (Exception e) {
            // A failure partway keeps whatever lines were stored before it and still lets
            // indexBuilt be set to true below.
            H5TurboLog.logException("FastIndexManager", e);
        } finally {
            IoUtil.closeQuietly(fr);
        }
        indexBuilt = true;
    }

    public synchronized void clearIndex() {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("FastIndexManager", "清空资源索引");
        }
        indexStore.clear();
        indexBuilt = false;
    }

    public boolean isIndexBuilt() {
        return indexBuilt;
    }

    public FastIndexManager() {
    }

    public static FastIndexManager getInstance() {
        return InstanceHolder.instance;
    }
}
