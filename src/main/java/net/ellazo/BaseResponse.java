/*
 * Holds the response headers and redirect flag shared by the byte, body and string results; their
 * no-argument constructors set them to null and false.
 */
package net.ellazo;

import java.util.Map;

public abstract class BaseResponse {

    public final Map headers;
    public final boolean redirected;

    public BaseResponse(Map headers, boolean redirected) {
        this.headers = headers;
        this.redirected = redirected;
    }
}
