// Stands in for the watch RPC SDK's (com.vivo.health) callback of an asynchronous call, in the form
// that its manager writes (onResponse); joined to the client's ResultCallback.
package client;

import app.ixretro.client.ResultCallback;
import app.message.Response;

public interface ResponseCallback extends ResultCallback {
    void onResponse(Response response);

    @Override
    default void onResult(Response response) {
        onResponse(response);
    }
}
