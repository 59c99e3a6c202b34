// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the thread on
// which the silent-install timings do their checks.
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public interface SilentWorkExecutor {
    Executor EXECUTOR = Executors.newSingleThreadExecutor();
}
