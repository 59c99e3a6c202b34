// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the receiver
// that wakes a pending silent install when the network changes or the charger is plugged in; the
// check runs on the silent-work thread.
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetChangeAndChargingReceiver extends BroadcastReceiver implements SilentWorkExecutor {
    /** Whether this process already took a wake-up (its start type is then kept). */
    public static volatile boolean sApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult result = goAsync();
        EXECUTOR.execute(new NetChangeWorkRunnable(this, context, intent, result));
    }
}
