/*
 * Carries a response body already read into bytes; the no-argument form marks a failed or non-200
 * request with null bytes and headers.
 */
package net.ellazo;

import java.util.Map;

public class ByteResponse extends BaseResponse {

    public final byte[] bytes;

    public ByteResponse() {
        super((Map) null, false);
        this.bytes = null;
    }

    public ByteResponse(byte[] bytes, Map headers, boolean redirected) {
        super(headers, redirected);
        this.bytes = bytes;
    }
}
