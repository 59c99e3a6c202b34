/*
 * Runs BLE scanning and advertising through a separate daemon service reached over AIDL, binding
 * to it lazily. startScan, setScanSettings and startAdvertising2 all go through bindBleService,
 * which posts to a shared handler and reuses the bound IBLEService if there is one. Otherwise it
 * queues the caller's BindCallback and binds, then flushes the queue with true on connect or false
 * on disconnect. unbindBleService and the death recipient clear mBLEService and mCallBack, so the
 * next call binds and registers again. Scan state is mirrored into a global setting: 1 after scan
 * settings reach the daemon, 0 on stopScan.
 */
package com.vivo.findphone.findnetwork.function.ble;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import app.log.FindPhoneLog;
import com.vivo.findphone.aidl.IBLEService;
import com.vivo.findphone.aidl.IBLEServiceCallBack;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import handler.HandlerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于守护进程的BLE发送广播的方案
 */
public class VivoDeamonServiceBLE implements BleDaemonService {

    /**
     * 广播回调
     */
    public BleAdvertiseCallback mAdvertiseCallback;

    /**
     * 守护服务的广播结果回调
     */
    public IBLEServiceCallBack.Stub mCallBack;

    /**
     * Binder proxy to the daemon; non-null means bound. Set in onServiceConnected, cleared by
     * unbindBleService and by a bindService call that throws.
     */
    public IBLEService mBLEService;

    /**
     * Created on the first bind attempt and reused for every later bindService and unbindService
     * call.
     */
    public ServiceConnection mServiceConnection;
    public Intent mServiceIntent;
    public Context mContext;

    /**
     * BindCallbacks waiting for the connection, guarded by their own monitor so that additions and
     * the flush in notifyPendingCallbacks never interleave.
     */
    private final List<BindCallback> mPendingCallbacks = new ArrayList<>();

    public VivoDeamonServiceBLE() {
        mContext = AppUtils2.getInstance().getContext();
    }

    @Override
    public void startScan(final List scanFilters, final ScanSettings settings, final BleScanCallback callback, final Bundle extras) {

        FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "vivo daemonservice start scan");
        // The request is sent only once the bind completes; on a false result nothing is sent and
        // nothing is reported back.
        bindBleService(new BindCallback() {
            @Override
            public void onBound(boolean isBound) {
                if (isBound && null != mBLEService) {
                    try {
                        mBLEService.setScanSettings(
                                scanFilters, settings, extras);
                        // Reached only if setScanSettings returned without throwing; writes 1 to
                        // com.vivo.findphone.scan.support, which stopScan resets to 0, and any
                        // exception here is logged as a settings error.
                        Settings.Global.putInt(mContext.getContentResolver(), "com.vivo.findphone.scan.support", 1);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "set scan settings error!");
                    }
                }
            }
        });
    }

    @Override
    public void setScanSettings(final List scanFilters, final ScanSettings settings, final Bundle extras) {
        FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "vivo daemonservice set scan settings");
        // Same flow as startScan but without the global flag, so changing settings does not mark
        // scanning as on.
        bindBleService(new BindCallback() {
            @Override
            public void onBound(boolean isBound) {
                if (isBound && null != mBLEService) {
                    try {
                        mBLEService.setScanSettings(
                                scanFilters, settings, extras);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "set scan settings error!");
                    }
                }
            }
        });
    }


    @Override
    public void stopScan() {
        FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "vivo daemonservice stop scan");
        // Only resets the global flag to 0; the daemon is not called and no binding is started.
        Settings.Global.putInt(mContext.getContentResolver(), "com.vivo.findphone.scan.support", 0);
    }

    @Override
    public void startAdvertising2(final AdvertiseSettings settings, final AdvertiseData data,
                                  final AdvertiseData scanResponse,
                                  BleAdvertiseCallback callback) {
        // Stored before binding so the single registered result stub always reports to the latest
        // caller; an earlier caller stops getting results.
        mAdvertiseCallback = callback;

        bindBleService(new BindCallback() {
            @Override
            public void onBound(boolean isBound) {
                if (isBound && mBLEService != null) {
                    // Registers the result stub before starting, so the daemon's result for this
                    // start can be delivered; it does nothing when this binding already has a
                    // stub.
                    registerAdvertisingCallBack();

                    try {
                        mBLEService.startAdvertising(settings, data, scanResponse);
                    } catch (RemoteException e) {
                        FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "start advertising error");
                    }
                }
            }
        });
    }

    @Override
    public void stopAdvertising() {
        // Acts only while bound; when unbound the call does nothing and does not bind just to
        // stop.
        if (mBLEService != null) {
            try {
                mBLEService.stopAdvertising();
            } catch (RemoteException e) {
                FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "stop advertising error");
            }
        }
    }


    public interface BindCallback {
        void onBound(boolean result);
    }

    /**
     * synchronized covers only the post; all binding work runs in the Runnable on the shared
     * handler, one posted task after another, so several callers' checks of mBLEService and bind
     * calls happen in order.
     */
    public final synchronized void bindBleService(final BindCallback callback) {
        FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "bindBLEService");
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Already bound: answer at once with true, without queuing or binding again.
                if (null != mBLEService) {
                    FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "current has bind the ble service!");
                    if (callback != null) {
                        callback.onBound(true);
                    }
                    return;
                }

                // The connection is created once; each caller waiting for the bind is queued and
                // notified once through it.
                if (callback != null) {
                    synchronized (mPendingCallbacks) {
                        mPendingCallbacks.add(callback);
                    }
                }
                // unbindService needs the same connection instance, so it is built once and kept
                // even after unbinding.
                if (null == mServiceConnection) {
                    mServiceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "onServiceConnected");
                            mBLEService = IBLEService.Stub.asInterface(service);
                            try {
                                // Linking the death recipient lets the daemon's process death
                                // trigger deathRecipient, which unbinds; a failed link is only
                                // logged and the connect still counts as success.
                                mBLEService.asBinder().linkToDeath(deathRecipient, 0);
                            } catch (Exception e) {
                                FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "linkToDeath service failed");
                            }

                            // Flushes every queued callback with true; each one finds mBLEService
                            // already set.
                            notifyPendingCallbacks(true);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "onServiceDisconnected");
                            // Clears the proxy and stub first, so callbacks flushed with false,
                            // and later calls, find the service unbound and bind anew.
                            unbindBleService();
                            notifyPendingCallbacks(false);

                        }
                    };
                }
                if (null == mServiceIntent) {
                    mServiceIntent = new Intent();
                    mServiceIntent.setPackage("com.vivo.daemonService");
                    mServiceIntent.setAction("com.vivo.daemonService.service.BLEManagerService");
                }
                try {
                    // Called on every attempt made while unbound, including repeats before the
                    // first connect. If it throws, queued callbacks stay queued until a later
                    // connect or disconnect flushes them.
                    mContext.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    // 绑定失败时清空服务引用
                    FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "bind service failed");
                    mBLEService = null;
                    mCallBack = null;
                }
            }
        });
    }

    /**
     * Copies and clears the queue under the lock, then calls each callback outside it, so callback
     * code never runs while the lock is held; with two waiting callers, a connect gives both
     * onBound(true) and leaves the queue empty.
     */
    private void notifyPendingCallbacks(boolean result) {
        List<BindCallback> callbacks;
        synchronized (mPendingCallbacks) {
            callbacks = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
        }
        for (BindCallback pending : callbacks) {
            pending.onBound(result);
        }
    }

    public final void registerAdvertisingCallBack() {

        // One stub per binding: unbindBleService nulls mCallBack, so after a rebind a new stub is
        // made and registered with the new service.
        if (mCallBack == null) {
            mCallBack = new IBLEServiceCallBack.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", this.toString());

                    // Results with a null bundle, or arriving before any caller set
                    // mAdvertiseCallback, are dropped.
                    if (bundle != null && mAdvertiseCallback != null) {
                        // Bundle.getInt gives 0 when "code" is absent, so such a bundle counts as
                        // success; code 0 calls onSuccess, code 2 calls onFailure(2).
                        int code = bundle.getInt("code");
                        if (code == 0) {
                            mAdvertiseCallback.onSuccess();
                        } else {
                            mAdvertiseCallback.onFailure(code);
                        }
                    }
                }

            };

            try {
                // Only called after startAdvertising2 checked mBLEService is non-null; if
                // registration fails it is logged, and mCallBack keeps the stub, so no retry
                // happens until the next unbind.
                mBLEService.registerAdvertisingCallBack(mCallBack);
            } catch (Exception e) {
                FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "registerAdverisingCallBack  failed");
            }
        }
    }

    public final void unbindBleService() {
        // Nothing to release when unbound, so repeated calls return here.
        if (mBLEService == null) {
            return;
        }

        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|VivoDeamonServiceBLE", "unbindService failed");
        }

        // Clearing both makes the next bind reconnect and register a fresh result stub.
        mBLEService = null;
        mCallBack = null;
    }

    /**
     * The binder calls this when the daemon's process dies; cleanup is posted to the shared
     * handler so it runs in order with the bind tasks.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "binderDied");
            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mBLEService != null) {
                            IBinder it = mBLEService.asBinder();
                            if (it != null) {
                                // Detaches this recipient from the dead binder before unbinding; a
                                // failure in either step is only logged.
                                it.unlinkToDeath(deathRecipient, 0);
                            }
                        }
                        // Queued BindCallbacks are not flushed here; the next bindBleService call
                        // sees a null service and binds again.
                        unbindBleService();
                    } catch (Exception e) {
                        FindPhoneLog.logDebug("FindNetWork|VivoDeamonServiceBLE", "unlinkToDeath service failed");
                    }
                }
            });
        }
    };
}
