/*
 * Starts the app's device-finding parts. init() sets up DdsHelper, the dual-machine ring listener,
 * the Bluetooth receiver components, the earbud bridge for TwsManager, a set of
 * BroadcastDispatcher listeners and a local receiver for device-info reports, and then starts the
 * RPC SDK. Several of these steps are handed to HandlerThreadManager.execute instead of running on
 * the caller's thread. Only the RPC start changes its timing: it runs at once unless
 * FbeUtils.isFbeProject() is true while the user key is still locked, and in that case it waits
 * for the platform's user-unlocked broadcast. Every member is static, so no instance is needed.
 */
package com.vivo.findphone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.FbeUtils;
import com.vivo.findphone.baselibrary.utils.LockUtil;
import com.vivo.findphone.findiotdevice.receiver.BluetoothBoundReceiver;
import com.vivo.findphone.findiotdevice.receiver.BluetoothConnectReceiver;

import app.command.CommonUtils;
import app.iot.CommonInitHelper;
import app.iot.device.DdsHelper;
import app.iot.device.EarphoneBridge;
import app.iot.device.IotDeviceInfoReportTask;
import app.iot.device.RingForConnectCenter;
import app.log.FindPhoneLog;
import app.receiver2.BluetoothReceiverHelper;
import app.receiver2.BluetoothStatusChangeReceiverHelper;
import app.receiver2.EarphoneReceiverHelper;
import app.receiver2.IPhoneReceiverHelper;
import app.receiver2.IotDeviceRingReceiverHelper;
import app.receiver2.NetChangeReceiverHelper;
import app.receiver2.NoticeClickReceiverHelper;
import airpods.AirpodsHelper;
import broadcast.BroadcastDispatcher;
import handler.HandlerHolder;
import handler.HandlerThreadManager;
import tws.bridge.TwsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppInitializer {

    /**
     * Static receiver that registerReportReceiver attaches to LocalBroadcastManager. A null intent
     * is dropped, and only the report action is handled, compared without regard to case. The
     * collect-and-report work is passed to HandlerThreadManager instead of running inside
     * onReceive.
     */
    public static BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO".equalsIgnoreCase(intent.getAction())) {
                HandlerThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        IotDeviceInfoReportTask.getInstance().collectAndReport();
                    }
                });
            }
        }
    };

    /**
     * Public entry that only calls initRpc. UserUnlockReceiver uses it once the user has unlocked.
     */
    public static void initRpcSdk() {
        initRpc();
    }

    /**
     * Runs the setup steps in a fixed order with the RPC start last, after every receiver and
     * listener has been registered.
     */
    public static void init() {
        DdsHelper.getInstance().initDds();
        initIotDevices();
        registerBluetoothReceivers();
        TwsManager.getInstance().setEarbudFeature(new EarphoneBridge());
        registerMessageListeners();
        registerReportReceiver();
        // FBE 锁定状态下等待用户解锁后再初始化 RPC
        if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(AppUtils2.getInstance().getApplication())) {
            // Example: on an FbeUtils project booted but not yet unlocked, isUserKeyUnlocked is
            // false, so only the unlock receiver is registered here, and initRpc runs 5000 ms
            // after ACTION_USER_UNLOCKED arrives.
            FindPhoneLog.logInfo("IdApplication", "now is in fbe, register fbe quit broadcast!");
            registerFbeUnlockReceiver();
        } else {
            FindPhoneLog.logInfo("IdApplication", "init rpc sdk in application!");
            initRpc();
        }
    }

    /**
     * Sets the two Bluetooth receiver components according to
     * CommonUtils.isBluetoothAirpodsSupported(). When that is true, BluetoothBoundReceiver is
     * enabled at once on the calling thread. The connect receiver's state depends on the bonded
     * list, which is read later inside the HandlerThreadManager task.
     */
    public static void registerBluetoothReceivers() {
        if (CommonUtils.isBluetoothAirpodsSupported()) {
            PermissionListener.enableComponent(AppUtils2.getInstance().getContext(), BluetoothBoundReceiver.class);
            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The profile proxy is initialised first in the same task, and only then is
                    // getBondedAirpods asked for the list.
                    AirpodsHelper.getInstance().initProfileProxy();
                    List<?> airpodsList = AirpodsHelper.getInstance().getBondedAirpods();
                    // Example: a list with one bonded device enables BluetoothConnectReceiver,
                    // while a null or empty list disables it, so the component follows the bonded
                    // list each time this runs.
                    if (airpodsList != null && !airpodsList.isEmpty()) {
                        FindPhoneLog.logDebug("IdApplication", "enable airpods connect receivers");
                        PermissionListener.enableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
                    } else {
                        FindPhoneLog.logDebug("IdApplication", "disable airpods connect receivers");
                        PermissionListener.disableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
                    }
                    // These two calls run after either branch above, so any ringing is reported
                    // stopped and the earphone ring listener is started whether or not the connect
                    // receiver was enabled.
                    RingForConnectCenter.reportStopAllAirpodsRing();
                    RingForConnectCenter.startEarphoneRingListener();
                }
            });
        } else {
            // Without support, both components end up disabled whatever their earlier state was.
            PermissionListener.disableComponent(AppUtils2.getInstance().getContext(), BluetoothBoundReceiver.class);
            PermissionListener.disableComponent(AppUtils2.getInstance().getContext(), BluetoothConnectReceiver.class);
        }
    }

    /**
     * Calls startIphoneRingListener on a HandlerThreadManager task only when
     * CommonUtils.isDualMachineSupported() is true; otherwise it does nothing.
     */
    public static void initIotDevices() {
        if (CommonUtils.isDualMachineSupported()) {
            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RingForConnectCenter.startIphoneRingListener();
                }
            });
        }
    }

    /**
     * Starts the RPC SDK on a HandlerThreadManager task with the Application object. The
     * callback's boolean is only logged and no caller is told of it.
     */
    public static void initRpc() {
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CommonInitHelper.startRpcSdk(AppUtils2.getInstance().getApplication(), new CommonInitHelper.InitCallback() {
                    @Override
                    public void onResult(boolean result) {
                        FindPhoneLog.logInfo("IdApplication", "rpc init result: " + result);
                    }
                });
            }
        });
    }

    /**
     * Registers reportReceiver with the in-process LocalBroadcastManager, so only broadcasts sent
     * through that manager reach it, not system or other-app broadcasts.
     */
    public static void registerReportReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO");
        localBroadcastManager.registerReceiver(reportReceiver, filter);
    }

    /**
     * Registers seven receiver helpers with BroadcastDispatcher, and each block pairs one new
     * helper with its action strings. The adapter STATE_CHANGED action appears in three blocks:
     * NetChangeReceiverHelper, BluetoothStatusChangeReceiverHelper, and BluetoothReceiverHelper
     * (through BluetoothAdapter.ACTION_STATE_CHANGED). A change to that action has to account for
     * all three.
     */
    public static void registerMessageListeners() {
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.tws.to.findmodule");
            EarphoneReceiverHelper receiver = new EarphoneReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.findphone.action.IOT_EARPHONE_DEVICE_RING_FINISH");
            IotDeviceRingReceiverHelper receiver = new IotDeviceRingReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.evmerel.cloud.action.CONNECTIVITY_CHANGE");
            actions.add("android.bluetooth.adapter.action.STATE_CHANGED");
            NetChangeReceiverHelper receiver = new NetChangeReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("android.bluetooth.adapter.action.STATE_CHANGED");
            BluetoothStatusChangeReceiverHelper receiver = new BluetoothStatusChangeReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.findphone.action.NOTICE_CLICK");
            actions.add("com.vivo.findphone.action.ADD_TRUST_LOCATION");
            actions.add("com.vivo.findphone.action.NOTIFICATION_DELETE");
            actions.add("com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE");
            actions.add("com.vivo.findphone.action.VIVO_PHONE_DISCONNECT_NOTIFY_UPDATE");
            actions.add("com.vivo.findphone.action.WATCH_DISCONNECT_NOTIFY_UPDATE");
            NoticeClickReceiverHelper receiver = new NoticeClickReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }

        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.connbase.dualConnect.action.STATE_CHANGED");
            actions.add("com.vivo.connbase.dualConnect.action.BOUND_CHANGE");
            IPhoneReceiverHelper receiver = new IPhoneReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }

        //处理蓝牙连接，蓝牙绑定
        {
            List<String> actions = new ArrayList<>();
            // BLE_ACL_DISCONNECTED and the A2DP connection-state action are given as literal
            // strings, while the other Bluetooth actions use platform constants.
            actions.add("android.bluetooth.adapter.action.BLE_ACL_DISCONNECTED");
            actions.add(BluetoothDevice.ACTION_ACL_CONNECTED);
            actions.add(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            actions.add(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            actions.add("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            actions.add(BluetoothAdapter.ACTION_STATE_CHANGED);
            BluetoothReceiverHelper receiver = new BluetoothReceiverHelper();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
    }

    /**
     * Registers a new UserUnlockReceiver on the application context for ACTION_USER_UNLOCKED. init
     * calls this only while the user key is still locked.
     */
    public static void registerFbeUnlockReceiver() {
        UserUnlockReceiver unlockReceiver = new UserUnlockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_UNLOCKED);
        AppUtils2.getInstance().getApplication().registerReceiver(unlockReceiver, filter);
    }

    /**
     * On the unlock action it posts initRpcSdk to the HandlerHolder handler with a 5000 ms delay
     * instead of running it inside onReceive. Any other action is only logged.
     */
    public static class UserUnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FindPhoneLog.logInfo("IdApplication", "onReceive: " + action);
            if (Intent.ACTION_USER_UNLOCKED.equals(action)) {
                FindPhoneLog.logInfo("IdApplication", "exit fbe, init rpc sdk!");
                HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initRpcSdk();
                    }
                }, 5000);
            }
        }
    }

}
