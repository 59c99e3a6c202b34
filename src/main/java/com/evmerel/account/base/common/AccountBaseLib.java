package com.evmerel.account.base.common;

import android.content.Context;

import com.evmerel.account.base.utils.LogUtils2;

public class AccountBaseLib {

    public static Context sContext = null;
    public static final String VERSION = "TOBEREPLACED";

    /**
     * Keeps one context for the process. Only the first successful call stores it, and later calls
     * are ignored. A null argument always throws, even after setup.
     */
    public static void init(Context context) {
        if (null == context) {
            throw new RuntimeException("AccountBaseLib init failed because context null !!!");
        }

        if (null != sContext) {
            return;
        }

        // The application context is preferred over the one passed in, so a short-lived context is
        // not the one held.
        Context applicationContext = context.getApplicationContext();
        if (null != applicationContext) {
            context = applicationContext;
        }

        sContext = context;
    }

    public static boolean isContextNull() {
        if (null == sContext) {
            LogUtils2.debug("AccountBaseLib", "null of context");
            return true;
        }
        return false;
    }

    /**
     * Throws instead of returning null, so every caller needs init to have run first.
     */
    public static Context getContext() {
        if (null == sContext) {
            throw new RuntimeException("you must call AccountBaseLib.init before using libs !!!");
        }
        return sContext;
    }
}
