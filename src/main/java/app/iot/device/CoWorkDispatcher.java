/*
 * Checks a destination's status and sends it JSON requests, optionally with a result callback.
 */
package app.iot.device;

import com.vivo.cowork.callback.IVResultCallback;

public interface CoWorkDispatcher {

    int checkStatus(String destId);

    void sendRequest(String destId, String json, boolean needResult, IVResultCallback callback);

}
