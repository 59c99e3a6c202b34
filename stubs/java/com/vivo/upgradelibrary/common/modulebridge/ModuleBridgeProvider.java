// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the app that
// the SDK serves (its context and package).
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

public class ModuleBridgeProvider {
    private static final ModuleBridgeProvider INSTANCE = new ModuleBridgeProvider();

    private Context context;

    public static ModuleBridgeProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized String getHost() {
        return context == null ? null : context.getPackageName();
    }
}
