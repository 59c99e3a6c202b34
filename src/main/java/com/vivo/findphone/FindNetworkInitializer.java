/*
 * Sets up the find-network feature at startup. init() installs the device, find-phone and web-view
 * callbacks on TwsManager, then registers a fixed set of broadcast receivers through
 * BroadcastDispatcher. Only when the device callback reports the feature as both supported and
 * enabled does it update BLE scan settings and register the local receiver. In that case it also
 * registers the high-frequency receiver if the daemon lacks BLE support. registerReceivers() pairs
 * each action list with its own new receiver instance.
 */
package com.vivo.findphone;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.webview.FindNetWorkWebJavaHandler;

import app.device.BleHelper;
import tws.bridge.TwsManager;
import broadcast.BroadcastDispatcher;
import app.command.CommonUtils;
import earphone.findnetwork.EarPhoneFindNetWorkSwitchHandler;
import earphone.findnetwork.FindNetWorkReceiverManager;
import earphone.findnetwork.FindNetWorkSwitchHandler;
import findnetwork.receiver.AssistFindReceiver;
import findnetwork.receiver.AssistPhoneStateReceiver;
import findnetwork.receiver.BlueToothChangeReceiver;
import findnetwork.receiver.BootAndShutReceiver;
import findnetwork.receiver.ChangeAdvertiseEidInTimeReceiver;
import findnetwork.receiver.E2EStateChangeReceiver;
import findnetwork.receiver.LosePhoneStateReceiver;
import findnetwork.receiver.ScanResultReceiver;
import findnetwork.receiver.UpdateEidInTimeReceiver;

import java.util.ArrayList;
import java.util.List;

public abstract class FindNetworkInitializer {

    public static void init() {
        // The callbacks are installed before the check below, which reads the supported and
        // enabled state through getDeviceCallback().
        TwsManager.getInstance().setDeviceCallback(new FindNetWorkSwitchHandler());
        TwsManager.getInstance().setFindPhoneCallback(new EarPhoneFindNetWorkSwitchHandler());
        TwsManager.getInstance().setWebViewCallback(new FindNetWorkWebJavaHandler());
        // The receivers are registered whether or not the feature is on; only the extra receivers
        // in the block below depend on the switch.
        registerReceivers();
        if (TwsManager.getInstance().getDeviceCallback().isFindNetworkSupported() && TwsManager.getInstance().getDeviceCallback().isFindNetworkEnabled()) {
            // The high-frequency receiver is registered only when CommonUtils reports that the
            // daemon cannot handle BLE, checked against the application context.
            if (!CommonUtils.isBleSupportedByDaemon(AppUtils2.getInstance().getContext())) {
                FindNetWorkReceiverManager.getInstance().registerHighFrequencyReceiver();
            }
            // This runs only on the supported-and-enabled path, and it runs before the local
            // receiver is registered.
            BleHelper.getInstance().updateScanSettings(0);
            FindNetWorkReceiverManager.getInstance().registerLocalReceiver();
        }
    }

    /**
     * Each block builds an action list, creates a fresh receiver and registers the pair, so each
     * receiver is registered only for the actions in its own list. Some actions appear in several
     * lists, so one broadcast can be registered for more than one receiver. For example,
     * BOOT_COMPLETED goes to both the lose-phone and the boot-and-shut receivers, and
     * STATE_CHANGED goes to both the assist-phone and the Bluetooth receivers. Every call creates
     * new receiver instances.
     */
    public static void registerReceivers() {
        // The open and close actions share one receiver, which gets both from the same
        // registration.
        List<String> actionsE2E = new ArrayList<>();
        actionsE2E.add("com.vivo.e2ee.action.CLOSE");
        actionsE2E.add("com.vivo.e2ee.action.OPEN");
        E2EStateChangeReceiver e2EStateChangeReceiver = new E2EStateChangeReceiver();
        BroadcastDispatcher.getInstance().register(actionsE2E, e2EStateChangeReceiver);
        List<String> actionsChangeAdvertiseEid = new ArrayList<>();
        actionsChangeAdvertiseEid.add("com.vivo.findphone.action.FIND_NETWORK_CHANGE_ADVERTISE_EID");
        actionsChangeAdvertiseEid.add("com.vivo.findphone.action.ACTION_FIND_NETWORK_REAL_EXECUTE_LOSE_ADVERTISE");
        ChangeAdvertiseEidInTimeReceiver changeAdvertiseEidInTimeReceiver = new ChangeAdvertiseEidInTimeReceiver();
        BroadcastDispatcher.getInstance().register(actionsChangeAdvertiseEid, changeAdvertiseEidInTimeReceiver);
        List<String> actionUpdateEidInTime = new ArrayList<>();
        actionUpdateEidInTime.add("com.vivo.findphone.action.ACTION_UPDATE_EID_IN_TIME");
        UpdateEidInTimeReceiver updateEidInTimeReceiver = new UpdateEidInTimeReceiver();
        BroadcastDispatcher.getInstance().register(actionUpdateEidInTime, updateEidInTimeReceiver);
        List<String> actionAssistFind = new ArrayList<>();
        actionAssistFind.add("com.vivo.findphone.action.ACTION_FIND_NETWORK_ASSIST_FIND");
        AssistFindReceiver assistFindReceiver = new AssistFindReceiver();
        BroadcastDispatcher.getInstance().register(actionAssistFind, assistFindReceiver);
        // The lose-phone receiver has the widest list: SIM and connectivity changes, both
        // password-input results, locked and normal boot, both user-present actions, the stop
        // notices and the daemon start.
        List<String> actionsLosePhone = new ArrayList<>();
        actionsLosePhone.add("com.evmerel.cloud.action.SIM_STATE_CHANGED");
        actionsLosePhone.add("com.evmerel.cloud.action.CONNECTIVITY_CHANGE");
        actionsLosePhone.add("com.vivo.Findphone.PswInputTwice");
        actionsLosePhone.add("android.intent.action.LOCKED_BOOT_COMPLETED");
        actionsLosePhone.add("android.intent.action.BOOT_COMPLETED");
        actionsLosePhone.add("com.vivo.findphone.notice.stopUseDevice");
        actionsLosePhone.add("com.vivo.findphone.notice.stopFindNetWork");
        actionsLosePhone.add("com.evmerel.cloud.action.USER_PRESENT");
        actionsLosePhone.add("android.intent.action.USER_PRESENT");
        actionsLosePhone.add("com.vivo.Findphone.PswInputOK");
        actionsLosePhone.add("com.vivo.findphone.action.DAEMONSERVICE_START");
        LosePhoneStateReceiver losePhoneStateReceiver = new LosePhoneStateReceiver();
        BroadcastDispatcher.getInstance().register(actionsLosePhone, losePhoneStateReceiver);
        // This list overlaps the lose-phone list, but it adds the BLE and adapter state and screen
        // on and off. It leaves out SIM, boot, the platform USER_PRESENT and PswInputTwice.
        List<String> actionsAssistPhone = new ArrayList<>();
        actionsAssistPhone.add("com.evmerel.cloud.action.CONNECTIVITY_CHANGE");
        actionsAssistPhone.add("android.bluetooth.adapter.action.BLE_STATE_CHANGED");
        actionsAssistPhone.add("android.bluetooth.adapter.action.STATE_CHANGED");
        actionsAssistPhone.add("com.vivo.findphone.notice.stopUseDevice");
        actionsAssistPhone.add("com.vivo.findphone.notice.stopFindNetWork");
        actionsAssistPhone.add("com.evmerel.cloud.action.USER_PRESENT");
        actionsAssistPhone.add("android.intent.action.SCREEN_ON");
        actionsAssistPhone.add("android.intent.action.SCREEN_OFF");
        actionsAssistPhone.add("com.vivo.Findphone.PswInputOK");
        actionsAssistPhone.add("com.vivo.findphone.action.DAEMONSERVICE_START");
        AssistPhoneStateReceiver assistPhoneStateReceiver = new AssistPhoneStateReceiver();
        BroadcastDispatcher.getInstance().register(actionsAssistPhone, assistPhoneStateReceiver);
        // Boot and shutdown share one receiver, covering locked and normal boot completion plus
        // the power-off entry action.
        List<String> actionsBootAndShut = new ArrayList<>();
        actionsBootAndShut.add("android.intent.action.BOOT_COMPLETED");
        actionsBootAndShut.add("android.intent.action.LOCKED_BOOT_COMPLETED");
        actionsBootAndShut.add("com.vivo.systemui.poweroff.action.ENTER_POWER_OFF");
        BootAndShutReceiver bootAndShutReceiver = new BootAndShutReceiver();
        BroadcastDispatcher.getInstance().register(actionsBootAndShut, bootAndShutReceiver);
        List<String> actionsBleScanResult = new ArrayList<>();
        actionsBleScanResult.add("com.vivo.findphone.action.SCAN_RESULT");
        ScanResultReceiver scanResultReceiver = new ScanResultReceiver();
        BroadcastDispatcher.getInstance().register(actionsBleScanResult, scanResultReceiver);
        // Adapter STATE_CHANGED is also in the assist-phone list, so this registration gives the
        // Bluetooth receiver its own delivery of it.
        List<String> actionsStateChanged = new ArrayList<>();
        actionsStateChanged.add("android.bluetooth.adapter.action.STATE_CHANGED");
        BlueToothChangeReceiver blueToothChangeReceiver = new BlueToothChangeReceiver();
        BroadcastDispatcher.getInstance().register(actionsStateChanged, blueToothChangeReceiver);
    }
}
