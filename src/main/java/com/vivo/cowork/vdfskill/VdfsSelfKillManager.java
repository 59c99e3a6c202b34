/*
 * Client-side wrapper around the remote VdfsKillManager that lets app code register
 * IVdfsSelfKillListener objects as kill callbacks. Each app listener is paired with a
 * VdfsKillListenerImpl binder object, stored as the key in mSelfKillListeners, and that impl is
 * what the service receives. When the service calls back, the impl looks itself up to find the app
 * listener and forwards the call. One shared instance holds the service proxy, which may be absent
 * until a binder is supplied, and the register-all and unregister-all methods resend every stored
 * impl to whatever proxy is current.
 */
package com.vivo.cowork.vdfskill;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.cowork.callback.IVdfsSelfKillListener;
import com.vivo.cowork.callback.VdfsKillListener;
import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.sdk.CoWorkClient;
import com.vivo.cowork.sdk.CoWorkKit;

import util.CookieAgent;
import util.ShareLocationView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VdfsSelfKillManager extends BaseManager {
    private static final String TAG = "VdfsSelfKillManager";
    /**
     * Volatile so that the unsynchronised null check in getInstance(IBinder) sees a fully built
     * instance published by another thread.
     */
    private static volatile VdfsSelfKillManager singleton;
    /**
     * Null for an instance from getInstance() or after release; every remote call checks it first
     * and falls back to -1 or a warning.
     */
    private VdfsKillManager mSelfKillManagerStub;
    /**
     * Keys are the binder callbacks handed to the service and values are the app listeners; lookup
     * by app listener goes through CookieAgent.getKeyByValue, and the concurrent map lets binder
     * callback threads read while the app registers.
     */
    private final Map<VdfsKillListenerImpl, IVdfsSelfKillListener>
            mSelfKillListeners = new ConcurrentHashMap<>();

    private VdfsSelfKillManager(VdfsKillManager actionManager) {
        mSelfKillManagerStub = actionManager;
    }

    /**
     * Builds the instance only when none exists and a binder is given. Once an instance exists the
     * binder argument is ignored, so a new binder must go through updateBinder; with no instance
     * and a null binder this returns null.
     */
    public static VdfsSelfKillManager getInstance(IBinder iBinder) {
        if (singleton == null && iBinder != null) {
            synchronized (VdfsSelfKillManager.class) {
                if (singleton == null) {
                    VdfsKillManager executor = VdfsKillManager.Stub.asInterface(iBinder);
                    singleton = new VdfsSelfKillManager(executor);
                }
            }
        }
        return singleton;
    }

    private VdfsSelfKillManager() {
    }

    /**
     * Creates an instance without a proxy when none exists, so register calls return -1 until
     * updateBinder supplies a binder.
     */
    public static VdfsSelfKillManager getInstance() {
        synchronized (VdfsSelfKillManager.class) {
            if (singleton == null) {
                singleton = new VdfsSelfKillManager();
            }
        }
        return singleton;
    }

    public void registerAllListeners(int business) {
        // The business value is only logged.
        Log.d("v_dfs_sdk".concat(TAG), "registerAllListeners business: " + business);
        if (mSelfKillManagerStub == null) {
            ShareLocationView.warn(TAG, "registerAllListeners error: binder is null");
            return;
        }
        try {
            // One exception ends the loop, so listeners after the failing one are not sent to the
            // service.
            for (VdfsKillListenerImpl killListener : mSelfKillListeners.keySet()) {
                mSelfKillManagerStub.registerVdfsKillListener(killListener);
            }
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG,"registerAllListeners error !", e);
        }
    }

    public int registerVdfsKillListener(IVdfsSelfKillListener actionListener) {
        if (actionListener == null) {
            throw new IllegalArgumentException();
        }
        // Drops any existing pairing first, so a listener registered again gets a fresh impl and
        // the old impl is unregistered at the service; that removal happens only when a proxy
        // exists.
        unregisterVdfsKillListener(actionListener);
        VdfsKillListenerImpl vdfsKillListener = null;
        // Example: with no proxy, the first call stores a new impl and returns -1, and a second
        // call finds the listener still mapped and reuses that impl in the else branch;
        // registerAllListeners can later send it.
        if (!mSelfKillListeners.containsValue(actionListener)) {
            vdfsKillListener = new VdfsKillListenerImpl();
            mSelfKillListeners.put(vdfsKillListener, actionListener);
        } else {
            vdfsKillListener = (VdfsKillListenerImpl) CookieAgent.getKeyByValue(mSelfKillListeners,
                    actionListener);
        }
        try {
            if (mSelfKillManagerStub != null && vdfsKillListener != null) {
                return mSelfKillManagerStub.registerVdfsKillListener(vdfsKillListener);
            }
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG,"registerVdfsKillListener error !", e);
        }
        // Reached when there is no proxy or the remote call failed; in both cases the map entry
        // stays.
        return -1;
    }

    public void release() {
        // Clears the shared reference and the proxy, but this object's map keeps its entries, and
        // any caller still holding this object now sees a null proxy.
        singleton = null;
        mSelfKillManagerStub = null;
    }

    public void unregisterAllListeners(int business) {
        Log.d("v_dfs_sdk".concat(TAG), "unregisterAllListeners business: " + business);
        if (mSelfKillManagerStub == null) {
            ShareLocationView.warn(TAG, "unregisterAllListeners error: binder is null");
            return;
        }
        try {
            // The map is not cleared here, so registerAllListeners can send the same impls again
            // later.
            for (VdfsKillListenerImpl killListener : mSelfKillListeners.keySet()) {
                mSelfKillManagerStub.unregisterVdfsKillListener(killListener);
            }
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG,"unregisterAllListeners error !", e);
        }
    }

    public int unregisterVdfsKillListener(IVdfsSelfKillListener actionListener) {
        if (actionListener == null) {
            throw new IllegalArgumentException();
        }
        // Without a proxy nothing is removed and -1 is returned, leaving the pairing in the map.
        if (mSelfKillManagerStub != null && mSelfKillListeners.containsValue(actionListener)) {
            VdfsKillListenerImpl killListener = (VdfsKillListenerImpl)CookieAgent.getKeyByValue(mSelfKillListeners,
                    actionListener);
            if (killListener != null) {
                // The entry is removed before the remote call, so it is gone even when the service
                // call throws and -1 is returned.
                mSelfKillListeners.remove(killListener);
                try {
                    return mSelfKillManagerStub.unregisterVdfsKillListener(killListener);
                } catch (RemoteException | RuntimeException e) {
                    ShareLocationView.error(TAG,"unregisterVdfsKillListener error !", e);
                }
            }
        }
        return -1;
    }

    /**
     * An inner, non-static class, so it reads the outer manager's map with itself as the key; the
     * private constructor keeps creation inside the manager.
     */
    public class VdfsKillListenerImpl extends VdfsKillListener.Stub {

        private VdfsKillListenerImpl() {
        }

        /**
         * Returns the app listener's result when it is non-zero; 0 comes back when no listener is
         * paired, when the listener returns 0, or when it throws.
         */
        @Override
        public int onVdfsKill(int type) {
            Log.d("v_dfs_sdk".concat(TAG), "SelfKillListenerImpl onKillSelf");
            CoWorkClient.getInstance().checkManagerCallback();
            try {
                if (mSelfKillListeners != null) {
                    IVdfsSelfKillListener selfKillListener = mSelfKillListeners.get(this);
                    if (selfKillListener != null) {
                        Log.d("v_dfs_sdk".concat(TAG), "SelfKillListenerImpl onKillSelf_2");
                        int okType = selfKillListener.onVdfsKill(type);
                        if (okType != 0) {
                            return okType;
                        }
                    }
                }
            } catch (Exception e) {
                ShareLocationView.error(TAG,"onVdfsKill error !", e);
            }
            return 0;
        }

        @Override
        public void onVdfsKillImmediately() {
            // 立刻杀死，释放资源，并断开服务
            Log.d("v_dfs_sdk".concat(TAG), "SelfKillListenerImpl onVdfsKillImmediately");
            CoWorkClient.getInstance().checkManagerCallback();
            try {
                if (mSelfKillListeners != null) {
                    IVdfsSelfKillListener listener = mSelfKillListeners.get(this);
                    if (listener != null) {
                        Log.d("v_dfs_sdk".concat(TAG), "SelfKillListenerImpl callback onVdfsKillImmediately");
                        listener.onVdfsKillImmediately();
                        Log.d("v_dfs_sdk".concat(TAG), "SelfKillListenerImpl callback onVdfsKillImmediately finish，next unbind");
                        // 停止服务
                        CoWorkKit.getInstance().disConnectService();
                        CoWorkClient.getInstance().postReleaseServiceRunnable();
                    }
                }
            } catch (Exception e) {
                ShareLocationView.error(TAG,"onVdfsKill error !", e);
            }
        }
    }

    /**
     * A null binder is ignored and the old proxy kept; stored listeners are not re-sent here,
     * which is left to registerAllListeners.
     */
    public void updateBinder(IBinder iBinder) {
        ShareLocationView.info(TAG, "updateBinder iBinder: " + iBinder);
        if (iBinder != null) {
            mSelfKillManagerStub = VdfsKillManager.Stub.asInterface(iBinder);
        }
    }
}
