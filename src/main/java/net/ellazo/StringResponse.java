/*
 * Holds a response body already read into a String; the no-argument form, with null body and
 * headers, stands for a failed synchronous request.
 */
package net.ellazo;

import java.util.Map;

public class StringResponse extends BaseResponse {

    public final String body;

    public StringResponse() {
        super((Map) null, false);
        this.body = null;
    }

    public StringResponse(String body, Map headers, boolean redirected) {
        super(headers, redirected);
        this.body = body;
    }
}
