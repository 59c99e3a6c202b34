package batch;

import app.preload.IndexPreloadCache;

import java.util.ArrayList;

/**
 * Index pages to preload, collected while the config is read and started together by flush;
 * forced updates go first.
 */
public class PreloadBatch {
    private final ArrayList<Object[]> items = new ArrayList<>();

    public void add(String indexUrl, ArrayList sha256List, boolean forceUpdate) {
        Object[] item = {indexUrl, sha256List};
        if (forceUpdate) {
            // Forced updates go to the front, so the latest forced one runs before earlier ones.
            items.add(0, item);
        } else {
            items.add(item);
        }
    }

    /**
     * Starts the items in list order, then empties the batch so it can collect again.
     */
    public void flush() {
        for (Object[] item : items) {
            IndexPreloadCache.preloadNow((String) item[0], (ArrayList) item[1], null, null);
        }
        items.clear();
    }
}
