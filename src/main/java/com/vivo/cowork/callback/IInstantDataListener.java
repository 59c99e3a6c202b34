/*
 * Receiver for instant data: only onRec must be implemented, while raw-byte receipt and send
 * results default to no-ops.
 */
package com.vivo.cowork.callback;

import android.os.Bundle;

public interface IInstantDataListener {
    void onRec(String uuid, Bundle bundle);
    default void onRecData(String uuid, Bundle extras, byte[] data){}
    default void onSendResult(String uuid, int result, Bundle extras){}
}
