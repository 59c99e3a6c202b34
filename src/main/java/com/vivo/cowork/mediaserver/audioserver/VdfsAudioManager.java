package com.vivo.cowork.mediaserver.audioserver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.cowork.callback.IAudioStateListener;
import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.sdk.CoWorkClient;

import e8.ShareLocationView;

import java.util.List;

/**
 * Client-side wrapper around IAudioServerManager. Every public call first asks
 * CoWorkClient.checkManagerMethod and returns early on a non-zero result.
 */
public class VdfsAudioManager extends BaseManager {

    private static final String TAG = "VdfsAudioManager";
    private static volatile VdfsAudioManager singleton;
    private IAudioServerManager mAudioServerManager;
    private IAudioStateListener mAudioStateListener;
    private AudioStateListenerImpl mListenerImpl;

    /**
     * Forwards server callbacks to the most recently registered IAudioStateListener. Exceptions
     * from that listener are caught and passed to ShareLocationView.error, so they do not travel
     * back across the binder call.
     */
    public class AudioStateListenerImpl extends IVAudioStateListener.Stub {
        @Override
        public void onAudioDataRttUpdate(long rtt) throws RemoteException {
            CoWorkClient.getInstance().checkManagerCallback();
            try {
                if (mAudioStateListener != null) {
                    mAudioStateListener.onAudioDataRttUpdate(rtt);
                }
            } catch (Exception e) {
                ShareLocationView.error(TAG, "onReceiveAudioData error !", e);
            }
        }

        @Override
        public void onAudioStateChanged(Bundle bundle) throws RemoteException {
            CoWorkClient.getInstance().checkManagerCallback();
            try {
                if (mAudioStateListener != null) {
                    mAudioStateListener.onAudioStateChanged(bundle);
                }
            } catch (Exception e) {
                ShareLocationView.error(TAG, "onReceiveAudioData error !", e);
            }
        }

        @Override
        public void onReceiveAudioData(byte[] data) throws RemoteException {
            CoWorkClient.getInstance().checkManagerCallback();
            try {
                if (mAudioStateListener != null) {
                    mAudioStateListener.onReceiveAudioData(data);
                }
            } catch (Exception e) {
                ShareLocationView.error(TAG, "onReceiveAudioData error !", e);
            }
        }
    }

    private VdfsAudioManager(final IAudioServerManager iAudioServerManager) {
        this.mAudioServerManager = iAudioServerManager;
    }

    /**
     * Double-checked creation on the volatile singleton. If no instance exists yet and the binder
     * is null, this returns null.
     */
    public static VdfsAudioManager getInstance(final IBinder iBinder) {
        if (singleton == null && iBinder != null) {
            synchronized (VdfsAudioManager.class) {
                if (singleton == null) {
                    singleton = new VdfsAudioManager(IAudioServerManager.Stub.asInterface(iBinder));
                }
            }
        }
        return singleton;
    }

    private VdfsAudioManager() {

    }

    /**
     * May create an instance with no server proxy. startAudioServer then returns 204 until
     * updateBinder supplies one.
     */
    public static VdfsAudioManager getInstance() {
        synchronized (VdfsAudioManager.class) {
            if (singleton == null) {
                singleton = new VdfsAudioManager();
            }
        }
        return singleton;
    }

    /**
     * Returns the audio business list from the audio server.
     *
     * @return the list, or null on failure
     */
    public List getAudioBusinessList() {
        int testRet = CoWorkClient.getInstance().checkManagerMethod("getAudioBusinessList");
        if (testRet != 0) {
            return null;
        }
        try {
            return mAudioServerManager.getAudioBusinessList();
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG, "setTransmissionType error :", e);
            return null;
        }
    }

    /**
     * The next getInstance call builds a fresh instance. This instance keeps its listener fields.
     */
    public void release() {
        singleton = null;
        mAudioServerManager = null;
    }

    /**
     * This method is used to set eventParam
     *
     * @param listenerHandle handle of the listener using the service
     * @param businessId business ID value
     * @param param event parameters
     */
    public void setEventParam(int listenerHandle, int businessId, Bundle param) {
        int testRet = CoWorkClient.getInstance().checkManagerMethod("setEventParam");
        if (testRet != 0) {
            return;
        }
        try {
            mAudioServerManager.setEventParam(listenerHandle, businessId, param);
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG, "setTransmissionType error :", e);
        }
    }

    /**
     * This method is used to start audio server.
     *
     * @param listenerType         distinguishes which function uses the audio service
     * @param businessInfo         parameters required for the audio business
     * @param param                additional parameters, may be null
     * @param iAudioStateListener  listens to the state of the audio service, may be null
     * @return the server result, or 204 if the server is unavailable or the call fails
     */
    public int startAudioServer(int listenerType, AudioBusinessInfo businessInfo, Bundle param,
        IAudioStateListener iAudioStateListener) {
        int testRet = CoWorkClient.getInstance().checkManagerMethod("startAudioServer");
        if (testRet != 0) {
            return testRet;
        }
        if (mAudioServerManager == null || mAudioServerManager.asBinder() == null) {
            return 204;
        }

        try {
            // When no listener is given, the previously registered mAudioStateListener is left
            // unchanged.
            if (iAudioStateListener == null) {
                return mAudioServerManager.startAudioServer(listenerType, businessInfo, param, null);
            } else {
                mAudioStateListener = iAudioStateListener;
                // One callback stub is reused across starts, so the server sees the same binder on
                // every start and on stop.
                if (mListenerImpl == null) {
                    mListenerImpl = new AudioStateListenerImpl();
                }
                return mAudioServerManager.startAudioServer(listenerType, businessInfo, param, mListenerImpl);
            }
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG, "setTransmissionType error :", e);
            return 204;
        }
    }

    /**
     * This method is used to stop audio server and clears the registered state listener.
     *
     * @param stopReason value passed to the server when stopping the service
     */
    public void stopAudioServer(int stopReason) {
        int testRet = CoWorkClient.getInstance().checkManagerMethod("stopAudioServer");
        if (testRet != 0) {
            return;
        }
        try {
            // The fields are cleared only after the server call returns. If the call fails, the
            // listener stays registered.
            mAudioServerManager.stopAudioServer(stopReason, mListenerImpl);
            mListenerImpl = null;
            mAudioStateListener = null;
        } catch (RemoteException | RuntimeException e) {
            ShareLocationView.error(TAG, "setTransmissionType error :", e);
        }
    }

    public void updateBinder(IBinder iBinder) {
        ShareLocationView.info(TAG, "updateBinder iBinder: " + iBinder);
        // A null binder is ignored, and the previous proxy stays in use.
        if (iBinder != null) {
            mAudioServerManager = IAudioServerManager.Stub.asInterface(iBinder);
        }
    }
}
