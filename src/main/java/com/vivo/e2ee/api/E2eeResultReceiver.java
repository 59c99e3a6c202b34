/*
 * Wraps a ResultReceiver so that a result sent back from another component, which gets the
 * receiver as an Intent extra, is passed to a plain callback on the constructor's Handler.
 */
package com.vivo.e2ee.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class E2eeResultReceiver extends ResultReceiver {
    private ReceiverCallback mReceiverCallback;

    public E2eeResultReceiver(Handler handler, ReceiverCallback receiverCallback) {
        super(handler);
        this.mReceiverCallback = receiverCallback;
    }


    public interface ReceiverCallback {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    /**
     * Runs on the constructor's handler; with a null callback the result is dropped.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (mReceiverCallback != null) {
            mReceiverCallback.onReceiveResult(resultCode, resultData);
        }
    }
}
