package resource;

/**
 * A resource of the static pack: its path, MIME type and cache key.
 */
public class ResourceEntry {
    public final String path;
    public final String mimeType;
    /**
     * The key this resource is cached under.
     */
    public final String key;

    public ResourceEntry(String path, String mimeType, String key) {
        this.path = path;
        this.mimeType = mimeType;
        this.key = key;
    }
}
