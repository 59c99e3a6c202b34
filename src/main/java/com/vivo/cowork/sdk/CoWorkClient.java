/*
 * Manages one shared connection to a remote host service and hands out the feature manager objects
 * that talk to it. init stores the application context and a BusinessInfo built from earlier
 * setter calls. Connecting binds the host service, waits briefly on a latch for onServiceConnected
 * to deliver a binder pool, and then pushes a binder into each feature manager, queried from that
 * pool by a fixed integer type. Connect and disconnect work is posted to one background
 * HandlerThread, which also runs a repeating idle check that drops the connection after a quiet
 * period. Manager calls report activity through checkManagerMethod and checkManagerCallback, which
 * keep the idle timer fresh or trigger a reconnect, and release tears everything down to the
 * uninitialised state.
 */
package com.vivo.cowork.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.cowork.callback.IClientServiceListener;
import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.device.DeviceManager;
import com.vivo.cowork.distributed.data.DistributedInsDataManager;
import com.vivo.cowork.distributed.file.DistributedFileManager;
import com.vivo.cowork.mediaserver.audioserver.VdfsAudioManager;
import com.vivo.cowork.notification.NotificationManager;
import com.vivo.cowork.pool.IVDistributedBinderPool;
import com.vivo.cowork.servicemanager.VdfsServiceManager;
import com.vivo.cowork.vdfskill.VdfsSelfKillManager;

import util.ShareLocationView;

import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CoWorkClient {
    /**
     * Bridges the platform bind callbacks into client state. connectServiceInternal runs only from
     * the posted init runnable on the handler thread, while these callbacks arrive on the main
     * thread, so the latch is how the waiting bindService learns of the result.
     */
    private final class MyServiceConnection implements ServiceConnection {
        private MyServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d("v_dfs_sdk" + CoWorkClient.TAG, "onServiceConnected");
            // The pool is stored before the latch is released, so bindService sees a non-null
            // mBinderPool when it wakes and reports success.
            CoWorkClient.this.mBinderPool = IVDistributedBinderPool.Stub.asInterface(service);
            try {
                // Linking to death makes a crash of the host process post the same release as an
                // explicit disconnect. If linking fails, the pool is still kept and the latch is
                // still released.
                service.linkToDeath(CoWorkClient.this.mBinderDeathRecipient, 0);
            } catch (RemoteException | RuntimeException e) {
                ShareLocationView.logError(CoWorkClient.TAG, "linkToDeath error !", e);
            }
            CoWorkClient.this.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ShareLocationView.log(CoWorkClient.TAG, "onServiceDisconnected");
            // A disconnect is treated as final: a full release is posted instead of waiting for
            // the platform to reconnect, so a later checkManagerMethod that finds no connection
            // must start a new bind.
            CoWorkClient.this.postReleaseServiceRunnable();
        }
    }

    public static final String AUDIO_MANAGER_CLASS = "VdfsAudioManager";
    /**
     * Binder type codes for the pool's queryBinder. updateAllManager and getProxyManagerBinder
     * pass the same numbers as literals, so these constants alone do not decide what is queried.
     */
    private static final int BINDER_AUDIO_MANAGER = 5;
    private static final int BINDER_CAP_DEVICE_MANAGER = 0;
    private static final int BINDER_FILE_MANAGER = 1;
    private static final int BINDER_INSTANT_DATA = 2;
    private static final int BINDER_NOTIFICATION_MANAGER = 7;
    private static final int BINDER_PROXY_MANAGER = 6;
    private static final int BINDER_SELF_KILL = 3;
    private static final int BINDER_SERVICE_MANAGER = 4;
    /**
     * Minimum host version accepted by init and checkDdsVersion, compared against the integer read
     * from the host package's metadata.
     */
    private static final int DDS_SDK30_VERSION_CODE = 10;
    public static final String DEVICE_MANAGER_CLASS = "DeviceManager";
    public static final String DISTRIBUTED_FILE_CLASS = "DistributedFileManager";
    public static final String DISTRIBUTED_INSTANT_CLASS = "DistributedInstantData";
    /**
     * Upper bound on bind attempts; the loop in connectServiceInternal compares against the
     * literal 4.
     */
    private static final int MAX_RETRY_COUNT = 4;
    public static final String NOTIFICATION_MANAGER_CLASS = "NotificationManager";
    /**
     * Sent to the host as the sdk_version_code extra; tryBindService passes the same value as the
     * literal 3013.
     */
    private static final int SDK_VERSION_CODE = 3013;
    private static final String SDK_VERSION_NAME = "3.0.1.4";
    private static final String TAG = "CoWorkClient";
    private static final String VDFS_ACTION = "vivo.intent.action.vdfs";
    private static final String VDFS_CLASS = "com.vivo.vdfs.service.VDFSService";
    private static final String VDFS_COWORK = "com.vivo.cowork.sdk";
    private static final String VDFS_COWORK_VERSION_META_DATA = "vivo.vdfs.service.version";
    public static final String VDFS_KILL_CLASS = "VdfsKillManager";
    private static final String VDFS_PACKAGE = "com.vivo.vdfs";
    public static final String VDFS_SERVICE_MANAGER_CLASS = "VdfsServiceManager";
    /**
     * Message code for the idle check; handleMessage and the send calls use the literal 1.
     */
    private static final int WHAT_CHECK_BINDER_TIMEOUT = 1;
    /**
     * Host version cached for all callers. -1 means not yet read, so a failed read is retried on
     * the next call, and disconnectServiceInternal resets it so that a reconnect reads the host
     * again.
     */
    private static int mDdsVersion = -1;
    private static volatile CoWorkClient sInstance;
    private VdfsAudioManager mAudioManager;
    /**
     * Recreated with a count of 1 for each bind attempt. It is released by onServiceConnected, by
     * a refused bind, or by a disconnect, so a waiting bindService wakes as soon as the outcome is
     * known.
     */
    private CountDownLatch mCountDownLatch;
    private DeviceManager mDeviceManager;
    private DistributedFileManager mDistributedFileManager;
    private DistributedInsDataManager mDistributedInsDataManager;
    private Handler mHandler;
    /**
     * elapsedRealtime of the last connect or reported manager activity; checkBinderTime measures
     * idleness from it.
     */
    private long mLastBinderTime;
    private NotificationManager mNotificationManager;
    private VdfsSelfKillManager mSelfKillManager;
    private VdfsServiceManager mServiceManager;
    private Context mContext = null;
    private BusinessInfo mBusinessInfo = null;
    private IClientServiceListener mServiceListener = null;
    /**
     * When true, a successful connect schedules the idle check; release sets it back to true.
     */
    private boolean mIsAutoDisconnectService = true;
    private boolean mIsSameAccount = true;
    /**
     * These settings, together with mIsSameAccount and mDeviceSource, are copied into BusinessInfo
     * only inside init, so they take effect only if set before init.
     */
    private int mSafetyConnTypes;
    private int mPairConnTypes;
    private int mDeviceSource = 3;
    private boolean mIsInit = false;
    /**
     * Set by setBindWhenInit. init consumes it once by posting a connect and clearing it.
     */
    private boolean mIsBindWhenInit = false;
    /**
     * Becomes true when a bind is requested, not when it completes, so isServiceConnected also
     * requires mBinderPool.
     */
    private boolean mIsBind = false;
    private IVDistributedBinderPool mBinderPool;
    /**
     * Idle-check period, idle limit before release, and how long bindService waits for
     * onServiceConnected, all in milliseconds.
     */
    private volatile long CHECK_BINDER_TIMEOUT = 120000;
    private volatile long NO_BINDER_TIMEOUT = 300000;
    private volatile long BIND_SERVICE_TIMEOUT = 1000;
    private int mRetryCount = 0;
    private ServiceConnection mServiceConnection = new MyServiceConnection();
    private final IBinder.DeathRecipient mBinderDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            ShareLocationView.log(CoWorkClient.TAG, "binderDied");
            CoWorkClient.this.postReleaseServiceRunnable();
        }
    };

    /**
     * Returns 0 only when a pool binder arrived within BIND_SERVICE_TIMEOUT. It returns -1 when
     * the bind request was refused or the wait ended without a binder. An interrupt only ends the
     * wait early, and the pool check still decides the result.
     */
    private int bindService(Context context) {
        if (!tryBindService(context)) {
            ShareLocationView.logWarning(TAG, "bind service failed");
            return -1;
        }
        // The count is already zero if tryBindService was refused or onServiceConnected ran before
        // this point, and then no wait happens.
        if (this.mCountDownLatch != null && this.mCountDownLatch.getCount() != 0) {
            try {
                this.mCountDownLatch.await(this.BIND_SERVICE_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                ShareLocationView.logWarning(TAG, "await failed msg: " + e.getMessage());
            }
        }
        if (this.mBinderPool == null) {
            ShareLocationView.logWarning(TAG, "bindService error: binderPool is null");
            return -1;
        }
        return 0;
    }

    // Releases the service once it has been idle long enough, otherwise checks again later.
    private void checkBinderTime(int businessId) {
        // Example: with the last activity at 0 s, the checks at 120 s and 240 s reschedule
        // themselves. At 360 s, 360000 ms is at least 300000 ms, so the release is posted.
        if (SystemClock.elapsedRealtime() - this.mLastBinderTime >= this.NO_BINDER_TIMEOUT) {
            postReleaseServiceRunnable();
        } else {
            sendHandlerMessage(1, businessId, this.CHECK_BINDER_TIMEOUT);
        }
    }

    /**
     * Returns 0 when already connected or when a bind succeeds, -2 for a null context, and
     * otherwise the -1 from the last bindService attempt.
     */
    private int connectServiceInternal(Context context, int businessId) {
        Log.d("v_dfs_sdk" + TAG, "connectServiceInternal start businessId: " + businessId);
        if (isServiceConnected()) {
            Log.d("v_dfs_sdk" + TAG, "connectServiceInternal success: service is connected");
            return 0;
        }
        if (context == null) {
            ShareLocationView.logWarning(TAG, "connectServiceInternal error: context is null");
            return -2;
        }
        int result = 0;
        // The counter is reset on each call. With the limit of 4, attempts run at counts 0 through
        // 3, so a host that never answers costs about four one-second waits and leaves mRetryCount
        // at 4.
        this.mRetryCount = 0;
        while (true) {
            if (this.mRetryCount >= 4) {
                break;
            }
            result = bindService(context);
            if (result == 0) {
                break;
            }
            // After a failed attempt, the bind flag is cleared and any waiter released, so the
            // next tryBindService starts with a new latch.
            if (this.mIsBind) {
                try {
                    this.mIsBind = false;
                    countDown();
                } catch (Exception e) {
                    ShareLocationView.logError(TAG, "connectServiceInternal unbindService failed: ", e);
                }
            }
            this.mRetryCount++;
        }
        // On success, the idle timer starts from now, the check is scheduled, and the managers get
        // fresh binders before the listener is told, so listener code sees updated managers.
        if (result == 0) {
            setLastBinderTime();
            if (this.mIsAutoDisconnectService) {
                sendHandlerMessage(1, businessId, this.CHECK_BINDER_TIMEOUT);
            }
            updateAllManager();
            IClientServiceListener iClientServiceListener = this.mServiceListener;
            if (iClientServiceListener != null) {
                iClientServiceListener.onServiceConnected();
            }
        }
        Log.d("v_dfs_sdk" + TAG, "connectServiceInternal end result: " + result + " mRetryCount: " + this.mRetryCount);
        return result;
    }

    /**
     * Skips a null latch (no bind yet) and a zero count, so calling it more than once has no
     * further effect.
     */
    private void countDown() {
        if (this.mCountDownLatch != null && this.mCountDownLatch.getCount() != 0) {
            this.mCountDownLatch.countDown();
            ShareLocationView.log(TAG, "countDown latch count: " + this.mCountDownLatch.getCount());
        }
    }

    /**
     * Does nothing unless isServiceConnected, so a bind still waiting for its binder is not torn
     * down here. When posted it runs on the handler thread, but release calls it directly on the
     * caller's thread.
     */
    private void disconnectServiceInternal() {
        Log.d("v_dfs_sdk" + TAG, "disconnectServiceInternal");
        if (!isServiceConnected()) {
            Log.d("v_dfs_sdk" + TAG, "disconnectServiceInternal success: service is disconnected");
            return;
        }
        mDdsVersion = -1;
        this.mIsBindWhenInit = false;
        // Drops any pending idle check so it cannot post a second release.
        removeHandlerMessage(1);
        // Wakes any bindService still waiting so it stops waiting at once.
        countDown();
        // Listeners are unregistered before the service is unbound and before the pool is dropped.
        unregisterAllListeners();
        if (this.mIsBind) {
            try {
                this.mIsBind = false;
                if (this.mContext != null) {
                    // Unbinds through the application context, the same context that
                    // runInitService passed to bindService.
                    this.mContext.getApplicationContext().unbindService(this.mServiceConnection);
                }
            } catch (Exception e) {
                ShareLocationView.logError(TAG, "release unbindService failed: ", e);
            }
        }
        if (this.mBinderPool != null) {
            try {
                if (this.mBinderPool.asBinder() != null) {
                    // unlinkToDeath throws NoSuchElementException when the recipient was never
                    // linked, as happens when linkToDeath failed in onServiceConnected.
                    this.mBinderPool.asBinder().unlinkToDeath(this.mBinderDeathRecipient, 0);
                }
            } catch (NoSuchElementException e2) {
                ShareLocationView.logError(TAG, "release unlinkToDeath failed: ", e2);
            }
            this.mBinderPool = null;
        }
        IClientServiceListener iClientServiceListener = this.mServiceListener;
        if (iClientServiceListener != null) {
            iClientServiceListener.onServiceDisconnected();
        }
    }

    /**
     * Caches the manager's singleton in a field; release clears the field so the next call fetches
     * it again. The other manager getters follow the same pattern.
     */
    private VdfsAudioManager getAudioManager() {
        VdfsAudioManager vdfsAudioManager = this.mAudioManager;
        if (vdfsAudioManager != null) {
            return vdfsAudioManager;
        }
        VdfsAudioManager vdfsAudioManager2 = VdfsAudioManager.getInstance();
        this.mAudioManager = vdfsAudioManager2;
        return vdfsAudioManager2;
    }

    /**
     * Static so it can run before init. It reads the host's metadata integer with flag 128,
     * GET_META_DATA; a missing package or absent metadata throws inside the try and yields -1.
     * Example: a metadata value of 12 is cached, and init passes because 12 is at least 10. A
     * result of -1 is stored, but because -1 also means unread, it is read again next time.
     */
    public static int getDdsVersion(Context context) {
        int version = mDdsVersion;
        int version2 = -1;
        if (version != -1) {
            return version;
        }
        if (context == null) {
            ShareLocationView.logWarning(TAG, "getDdsVersion error: context is null");
            return -1;
        }
        try {
            version2 = context.getPackageManager().getApplicationInfo(VDFS_PACKAGE, 128).metaData.getInt(VDFS_COWORK_VERSION_META_DATA, -1);
            Log.d("v_dfs_sdk" + TAG, "getDdsVersion version: " + version2);
        } catch (Exception e) {
            ShareLocationView.logError(TAG, "getDdsVersion error !", e);
        }
        mDdsVersion = version2;
        return version2;
    }

    private DeviceManager getDeviceManager() {
        DeviceManager deviceManager = this.mDeviceManager;
        if (deviceManager != null) {
            return deviceManager;
        }
        DeviceManager deviceManager2 = DeviceManager.getInstance();
        this.mDeviceManager = deviceManager2;
        return deviceManager2;
    }

    private DistributedFileManager getDistributedFileManager() {
        DistributedFileManager distributedFileManager = this.mDistributedFileManager;
        if (distributedFileManager != null) {
            return distributedFileManager;
        }
        DistributedFileManager distributedFileManager2 = DistributedFileManager.getInstance();
        this.mDistributedFileManager = distributedFileManager2;
        return distributedFileManager2;
    }

    private DistributedInsDataManager getDistributedInsDataManager() {
        DistributedInsDataManager distributedInsDataManager = this.mDistributedInsDataManager;
        if (distributedInsDataManager != null) {
            return distributedInsDataManager;
        }
        DistributedInsDataManager distributedInsDataManager2 = DistributedInsDataManager.getInstance();
        this.mDistributedInsDataManager = distributedInsDataManager2;
        return distributedInsDataManager2;
    }

    /**
     * Creates the HandlerThread on first use. All later posts go to its single looper, which runs
     * connect, disconnect and idle checks one at a time.
     */
    private Handler getHandler() {
        if (this.mHandler == null) {
            initHandler();
        }
        return this.mHandler;
    }

    /**
     * Takes the class lock on every call; the volatile field makes the created instance visible to
     * threads that read it after the block.
     */
    public static CoWorkClient getInstance() {
        synchronized (CoWorkClient.class) {
            if (sInstance == null) {
                sInstance = new CoWorkClient();
            }
        }
        return sInstance;
    }

    private NotificationManager getNotificationManager() {
        NotificationManager notificationManager = this.mNotificationManager;
        if (notificationManager != null) {
            return notificationManager;
        }
        NotificationManager notificationManager2 = NotificationManager.getInstance();
        this.mNotificationManager = notificationManager2;
        return notificationManager2;
    }

    public static String getSdkVersion() {
        ShareLocationView.log(TAG, "getSdkVersion " + SDK_VERSION_NAME);
        return SDK_VERSION_NAME;
    }

    private VdfsSelfKillManager getSelfKillManager() {
        VdfsSelfKillManager vdfsSelfKillManager = this.mSelfKillManager;
        if (vdfsSelfKillManager != null) {
            return vdfsSelfKillManager;
        }
        VdfsSelfKillManager vdfsSelfKillManager2 = VdfsSelfKillManager.getInstance();
        this.mSelfKillManager = vdfsSelfKillManager2;
        return vdfsSelfKillManager2;
    }

    private VdfsServiceManager getServiceManager() {
        VdfsServiceManager vdfsServiceManager = this.mServiceManager;
        if (vdfsServiceManager != null) {
            return vdfsServiceManager;
        }
        VdfsServiceManager vdfsServiceManager2 = VdfsServiceManager.getInstance();
        this.mServiceManager = vdfsServiceManager2;
        return vdfsServiceManager2;
    }

    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Only message code 1 carries work, and its obj is the Integer business id that
        // sendHandlerMessage attached.
        this.mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                ShareLocationView.log(CoWorkClient.TAG, "handle message: " + message.toString());
                if (message.what != 1) {
                    return;
                }
                CoWorkClient.this.checkBinderTime(((Integer) message.obj).intValue());
            }
        };
    }

    private boolean isServiceConnected() {
        return this.mIsBind && this.mBinderPool != null;
    }

    /**
     * Body of the posted connect. It reads mContext and mBusinessInfo when it runs, so a release
     * between posting and running leaves it only logging.
     */
    private void runInitService() {
        if (this.mBusinessInfo == null) {
            ShareLocationView.logWarning(TAG, "initServiceRunnable error: businessInfo is null");
        } else {
            connectServiceInternal(this.mContext, this.mBusinessInfo.getBusinessId());
        }
    }

    /**
     * Returns null when there is no pool or the remote call throws RemoteException, so callers
     * skip the binder update.
     */
    private IBinder queryBinder(int binderType) {
        if (this.mBinderPool == null) {
            ShareLocationView.logWarning(TAG, "queryBinder error: binderPool is null");
            return null;
        }
        try {
            return this.mBinderPool.queryBinder(binderType);
        } catch (RemoteException e) {
            ShareLocationView.logError(TAG, "BinderPool queryBinder error !", e);
            return null;
        }
    }

    private void removeHandlerMessage(int what) {
        getHandler().removeMessages(what);
    }

    /**
     * Removing first keeps at most one idle check queued, so repeated connects or checks do not
     * stack timers.
     */
    private void sendHandlerMessage(int what, int businessId, long delayMillis) {
        removeHandlerMessage(what);
        Message message = getHandler().obtainMessage(what, Integer.valueOf(businessId));
        getHandler().sendMessageDelayed(message, delayMillis);
    }

    private void setLastBinderTime() {
        this.mLastBinderTime = SystemClock.elapsedRealtime();
    }

    /**
     * mIsBind and a fresh latch are set before binding because onServiceConnected may arrive as
     * soon as bindService returns. Flag 1 is BIND_AUTO_CREATE, so the host service is started if
     * needed. A refused bind rolls the flag back and releases the latch.
     */
    private boolean tryBindService(Context context) {
        if (context == null) {
            ShareLocationView.logWarning(TAG, "tryBindService error: context is null");
            return false;
        }
        this.mIsBind = true;
        this.mCountDownLatch = new CountDownLatch(1);
        Intent intent = new Intent(VDFS_ACTION);
        intent.setComponent(new ComponentName(VDFS_PACKAGE, VDFS_CLASS));
        intent.setPackage(VDFS_PACKAGE);
        intent.putExtra("bind_package", context.getPackageName());
        intent.putExtra("bind_cowork", "com.vivo.cowork.sdk");
        intent.putExtra("sdk_version_code", 3013);
        boolean result = context.bindService(intent, this.mServiceConnection, 1);
        if (!result) {
            this.mIsBind = false;
            countDown();
        }
        return result;
    }

    /**
     * Covers the five managers that register listeners in updateAllManager; the file and audio
     * managers register none. The getters create a manager if the field is empty.
     */
    private void unregisterAllListeners() {
        if (this.mBusinessInfo == null) {
            ShareLocationView.logWarning(TAG, "unregisterAllListeners error: businessInfo is null");
            return;
        }
        int businessId = this.mBusinessInfo.getBusinessId();
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            deviceManager.unregisterAllListeners(businessId);
        }
        DistributedInsDataManager distributedInsDataManager = getDistributedInsDataManager();
        if (distributedInsDataManager != null) {
            distributedInsDataManager.unregisterAllListeners(businessId);
        }
        VdfsSelfKillManager selfKillManager = getSelfKillManager();
        if (selfKillManager != null) {
            selfKillManager.unregisterAllListeners(businessId);
        }
        VdfsServiceManager serviceManager = getServiceManager();
        if (serviceManager != null) {
            serviceManager.unregisterAllListeners(businessId);
        }
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.unregisterAllListeners(businessId);
        }
    }

    /**
     * Needs both business info and a pool. Each manager receives the binder whose type number
     * matches its BINDER_ constant, and those with listeners re-register them for the current
     * business id.
     */
    private void updateAllManager() {
        if (this.mBusinessInfo == null) {
            ShareLocationView.logWarning(TAG, "updateAllManager error: businessInfo is null");
        } else if (this.mBinderPool == null) {
            ShareLocationView.logWarning(TAG, "updateAllManager error: binderPool is null");
        } else {
            try {
                int businessId = this.mBusinessInfo.getBusinessId();
                DeviceManager deviceManager = getDeviceManager();
                if (deviceManager != null) {
                    // Unlike the other managers, this queries the pool directly. A RemoteException
                    // here jumps to the catch and leaves every later manager without a new binder.
                    IBinder binder = this.mBinderPool.queryBinder(0);
                    if (binder != null) {
                        deviceManager.updateBinder(binder);
                    }
                    // Device discovery is forced with the full business info right after the
                    // binder update and before listeners are registered.
                    deviceManager.forceDiscovery(this.mBusinessInfo);
                    deviceManager.registerAllListeners(businessId);
                }
                DistributedFileManager distributedFileManager = getDistributedFileManager();
                if (distributedFileManager != null) {
                    IBinder binder2 = queryBinder(1);
                    if (binder2 != null) {
                        distributedFileManager.updateBinder(binder2);
                    }
                }
                DistributedInsDataManager distributedInsDataManager = getDistributedInsDataManager();
                if (distributedInsDataManager != null) {
                    IBinder binder3 = queryBinder(2);
                    if (binder3 != null) {
                        distributedInsDataManager.updateBinder(binder3);
                    }
                    distributedInsDataManager.registerAllListeners(businessId);
                }
                VdfsSelfKillManager selfKillManager = getSelfKillManager();
                if (selfKillManager != null) {
                    IBinder binder4 = queryBinder(3);
                    if (binder4 != null) {
                        selfKillManager.updateBinder(binder4);
                    }
                    selfKillManager.registerAllListeners(businessId);
                }
                VdfsServiceManager serviceManager = getServiceManager();
                if (serviceManager != null) {
                    IBinder binder5 = queryBinder(4);
                    if (binder5 != null) {
                        serviceManager.updateBinder(binder5);
                    }
                    serviceManager.registerAllListeners(businessId);
                }
                VdfsAudioManager audioManager = getAudioManager();
                if (audioManager != null) {
                    IBinder binder6 = queryBinder(5);
                    if (binder6 != null) {
                        audioManager.updateBinder(binder6);
                    }
                }
                NotificationManager notificationManager = getNotificationManager();
                if (notificationManager != null) {
                    IBinder binder7 = queryBinder(7);
                    if (binder7 != null) {
                        notificationManager.updateBinder(binder7);
                    }
                    notificationManager.registerAllListeners(businessId);
                }
            } catch (RemoteException e) {
                ShareLocationView.logError(TAG, "updateAllManager queryBinder error !", e);
            }
        }
    }

    /**
     * Returns false before init, since it uses the stored context.
     */
    public boolean checkDdsVersion() {
        Context context = this.mContext;
        if (context == null) {
            return false;
        }
        return getDdsVersion(context) >= 10;
    }

    /**
     * Records callback activity. Refreshing mLastBinderTime postpones the idle release by a full
     * NO_BINDER_TIMEOUT from now.
     */
    public void checkManagerCallback() {
        if (this.mContext == null) {
            return;
        }
        setLastBinderTime();
    }

    /**
     * Gate for manager calls. It returns 0 before init (mContext is null), and it returns 0 when
     * connected after refreshing the idle timer. Otherwise it posts a reconnect and returns -10 at
     * once, so the current call fails and a later one may succeed.
     */
    public int checkManagerMethod(String methodName) {
        if (this.mContext == null) {
            return 0;
        }
        if (isServiceConnected()) {
            setLastBinderTime();
            return 0;
        }
        ShareLocationView.logWarning(TAG, "checkManagerMethod failed methodName: " + methodName);
        postInitServiceRunnable();
        return -10;
    }

    /**
     * Null before init and after release.
     */
    public BusinessInfo getBusinessInfo() {
        if (this.mBusinessInfo == null) {
            ShareLocationView.logWarning(TAG, "getBusinessInfo error: businessInfo is null");
        }
        return this.mBusinessInfo;
    }

    /**
     * Maps the public name constants to cached manager singletons. The proxy manager is not among
     * them and is reached only as a raw binder through getProxyManagerBinder. Empty or unknown
     * names return null.
     */
    public BaseManager getManager(String serviceClass) {
        if (TextUtils.isEmpty(serviceClass)) {
            ShareLocationView.logWarning(TAG, "getManager serviceClass is null");
            return null;
        }
        switch (serviceClass) {
            case DISTRIBUTED_INSTANT_CLASS:
                return getDistributedInsDataManager();
            case DISTRIBUTED_FILE_CLASS:
                return getDistributedFileManager();
            case VDFS_KILL_CLASS:
                return getSelfKillManager();
            case NOTIFICATION_MANAGER_CLASS:
                return getNotificationManager();
            case AUDIO_MANAGER_CLASS:
                return getAudioManager();
            case DEVICE_MANAGER_CLASS:
                return getDeviceManager();
            case VDFS_SERVICE_MANAGER_CLASS:
                return getServiceManager();
            default:
                ShareLocationView.logWarning(TAG, "getManager serviceClass is invalid: " + serviceClass);
                return null;
        }
    }

    /**
     * Queries type 6; returns null while no pool is connected.
     */
    public IBinder getProxyManagerBinder() {
        return queryBinder(6);
    }

    /**
     * Delegates with deviceTypes and connectTypes of 0.
     */
    public int init(Context context, int businessId) {
        return init(context, businessId, 0, 0);
    }

    /**
     * Returns 0 when newly or already initialised, and a repeat call ignores its arguments. It
     * returns -2 for a null context and -4 when the host version is below 10. No bind happens here
     * unless setBindWhenInit(true) was called first; otherwise binding waits for the first
     * checkManagerMethod that finds no connection.
     */
    public int init(Context context, int businessId, int deviceTypes, int connectTypes) {
        ShareLocationView.log(TAG, "init businessId: " + businessId + " deviceTypes: " + deviceTypes + " connectTypes: " + connectTypes + " isSameAccount: " + this.mIsSameAccount);
        if (this.mIsInit) {
            ShareLocationView.log(TAG, "init success: sdk is inited");
            return 0;
        } else if (context == null) {
            ShareLocationView.logWarning(TAG, "init error: context is null");
            return -2;
        } else if (getDdsVersion(context) < 10) {
            ShareLocationView.logWarning(TAG, "init error: dds version is too low! please upgrade dds or use 2.0 sdk!");
            return -4;
        } else {
            this.mIsInit = true;
            // Keeps the application context rather than the caller's, since this singleton
            // outlives any single component.
            this.mContext = context.getApplicationContext();
            String packageName = context.getPackageName();
            this.mBusinessInfo = new BusinessInfo(businessId, deviceTypes, connectTypes, packageName);
            this.mBusinessInfo.setSameAccount(this.mIsSameAccount);
            this.mBusinessInfo.setDeviceSource(this.mDeviceSource);
            this.mBusinessInfo.setSafetyConnTypes(this.mSafetyConnTypes);
            this.mBusinessInfo.setPairConnTypes(this.mPairConnTypes);
            if (this.mIsBindWhenInit) {
                this.mIsBindWhenInit = false;
                postInitServiceRunnable();
            }
            return 0;
        }
    }

    public boolean isInited() {
        return this.mIsInit;
    }

    /**
     * Posts rather than running inline, so the bind and the latch wait happen on the handler
     * thread, not the caller's.
     */
    public void postInitServiceRunnable() {
        getHandler().post(() -> runInitService());
    }

    /**
     * Shared by the death recipient, onServiceDisconnected and the idle check, so each teardown
     * path runs on the handler thread.
     */
    public void postReleaseServiceRunnable() {
        getHandler().post(() -> disconnectServiceInternal());
    }

    /**
     * Disconnects on the caller's thread, then resets the init state. Settings held by setters,
     * such as same-account and device source, are kept for the next init. Each cached manager is
     * released and its field cleared.
     */
    public void release() {
        ShareLocationView.log(TAG, "release");
        if (!this.mIsInit) {
            ShareLocationView.log(TAG, "release success: sdk is released");
            return;
        }
        disconnectServiceInternal();
        this.mIsInit = false;
        this.mIsAutoDisconnectService = true;
        this.mBusinessInfo = null;
        this.mServiceListener = null;
        if (this.mDeviceManager != null) {
            this.mDeviceManager.release();
            this.mDeviceManager = null;
        }
        if (this.mDistributedFileManager != null) {
            this.mDistributedFileManager.release();
            this.mDistributedFileManager = null;
        }
        if (this.mDistributedInsDataManager != null) {
            this.mDistributedInsDataManager.release();
            this.mDistributedInsDataManager = null;
        }
        if (this.mSelfKillManager != null) {
            this.mSelfKillManager.release();
            this.mSelfKillManager = null;
        }
        if (this.mServiceManager != null) {
            this.mServiceManager.release();
            this.mServiceManager = null;
        }
        if (this.mAudioManager != null) {
            this.mAudioManager.release();
            this.mAudioManager = null;
        }
        if (this.mNotificationManager != null) {
            this.mNotificationManager.release();
            this.mNotificationManager = null;
        }
    }

    public void setAutoDisconnectService(boolean isAutoDisconnectService) {
        this.mIsAutoDisconnectService = isAutoDisconnectService;
    }

    public void setBindWhenInit(boolean isBindWhenInit) {
        this.mIsBindWhenInit = isBindWhenInit;
    }

    public void setDeviceSource(int deviceSource) {
        this.mDeviceSource = deviceSource;
    }

    public void setPairConnTypes(int pairConnTypes) {
        this.mPairConnTypes = pairConnTypes;
    }

    public void setSafetyConnTypes(int connTypes) {
        this.mSafetyConnTypes = connTypes;
    }

    public void setSameAccount(boolean isSameAccount) {
        this.mIsSameAccount = isSameAccount;
    }

    /**
     * A null listener is ignored, so only release clears a listener that was set.
     */
    public void setServiceListener(IClientServiceListener serviceListener) {
        if (serviceListener != null) {
            this.mServiceListener = serviceListener;
        }
    }
}
