// Stands in for the analytics SDK's DeviceIdProvider: a source of the device identifiers.
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

public interface DeviceIdProvider {
    boolean init(Context context);

    String getAAID();

    String getGUID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();
}
