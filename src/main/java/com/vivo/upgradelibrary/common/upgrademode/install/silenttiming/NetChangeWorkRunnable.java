/*
 * Background work for a NetChangeAndChargingReceiver broadcast. It loads the stored update info
 * and records, once per process, which kind of broadcast first started the work. It then runs
 * NetChangeReceiverHelper.shouldUnregisterReceiver, unregisters every silent timing when that
 * returns true, and finally finishes the held PendingResult.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

final class NetChangeWorkRunnable implements Runnable {
    final NetChangeAndChargingReceiver receiver;
    final Intent intent;
    final BroadcastReceiver.PendingResult pendingResult;
    final Context context;

    public NetChangeWorkRunnable(NetChangeAndChargingReceiver receiver, Context context, Intent intent,
            BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        UpgradeLogger.d("NetChangeAndChargingReceiver", "work running");
        AppUpdateInfo updateInfo = UpgradeUtils.getUpdateInfo(context.getApplicationContext());
        UpgradeLogger.d("NetChangeAndChargingReceiver", "new process sApplication is " + NetChangeAndChargingReceiver.sApplication);
        // sApplication is static on the receiver, so only the first run in a process sets the
        // start type; the flag is set to true afterwards either way.
        if (!NetChangeAndChargingReceiver.sApplication) {
            int startType;
            // The start type is 1 for either connectivity action, 2 for either power-connected
            // action and 0 for anything else, for example the upgrade_self_silent_install
            // broadcast.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && !"vivo_android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (!Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                        && !"vivo_android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
                    startType = 0;
                } else {
                    startType = 2;
                }
            } else {
                startType = 1;
            }
            UpgradeLogger.d("NetChangeAndChargingReceiver", "start type is " + startType);
            UpgradeUtils.setStartType(updateInfo, startType);
        }
        NetChangeAndChargingReceiver.sApplication = true;

        NetChangeReceiverHelper helper = new NetChangeReceiverHelper(updateInfo);
        if (helper.shouldUnregisterReceiver(context.getApplicationContext())) {
            DeviceInfoUtils.unregisterAllSilentTiming();
            UpgradeLogger.d("NetChangeAndChargingReceiver", "unRegisterAllSilentTiming");
        }
        // Finishing last keeps the asynchronous broadcast open until the checks, including any
        // update-info request, have completed.
        if (pendingResult != null) {
            UpgradeLogger.d("NetChangeAndChargingReceiver", "result.finish");
            pendingResult.finish();
        }
    }
}
