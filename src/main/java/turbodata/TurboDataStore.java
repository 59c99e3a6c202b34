package turbodata;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The data pages handed to the engine, by key.
 */
public class TurboDataStore {
    private static final TurboDataStore INSTANCE = new TurboDataStore();
    private final ConcurrentHashMap<String, TurboData> data = new ConcurrentHashMap<>();

    public static TurboDataStore getInstance() {
        return INSTANCE;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so put throws on either. Nothing expires
     * here; readers check isVaild.
     */
    public void put(String key, TurboData turboData) {
        data.put(key, turboData);
    }

    public TurboData get(String key) {
        // A null key gives null here, and remove does nothing for it.
        return key == null ? null : data.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            data.remove(key);
        }
    }
}
