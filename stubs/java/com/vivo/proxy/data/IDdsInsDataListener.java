// Stands in for the dds proxy SDK's (com.vivo.proxy) listener of instant data from a nearby device.
package com.vivo.proxy.data;

import android.os.Bundle;

public interface IDdsInsDataListener {
    default void onReceive(String deviceId, Bundle data) {
    }
}
