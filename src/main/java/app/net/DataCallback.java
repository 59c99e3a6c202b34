/*
 * Receives a DataRequester result: the response data on success, or an error code and message on
 * failure.
 */
package app.net;

public interface DataCallback {

    void onSuccess(Object data);

    void onError(int error, String desc);
}
