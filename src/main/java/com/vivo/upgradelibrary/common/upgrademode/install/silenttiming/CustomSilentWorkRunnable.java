/*
 * Runnable that CustomSilentTiming hands to the shared EXECUTOR; it holds the owner and the
 * context and passes them to CustomSilentTiming.runSilentCheck when run.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;

final class CustomSilentWorkRunnable implements Runnable {
    final Context context;
    final CustomSilentTiming owner;

    public CustomSilentWorkRunnable(CustomSilentTiming owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        UpgradeLogger.d("CustomSilentTime", "work start ");
        CustomSilentTiming.runSilentCheck(owner, context);
    }
}
