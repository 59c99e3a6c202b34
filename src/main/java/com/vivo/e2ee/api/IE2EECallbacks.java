/*
 * Callbacks for service connection changes and for typed request results.
 */
package com.vivo.e2ee.api;

public interface IE2EECallbacks {
    interface IE2EEServiceCallback {
        void onServiceConnect();

        void onServiceDisconnect();
    }

    interface IE2EERequestCallback<T extends IE2EEResults.BaseResult> {
        void onResult(T result);
    }
}
