package intercept;

import java.io.InputStream;
import java.util.Map;

/**
 * A resource answer of the page acceleration engine; getResponse gives the web view's own
 * response object.
 */
public abstract class WebResourceResponse2 {
    public final String url;
    public final String mimeType;
    public final InputStream data;

    public WebResourceResponse2(String url, String mimeType, InputStream data) {
        this.url = url;
        this.mimeType = mimeType;
        this.data = data;
    }

    /**
     * Typed Object, so this class names no web view type; the subclass gives the real one.
     */
    public abstract Object getResponse();

    /**
     * Headers and status go onto the subclass's response object.
     */
    public abstract void setResponseHeaders(Map<String, String> headers);

    public abstract void setStatus(int statusCode, String reasonPhrase);
}
