package intercept;

/**
 * A resource request of a page: its URL and when the page asked for it.
 */
public class ResourceRequest {
    public final String url;
    public final long startTime;

    public ResourceRequest(String url) {
        this.url = url;
        // Taken when this object is built, not when the page sent the request.
        this.startTime = System.currentTimeMillis();
    }
}
