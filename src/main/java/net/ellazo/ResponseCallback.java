/*
 * Receives the result of an async request; the caller casts it to the subtype the request method
 * builds.
 */
package net.ellazo;

public interface ResponseCallback {
    void onResult(BaseResponse response);
}
