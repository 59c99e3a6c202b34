/*
 * Client for the earphone service. It binds a fixed service component, keeps the returned service
 * proxy and its binder in fields, and forwards each EarphoneApi call to that proxy. Every API
 * method first calls ensureConnected, which binds on demand and blocks for up to 30 seconds,
 * throwing RemoteException if binding fails. TwsDeathRecipient and onServiceDisconnected clear
 * twsService, so the next API call starts a fresh bind.
 */
package app.tws;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.FindPhoneLog;
import com.android.vivo.tws.vivotws.IVivoTws;
import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * tws earphone client, support bind tws service, and set data to tws service
 * tws earphone client
 */
public class TwsEarphoneClient implements EarphoneApi {
    /**
     * bind tws earphone service
     */
    public IVivoTws twsService;

    /**
     * service binder
     */
    public IBinder binder;

    /**
     * listen server death
     */
    public final TwsDeathRecipient deathRecipient = new TwsDeathRecipient();

    @Override
    public boolean checkEarphoneCanBell(String executeAddr) throws RemoteException {
        // Binds first if needed; a failed bind surfaces as RemoteException before the service is
        // touched.
        ensureConnected();
        return this.twsService.checkEarphoneCanBell(executeAddr);
    }

    /**
     * bind earphone service, waiting at most 30 seconds
     *
     * @return boolean whether the service is bound
     */
    public final boolean bindTwsService() {
        // A one-element array lets the anonymous ServiceConnection write the result that this
        // method reads after the latch.
        final boolean[] isBound = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.android.vivo.tws.vivotws",
                "com.android.vivo.tws.vivotws.service.VivoAdapterService");

        intent.setComponent(componentName);

        FindPhoneLog.logInfo("EarPhoneClient", "bind tws service start");
        // A true result only means the bind was requested; the proxy itself arrives later in
        // onServiceConnected.
        boolean isBindRequested = AppUtils2.getInstance().getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                FindPhoneLog.logWarn("EarPhoneClient", "the tws service is connected!");
                twsService = IVivoTws.Stub.asInterface(service);
                binder = service;
                // Linking to death lets TwsDeathRecipient clear the proxy if the service process
                // dies. A link failure is logged and the proxy is kept.
                if (binder != null && deathRecipient != null) {
                    try {
                        binder.linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        FindPhoneLog.logErrorWithThrowable("EarPhoneClient", "linkToDeath error:", e);
                    }
                }
                // Set before countDown, so the waiting thread sees true once await returns.
                isBound[0] = true;
                try {
                    latch.countDown();
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the proxy makes isConnected false, so later API calls try to bind
                // again.
                twsService = null;
                isBound[0] = false;
                try {
                    latch.countDown();
                } catch (Exception e) {
                    // ignore
                }
                FindPhoneLog.logWarn("EarPhoneClient", "Warning, the tws service is disconnected!");
            }
        }, Context.BIND_AUTO_CREATE);
        if (!isBindRequested) {
            FindPhoneLog.logWarn("EarPhoneClient", "bind tws service fail, service not found");
            return false;
        }

        try {
            // Platform ServiceConnection callbacks arrive on the main thread, so this wait only
            // works off the main thread. On timeout or interrupt the method returns whatever
            // isBound holds, which is false unless the connection has already arrived. The
            // connection stays registered, so a late onServiceConnected still sets twsService.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            FindPhoneLog.logWarn("EarPhoneClient", "bind tws service fail by " + e);
        }

        return isBound[0];
    }

    /**
     * service connected state
     *
     * @return boolean
     */
    public final boolean isConnected() {
        // Connection state is only whether a proxy is held; binder is not checked.
        return twsService != null;
    }

    /**
     * ensure service connected
     *
     * @throws RemoteException when the service cannot be bound
     */
    public final void ensureConnected() throws RemoteException {
        if (!isConnected()) {
            // 没有连接服务,先尝试绑定服务
            FindPhoneLog.logInfo("EarPhoneClient", "not connect tws service, prepare to connect.");
            // Each failed check starts a new bindService call with a new ServiceConnection.
            if (!bindTwsService()) {
                FindPhoneLog.logInfo("EarPhoneClient", "connect tws service fail!");
                throw new RemoteException("connect tws service fail!");
            }
        } else {
            FindPhoneLog.logInfo("EarPhoneClient", "tws service is connected!, allow call tws method!");
        }
    }

    @Override
    public int getBoxBattery() throws RemoteException {
        ensureConnected();
        // Every forwarding method follows this pattern: connect, then call the proxy directly. A
        // RemoteException from the proxy propagates to the caller.
        return twsService.getBoxBattery();
    }

    @Override
    public int getLeftTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException {
        ensureConnected();
        return twsService.getLeftTwsEarBudBatteryByDevice(device);
    }

    @Override
    public int getRightTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException {
        ensureConnected();
        return twsService.getRightTwsEarBudBatteryByDevice(device);
    }

    @Override
    public String getTwsEarphoneInfor(boolean firstGet, String deviceMac) throws RemoteException {
        ensureConnected();
        return twsService.getTwsEarphoneInfor(firstGet, deviceMac);
    }

    @Override
    public boolean isGetInfoFromEarBud(BluetoothDevice device) throws RemoteException {
        ensureConnected();
        return twsService.isGetInfoFromEarBud(device);
    }

    @Override
    public int sendToDeviceBell(String executeAddr, boolean action) throws RemoteException {
        ensureConnected();
        return twsService.sendToDeviceBell(executeAddr, action);
    }

    @Override
    public void setEarbudFeature(Bundle featureBundle, IVivoTwsCallback twsCallback) throws RemoteException {
        ensureConnected();
        twsService.setEarbudFeature(featureBundle, twsCallback);
    }

    /**
     * listen server death and release resource
     */
    public class TwsDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            FindPhoneLog.logInfo("EarPhoneClient", "earPhone service binderDied!");
            // Nulling the proxy makes the next API call rebind through ensureConnected. The binder
            // is unlinked and dropped so the dead one is not kept.
            twsService = null;
            if (binder != null) {
                binder.unlinkToDeath(deathRecipient, 0);
                binder = null;
            }
        }
    }
}
