/*
 * Hands over an open OkHttp response body with its headers, and the receiver must close it; the
 * no-argument form carries a null body for failures.
 */
package net.ellazo;

import java.util.Map;

import okhttp3.ResponseBody;

public class ResponseWithBody extends BaseResponse {

    public final ResponseBody body;

    public ResponseWithBody() {
        super((Map) null, false);
        this.body = null;
    }

    public ResponseWithBody(ResponseBody body, Map headers, boolean redirected) {
        super(headers, redirected);
        this.body = body;
    }
}
