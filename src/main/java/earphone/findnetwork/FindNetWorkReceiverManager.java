package earphone.findnetwork;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.receiver.HighFrequencyReceiver;
import com.vivo.findphone.findnetwork.receiver.LocalBroadCastReceiver;

/**
 * Registers at run time the find network's receivers that a manifest cannot hold: the frequent
 * system broadcasts (screen, unlock, Bluetooth) and the app's local notices. Each one once.
 */
public class FindNetWorkReceiverManager {
    private static final String TAG = "FindNetWork|FindNetWorkReceiverManager";
    /**
     * Volatile, so the double-checked lock in getInstance hands out a fully built instance.
     */
    public static volatile FindNetWorkReceiverManager instance;
    public HighFrequencyReceiver highFrequencyReceiver;
    public LocalBroadCastReceiver localReceiver;

    public static FindNetWorkReceiverManager getInstance() {
        if (instance == null) {
            synchronized (FindNetWorkReceiverManager.class) {
                if (instance == null) {
                    instance = new FindNetWorkReceiverManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerHighFrequencyReceiver() {
        // Already registered: nothing to do. Synchronized, so two callers cannot both register.
        if (highFrequencyReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.BLE_STATE_CHANGED");
        highFrequencyReceiver = new HighFrequencyReceiver();
        try {
            // Registered on the application, so it outlives any screen. Exported, as these system
            // broadcasts come from outside the app.
            AppUtils2.getInstance().getApplication().registerReceiver(highFrequencyReceiver, filter, Context.RECEIVER_EXPORTED);
            FindPhoneLog.logDebug(TAG, "register high frequency receiver");
        } catch (Exception e) {
            // Cleared on failure, so a later call tries again.
            highFrequencyReceiver = null;
            FindPhoneLog.logError(TAG, "register high frequency receiver failed: " + e.getMessage());
        }
    }

    public synchronized void registerLocalReceiver() {
        // Registered once; a second call does nothing.
        if (localReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.findphone.notice.stopFindNetWork");
        filter.addAction("com.vivo.findphone.notice.stopUseDevice");
        localReceiver = new LocalBroadCastReceiver();
        // Local broadcasts reach only this process, so no export flag is needed.
        LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication()).registerReceiver(localReceiver, filter);
        FindPhoneLog.logDebug(TAG, "register local receiver");
    }
}
