// Stands in for the crash collector's native crash handler. Native signal handling is no part of
// this build: the stand-in keeps the listener it is given, and nothing calls it.
package com.vivo.ic.crashcollector.crash.ne;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.OnNeListener;

public class NativeCrashHandler {
    private OnNeListener listener;

    public void registerForNativeCrash(Context context, OnNeListener listener) {
        this.listener = listener;
    }
}
