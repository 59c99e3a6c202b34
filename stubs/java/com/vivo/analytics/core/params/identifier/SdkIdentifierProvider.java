// Stands in for the analytics SDK's provider over the system identifier service
// (com.vivo.identifier.IdentifierManager).
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;

public class SdkIdentifierProvider implements DeviceIdProvider {
    private final boolean overseas;
    private Context context;

    public SdkIdentifierProvider(boolean overseas) {
        this.overseas = overseas;
    }

    @Override
    public boolean init(Context context) {
        this.context = context.getApplicationContext();
        return isSupported();
    }

    @Override
    public String getAAID() {
        return context == null ? null : IdentifierManager.getAAID(context);
    }

    @Override
    public String getGUID() {
        return null;
    }

    @Override
    public String getOAID() {
        return context == null ? null : IdentifierManager.getOAID(context);
    }

    @Override
    public String getUDID() {
        return null;
    }

    @Override
    public String getVAID() {
        return context == null ? null : IdentifierManager.getVAID(context);
    }

    @Override
    public boolean isSupported() {
        return context != null && IdentifierManager.isSupported(context);
    }
}
