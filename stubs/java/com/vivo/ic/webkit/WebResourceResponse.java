// Stands in for the vendor web kit's WebResourceResponse: a platform WebResourceResponse, so an
// answer made for the vendor kit is handed to the platform WebView as it is.
package com.vivo.ic.webkit;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    WebResourceResponse(android.webkit.WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase() == null || response.getReasonPhrase().isEmpty() ? "Error" : response.getReasonPhrase(),
                response.getResponseHeaders(), response.getData());
    }
}
