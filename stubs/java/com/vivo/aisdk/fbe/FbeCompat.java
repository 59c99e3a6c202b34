// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: file-based
// encryption support: it keeps the context that the SDK works with; there is nothing to migrate.
package com.vivo.aisdk.fbe;

import android.content.Context;

public class FbeCompat {
    private static Context sContext;

    public static void appInit(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return sContext;
    }

    public static void migrateData() {
    }
}
