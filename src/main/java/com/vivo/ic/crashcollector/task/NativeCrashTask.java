/*
 * Creates a new NativeCrashHandler on each run and registers it with the CrashCollector context. A
 * listener is attached only when a crash strategy with a callback exists.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.crash.ne.NativeCrashHandler;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.OnNeListener;

public class NativeCrashTask implements Task {
    @Override
    public void execute() {
        final NativeCrashHandler handler = new NativeCrashHandler();
        // Both getters are checked because the listener forwards to that callback; otherwise
        // registration gets a null listener.
        if (CrashCollector.getInstance().getCrashStrategy() != null
                && CrashCollector.getInstance().getCrashStrategy().getOnCrashCallBack() != null) {
            handler.registerForNativeCrash(CrashCollector.getInstance().getContext(), new OnNeListener() {
                @Override
                public void onNativeCrash(String logPath) {
                    // Forwards the native crash to the callback with type "NE" and an empty second
                    // argument.
                    CrashUtils.invokeCrashCallBack("NE", "");
                }
            });
        } else {
            handler.registerForNativeCrash(CrashCollector.getInstance().getContext(), null);
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
