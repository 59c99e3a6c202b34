// Stands in for the analytics SDK's provider used when no identifier service exists: no ids.
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

public class NoopIdentifierProvider implements DeviceIdProvider {
    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public String getAAID() {
        return null;
    }

    @Override
    public String getGUID() {
        return null;
    }

    @Override
    public String getOAID() {
        return null;
    }

    @Override
    public String getUDID() {
        return null;
    }

    @Override
    public String getVAID() {
        return null;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
