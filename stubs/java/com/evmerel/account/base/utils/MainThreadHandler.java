package com.evmerel.account.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the account SDK's MainThreadHandler (part of the bundled account SDK that is not in the sources).
 */
public class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return HANDLER;
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
