/*
 * Connects one client business, process-wide, to the distributed service package and hands out its
 * feature managers. init stores the context and business info, reads the installed service version
 * from package metadata, picks one of three connection libraries (the SDK branch) from that
 * version and the business ID, and starts connecting. Connection callbacks from every branch go to
 * handleServiceConnected or handleServiceDisconnected. These flip the shared connected flag,
 * register the managers' listeners and notify the client listener. For branches 1 and 2, a
 * background handler checks how long since the last binder use and disconnects after an idle
 * limit. init must come first, because most methods need the stored context and business info.
 */
package com.vivo.proxy.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.cowork.callback.IClientServiceListener;
import com.vivo.cowork.callback.IServiceConnectCallback;
import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.sdk.BusinessInfo;
import com.vivo.cowork.sdk.CoWorkClient;
import com.vivo.cowork.sdk.CoWorkKit;
import com.vivo.proxy.audio.DdsAudioManager;
import com.vivo.proxy.data.DdsDataManager;
import com.vivo.proxy.database.DdsDatabaseManager;
import com.vivo.proxy.device.DdsDeviceManager;
import com.vivo.proxy.file.DdsFileManager;
import com.vivo.proxy.kill.DdsSelfKillManager;
import com.vivo.proxy.notification.DdsNotificationManager;
import com.vivo.proxy.service.DdsServiceManager;
import com.vivo.proxy.util.DdsDeviceIdUtils;
import com.vivo.vdfs.sdk.DistributedSDKHelper;
import com.vivo.vdfs.sdk.IConnectListener;
import com.vivo.vdfs.sdk.proxy.ClearPhoneDatas;

import log.CookieAgent;

/**
 * Holds one business registration at a time. After a successful init, later init calls return 0
 * and change nothing until release clears the init flag.
 */
public class DdsClient {
    /**
     * Keys accepted by getManager. Each selects one lazily cached manager singleton.
     */
    public static final String AUDIO_MANAGER_CLASS = "VdfsAudioManager";
    public static final String DATABASE_MANAGER_CLASS = "DatabaseManager";
    public static final String DEVICE_MANAGER_CLASS = "DeviceManager";
    public static final String DISTRIBUTED_FILE_CLASS = "DistributedFileManager";
    public static final String DISTRIBUTED_INSTANT_CLASS = "DistributedInstantData";
    public static final String NOTIFICATION_MANAGER_CLASS = "NotificationManager";
    public static final String VDFS_KILL_CLASS = "VdfsKillManager";
    public static final String VDFS_SERVICE_MANAGER_CLASS = "VdfsServiceManager";

    /**
     * Business ID that getSdkBranch routes to branch 1 when the service version is below 14,
     * alongside businesses 10 and 11.
     */
    public static final int BUSINESS_VDFS_DEMO = 128;

    /**
     * Metadata key read from the service package's application info. A missing key yields -1, the
     * same value used for "unknown".
     */
    private static final String VDFS_COWORK_VERSION_META_DATA = "vivo.vdfs.service.version";
    private static final String VDFS_PACKAGE = "com.vivo.vdfs";

    /**
     * Version thresholds. 10, 13 and 15 gate which businesses init accepts. 14 decides the branch
     * choice. 13 and 15 also gate extra BusinessInfo and CoWorkClient settings.
     */
    private static final int DDS_VERSION_7 = 7;
    private static final int DDS_VERSION_9 = 9;
    private static final int DDS_VERSION_10 = 10;
    private static final int DDS_VERSION_13 = 13;
    private static final int DDS_VERSION_14 = 14;
    private static final int DDS_VERSION_15 = 15;

    private static final int DEVICE_TYPE_EMPTY = 0;
    private static final int CONNECT_TYPE_EMPTY = 0;

    /**
     * Values returned by getSdkBranch. 1 connects through DistributedSDKHelper, 2 through
     * CoWorkKit and 3 through CoWorkClient.
     */
    public static final int SDK_BRANCH_1 = 1;
    public static final int SDK_BRANCH_2 = 2;
    public static final int SDK_BRANCH_3 = 3;

    private static final String SDK_VERSION_NAME = "3.0.1.4";
    private static final String TAG = "DdsClient";

    /**
     * Message code of the idle-check loop. The message's obj carries the business ID as an
     * Integer.
     */
    private static final int WHAT_CHECK_BINDER_TIMEOUT = 1;

    /**
     * Cached service version shared by all callers. -1 means not read yet or the read failed, so
     * getDdsVersion tries again on the next call.
     */
    private static int mDdsVersion = -1;

    /**
     * Cached branch. init resets it to -1 so it is recomputed against the new business info.
     */
    private static int mSdkBranch = -1;

    private static volatile DdsClient sInstance;

    private DdsAudioManager mAudioManager;
    private DdsDataManager mDataManager;
    private DdsDatabaseManager mDatabaseManager;
    private DdsDeviceManager mDeviceManager;
    private DdsFileManager mFileManager;

    private Handler mHandler;

    private DdsNotificationManager mNotificationManager;

    private DdsSelfKillManager mSelfKillManager;
    private DdsServiceManager mServiceManager;

    /**
     * elapsedRealtime of the last binder use. It is only updated on branches 1 and 2 and is
     * compared against NO_BINDER_TIMEOUT by checkBinderTime.
     */
    private long mLastBinderTime;

    private Context mContext = null;
    private BusinessInfo mBusinessInfo = null;
    private IDdsServiceListener mServiceListener = null;

    private boolean mIsInit = false;
    /**
     * When true, connecting on branch 1 or 2 starts the idle-check loop. release restores the
     * default of true.
     */
    private boolean mIsAutoDisconnectService = true;
    /**
     * Written only by handleServiceConnected and handleServiceDisconnected, which use it to ignore
     * repeated callbacks of the same kind.
     */
    private boolean mIsServiceConnected = false;

    /**
     * CHECK_BINDER_TIMEOUT is the gap between idle checks and NO_BINDER_TIMEOUT is the idle limit.
     * If nothing is used after connecting, the checks at 2 and 4 minutes see 120000 and 240000 ms,
     * both below 300000. The check at 6 minutes sees 360000 and disconnects.
     */
    private volatile long CHECK_BINDER_TIMEOUT = 120000L; // 2 * 60 * 1000
    private volatile long NO_BINDER_TIMEOUT = 300000L;    // 5 * 60 * 1000

    // connection callback for sdk branch 1
    private final IConnectListener mConnectCallback10 = new IConnectListener() {
        @Override
        public void onConnected() {
            handleServiceConnected();
        }

        @Override
        public void onDisconnected() {
            handleServiceDisconnected();
        }

        // Death of the remote binder is handled the same as an ordinary disconnect.
        @Override
        public void onLinkToDeath() {
            handleServiceDisconnected();
        }
    };

    // connection callback for sdk branch 2
    private final IServiceConnectCallback mConnectCallback20 = new IServiceConnectCallback() {
        // A failed connect goes through the disconnect path. That path returns at once unless a
        // connection was established, so a failed first attempt changes no state.
        @Override
        public void onConnectFailed(int disConnectType) {
            handleServiceDisconnected();
        }

        @Override
        public void onConnected() {
            handleServiceConnected();
        }

        @Override
        public void onDisconnect() {
            handleServiceDisconnected();
        }

        @Override
        public void onLinkToDeath() {
            handleServiceDisconnected();
        }
    };

    // connection callback for sdk branch 3
    private final IClientServiceListener mConnectCallback30 = new IClientServiceListener() {
        // CoWorkClient receives this listener in init only when the service version is at least
        // 13.
        @Override
        public void onServiceConnected() {
            handleServiceConnected();
        }

        @Override
        public void onServiceDisconnected() {
            handleServiceDisconnected();
        }
    };

    /**
     * Runs on the handler thread. It either disconnects or re-posts itself, so the loop continues
     * until the client goes idle or handleServiceDisconnected removes the pending message.
     */
    private void checkBinderTime(int business) {
        long time = SystemClock.elapsedRealtime() - mLastBinderTime;
        if (time >= NO_BINDER_TIMEOUT) {
            disconnectService();
        } else {
            sendHandlerMessage(WHAT_CHECK_BINDER_TIMEOUT, business, CHECK_BINDER_TIMEOUT);
        }
    }

    /**
     * The manager getters cache each library singleton on first request and return the cached one
     * afterwards.
     */
    private DdsAudioManager getAudioManager() {
        if (mAudioManager != null) {
            return mAudioManager;
        }
        mAudioManager = DdsAudioManager.getInstance();
        return mAudioManager;
    }

    private DdsDataManager getDataManager() {
        if (mDataManager != null) {
            return mDataManager;
        }
        mDataManager = DdsDataManager.getInstance();
        return mDataManager;
    }

    private DdsDatabaseManager getDatabaseManager() {
        if (mDatabaseManager != null) {
            return mDatabaseManager;
        }
        mDatabaseManager = DdsDatabaseManager.getInstance();
        return mDatabaseManager;
    }

    /**
     * A failed read leaves the cache at -1. This covers a missing package (the lookup throws), a
     * null metaData bundle (caught as an exception) and a missing key (getInt returns -1). Every
     * caller then triggers a fresh lookup until one succeeds. A null context returns the cached
     * value without reading.
     */
    public static int getDdsVersion(Context context) {
        int ddsVersion = mDdsVersion;
        if (ddsVersion != -1) {
            return ddsVersion;
        }
        if (context != null) {
            try {
                mDdsVersion = context.getPackageManager().getApplicationInfo(VDFS_PACKAGE, PackageManager.GET_META_DATA)
                        .metaData.getInt(VDFS_COWORK_VERSION_META_DATA, -1);
                Log.d("v_dfs_sdk" + TAG, "getDdsVersion version: " + mDdsVersion);
            } catch (Exception e) {
                CookieAgent.e(TAG, "getDdsVersion error !", e);
            }
        } else {
            CookieAgent.w(TAG, "getDdsVersion error: context is null");
        }
        return mDdsVersion;
    }

    private DdsDeviceManager getDeviceManager() {
        if (mDeviceManager != null) {
            return mDeviceManager;
        }
        mDeviceManager = DdsDeviceManager.getInstance();
        return mDeviceManager;
    }

    private DdsFileManager getFileManager() {
        if (mFileManager != null) {
            return mFileManager;
        }
        mFileManager = DdsFileManager.getInstance();
        return mFileManager;
    }

    /**
     * The handler thread is started on first use and reused afterwards, so all idle checks run one
     * after another on that thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            initHandler();
        }
        return mHandler;
    }

    /**
     * Takes the class lock on every call, so the same instance is returned from any thread.
     */
    public static DdsClient getInstance() {
        synchronized (DdsClient.class) {
            if (sInstance == null) {
                sInstance = new DdsClient();
            }
        }
        return sInstance;
    }

    /**
     * Returns null below version 13. getManager then returns null for notifications, and listener
     * registration skips this manager.
     */
    private DdsNotificationManager getNotificationManager() {
        if (!isDdsVersionGte13()) {
            return null;
        }
        if (mNotificationManager != null) {
            return mNotificationManager;
        }
        mNotificationManager = DdsNotificationManager.getInstance();
        return mNotificationManager;
    }

    public static String getSdkVersion() {
        CookieAgent.i(TAG, "getSdkVersion " + SDK_VERSION_NAME);
        return SDK_VERSION_NAME;
    }

    private DdsSelfKillManager getSelfKillManager() {
        if (mSelfKillManager != null) {
            return mSelfKillManager;
        }
        mSelfKillManager = DdsSelfKillManager.getInstance();
        return mSelfKillManager;
    }

    private DdsServiceManager getServiceManager() {
        if (mServiceManager != null) {
            return mServiceManager;
        }
        mServiceManager = DdsServiceManager.getInstance();
        return mServiceManager;
    }

    /**
     * The flag is set first so a duplicate connect callback returns early. The device ID map is
     * initialised before managers register listeners, and the client listener runs last, after the
     * managers are wired.
     */
    private void handleServiceConnected() {
        if (mIsServiceConnected) {
            return;
        }
        CookieAgent.i(TAG, "handleServiceConnected business: " + getBusiness());
        mIsServiceConnected = true;

        int branch = getSdkBranch();
        if (branch == SDK_BRANCH_1 || branch == SDK_BRANCH_2) {
            setLastBinderTime();
            // The idle loop starts only when auto-disconnect is on and init has stored business
            // info. The business ID travels inside the message.
            if (mIsAutoDisconnectService && mBusinessInfo != null) {
                sendHandlerMessage(WHAT_CHECK_BINDER_TIMEOUT, mBusinessInfo.getBusinessId(), CHECK_BINDER_TIMEOUT);
            }
        }

        DdsDeviceManager deviceMgr = getDeviceManager();
        if (deviceMgr != null) {
            deviceMgr.initDeviceIdInfoMap();
        }

        registerAllListeners();

        IDdsServiceListener listener = mServiceListener;
        if (listener != null) {
            listener.onServiceConnected();
        }
    }

    /**
     * Clears the cached version so the next version check reads the package metadata again. The
     * cached branch is left as it is. Cancelling the pending idle check here ends the
     * checkBinderTime loop.
     */
    private void handleServiceDisconnected() {
        if (!mIsServiceConnected) {
            return;
        }
        CookieAgent.i(TAG, "handleServiceDisconnected business: " + getBusiness());

        mDdsVersion = -1;

        mIsServiceConnected = false;

        removeHandlerMessage(WHAT_CHECK_BINDER_TIMEOUT);

        DdsDeviceIdUtils.getInstance().clearDeviceIdMap();

        IDdsServiceListener listener = mServiceListener;
        if (listener != null) {
            listener.onServiceDisconnected();
        }
    }

    /**
     * The cast in handleMessage relies on sendHandlerMessage always boxing the business ID as an
     * Integer.
     */
    private void initHandler() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CookieAgent.i(TAG, "handle message: " + msg.toString());
                if (msg.what == WHAT_CHECK_BINDER_TIMEOUT) {
                    checkBinderTime((Integer) msg.obj);
                }
            }
        };
    }

    /**
     * True only for business 14 with a service version from 10 to 13. For example, version 12
     * gives true and version 14 gives false. When true, checkManagerMethod hands off to
     * CoWorkClient, and connectService and disconnectService go ahead whatever the connected flag
     * says.
     */
    private boolean isOldGlobalSearch() {
        if (mContext == null || mBusinessInfo == null) {
            CookieAgent.w(TAG, "isOldGlobalSearch error: context or businessInfo is null");
            return false;
        }
        boolean isTarget = false;
        int version = getDdsVersion(mContext);
        int business = mBusinessInfo.getBusinessId();
        if (business == 14 && version >= DDS_VERSION_10 && version < DDS_VERSION_14) {
            isTarget = true;
        }
        return isTarget;
    }

    /**
     * Minimum versions: business 14 needs 10, business 18 needs 13, and businesses 17, 19 and 20
     * need 15. All other businesses pass. For example, business 18 on version 12 fails, and init
     * returns -4. An unreadable version (-1) fails every minimum.
     */
    private boolean isSupportedBusiness(Context context, int business) {
        int version = getDdsVersion(context);
        boolean isSupported = true;
        if (business == 14 && version < DDS_VERSION_10) {
            isSupported = false;
        }
        if (business == 18 && version < DDS_VERSION_13) {
            isSupported = false;
        }
        if ((business == 17 || business == 19 || business == 20) && version < DDS_VERSION_15) {
            isSupported = false;
        }
        if (isSupported) {
            return true;
        }

        CookieAgent.w(TAG, "dds version: " + version + " not support business: " + business);
        return false;
    }

    /**
     * Every manager is given the business ID except the notification manager. ClearPhoneDatas
     * receives the proxy binder before registering, and unregisterAllListeners undoes this in
     * reverse order.
     */
    private void registerAllListeners() {
        if (mBusinessInfo == null) {
            CookieAgent.w(TAG, "registerAllListeners error: businessInfo is null");
            return;
        }
        int business = mBusinessInfo.getBusinessId();
        DdsDeviceManager deviceMgr = getDeviceManager();
        if (deviceMgr != null) {
            deviceMgr.registerAllListeners(business);
        }
        DdsDataManager dataMgr = getDataManager();
        if (dataMgr != null) {
            dataMgr.registerAllListeners(business);
        }
        DdsSelfKillManager killMgr = getSelfKillManager();
        if (killMgr != null) {
            killMgr.registerAllListeners(business);
        }
        DdsServiceManager serviceMgr = getServiceManager();
        if (serviceMgr != null) {
            serviceMgr.registerAllListeners(business);
        }
        DdsNotificationManager notifyMgr = getNotificationManager();
        if (notifyMgr != null) {
            notifyMgr.registerAllListeners();
        }
        if (isDdsVersionGte13()) {
            ClearPhoneDatas.getInstance().updateBinder(CoWorkClient.getInstance().getProxyManagerBinder());
            ClearPhoneDatas.getInstance().registerAllListeners();
        }
    }

    private void removeHandlerMessage(int what) {
        getHandler().removeMessages(what);
    }

    /**
     * Removes any pending message with the same code first, so at most one idle check is scheduled
     * at a time.
     */
    private void sendHandlerMessage(int what, int obj, long delayMillis) {
        removeHandlerMessage(what);
        Message msg = getHandler().obtainMessage(what, Integer.valueOf(obj));
        getHandler().sendMessageDelayed(msg, delayMillis);
    }

    private void setLastBinderTime() {
        mLastBinderTime = SystemClock.elapsedRealtime();
    }

    private void unregisterAllListeners() {
        if (mBusinessInfo == null) {
            CookieAgent.w(TAG, "unregisterAllListeners error: businessInfo is null");
            return;
        }
        int business = mBusinessInfo.getBusinessId();
        DdsDeviceManager deviceMgr = getDeviceManager();
        if (deviceMgr != null) {
            deviceMgr.unregisterAllListeners(business);
        }
        DdsDataManager dataMgr = getDataManager();
        if (dataMgr != null) {
            dataMgr.unregisterAllListeners(business);
        }
        DdsSelfKillManager killMgr = getSelfKillManager();
        if (killMgr != null) {
            killMgr.unregisterAllListeners(business);
        }
        DdsServiceManager serviceMgr = getServiceManager();
        if (serviceMgr != null) {
            serviceMgr.unregisterAllListeners(business);
        }
        DdsNotificationManager notifyMgr = getNotificationManager();
        if (notifyMgr != null) {
            notifyMgr.unregisterAllListeners();
        }
        if (isDdsVersionGte13()) {
            ClearPhoneDatas.getInstance().unregisterAllListeners();
            ClearPhoneDatas.getInstance().updateBinder(null);
        }
    }

    /**
     * Refreshes the idle timer after a manager callback, but only on branches 1 and 2, the
     * branches whose idle loop reads it.
     */
    public void checkManagerCallback() {
        int branch = getSdkBranch();
        if (branch == SDK_BRANCH_1 || branch == SDK_BRANCH_2) {
            setLastBinderTime();
        }
    }

    /**
     * Returns 0 when connected, which also refreshes the idle timer on branches 1 and 2. Otherwise
     * it returns -10 and starts a reconnect without waiting for the result. In old global search
     * mode the result comes from CoWorkClient instead.
     */
    public int checkManagerMethod(String methodName) {
        if (isOldGlobalSearch()) {
            return CoWorkClient.getInstance().checkManagerMethod(methodName);
        }
        int ret = -10;
        if (isServiceConnected()) {
            ret = 0;
            int branch = getSdkBranch();
            if (branch == SDK_BRANCH_1 || branch == SDK_BRANCH_2) {
                setLastBinderTime();
            }
        } else {
            CookieAgent.w(TAG, "checkManagerMethod failed, business: " + getBusiness() + ", methodName: " + methodName);
            connectService();
        }
        return ret;
    }

    /**
     * Branch 3 only posts CoWorkClient's init runnable. A branch of -1 (unknown version or not
     * inited) attempts nothing. The connected flag changes later, when a callback arrives.
     */
    public void connectService() {
        if (isServiceConnected() && !isOldGlobalSearch()) {
            CookieAgent.i(TAG, "connectService success: service is connected");
            return;
        }
        if (mContext == null) {
            CookieAgent.w(TAG, "connectService error: context is null");
            return;
        }
        CookieAgent.i(TAG, "connectService business: " + getBusiness());
        int branch = getSdkBranch();
        if (branch == SDK_BRANCH_1) {
            DistributedSDKHelper.getInstance().connectService(mContext, mConnectCallback10);
        } else if (branch == SDK_BRANCH_2) {
            CoWorkKit.getInstance().connectService(mContext, mConnectCallback20);
        } else if (branch == SDK_BRANCH_3) {
            CoWorkClient.getInstance().postInitServiceRunnable();
        }
    }

    public void disconnectService() {
        CookieAgent.i(TAG, "disconnectService business: " + getBusiness());
        disconnectService(false);
    }

    /**
     * Listeners are unregistered before the library disconnects. For branch 3, release tears down
     * at once, while a plain disconnect only posts a release runnable. The connected flag is left
     * for the disconnect callback to clear.
     */
    private void disconnectService(boolean isRelease) {
        if (!isServiceConnected() && !isOldGlobalSearch()) {
            CookieAgent.i(TAG, "disconnectService success: service is disconnected");
            return;
        }
        if (mContext == null) {
            CookieAgent.w(TAG, "disconnectService error: context is null");
            return;
        }
        unregisterAllListeners();
        int branch = getSdkBranch();
        if (branch == SDK_BRANCH_1) {
            DistributedSDKHelper.getInstance().disConnectService(mContext, mConnectCallback10);
        } else if (branch == SDK_BRANCH_2) {
            CoWorkKit.getInstance().disConnectService();
        } else if (branch == SDK_BRANCH_3) {
            if (isRelease) {
                CoWorkClient.getInstance().release();
            } else {
                CoWorkClient.getInstance().postReleaseServiceRunnable();
            }
        }
    }

    /**
     * Returns null for an empty or unknown name, and for the notification manager below version
     * 13. Callers must check for null.
     */
    public BaseManager getManager(String serviceClass) {
        if (TextUtils.isEmpty(serviceClass)) {
            CookieAgent.w(TAG, "getManager serviceClass is null");
            return null;
        }
        switch (serviceClass) {
            case VDFS_SERVICE_MANAGER_CLASS:
                return getServiceManager();
            case DISTRIBUTED_FILE_CLASS:
                return getFileManager();
            case AUDIO_MANAGER_CLASS:
                return getAudioManager();
            case DEVICE_MANAGER_CLASS:
                return getDeviceManager();
            case NOTIFICATION_MANAGER_CLASS:
                return getNotificationManager();
            case VDFS_KILL_CLASS:
                return getSelfKillManager();
            case DATABASE_MANAGER_CLASS:
                return getDatabaseManager();
            case DISTRIBUTED_INSTANT_CLASS:
                return getDataManager();
            default:
                CookieAgent.w(TAG, "getManager serviceClass is invalid: " + serviceClass);
                return null;
        }
    }

    /**
     * Packs the plain arguments and the auto-disconnect flag into DdsInitParams, then delegates to
     * the main init.
     */
    public int init(Context context, int business, int deviceTypes, int connectMode, boolean isAutoDisconnect, IDdsServiceListener listener) {
        DdsInitParams initParams = new DdsInitParams(business, 3, deviceTypes, connectMode);
        initParams.setIsAutoDisconnectService(isAutoDisconnect);
        return init(context, initParams, listener);
    }

    /**
     * Return codes: 0 when already inited or after starting branch 1 or 2, -2 for a null context,
     * -4 for an unsupported business, and CoWorkClient's own result on branch 3. The init flag is
     * set before any branch call, so a later init returns 0 whatever CoWorkClient reported, until
     * release.
     */
    public synchronized int init(Context context, DdsInitParams initParams, IDdsServiceListener listener) {
        CookieAgent.i(TAG, "init listener: " + listener + ", initParams: " + initParams);
        if (mIsInit) {
            CookieAgent.i(TAG, "init success: sdk is inited");
            return 0;
        } else if (context == null) {
            CookieAgent.w(TAG, "init error: context is null");
            return -2;
        } else {
            int business = initParams.getBusinessId();
            if (!isSupportedBusiness(context, business)) {
                CookieAgent.w(TAG, "init error: dds version is too low! please upgrade dds!");
                return -4;
            }

            mIsInit = true;
            // Keeps the application context, which lives as long as the process.
            mContext = context.getApplicationContext();
            int devices = initParams.getDeviceTypes();
            int connectTypes = initParams.getConnectTypes();
            boolean isAutoDisconnect = initParams.getIsAutoDisconnectService();
            boolean isSameAccount = initParams.getIsSameAccount();
            int deviceSource = initParams.getDeviceSource();
            String packageName = context.getPackageName();
            mBusinessInfo = new BusinessInfo(business, devices, connectTypes, packageName);
            // Extra BusinessInfo fields are set only when the installed service version can accept
            // them.
            if (isDdsVersionGte13()) {
                mBusinessInfo.setSameAccount(isSameAccount);
            }
            if (isDdsVersionGte15()) {
                mBusinessInfo.setDeviceSource(deviceSource);
                mBusinessInfo.setSafetyConnTypes(initParams.getSafetyConnTypes());
                mBusinessInfo.setPairConnTypes(initParams.getPairConnTypes());
            }
            mIsAutoDisconnectService = isAutoDisconnect;
            if (listener != null) {
                mServiceListener = listener;
            }

            // Must follow the assignment of mContext and mBusinessInfo, because getSdkBranch needs
            // both to compute the branch.
            mSdkBranch = -1;

            int branch = getSdkBranch();
            // With branch -1 (version unreadable), nothing connects and init still returns 0.
            if (branch == SDK_BRANCH_1) {
                DistributedSDKHelper.getInstance().connectService(mContext, mConnectCallback10);
            } else if (branch == SDK_BRANCH_2) {
                CoWorkKit.getInstance().connectService(mContext, mConnectCallback20);
            } else if (branch == SDK_BRANCH_3) {
                if (isDdsVersionGte13()) {
                    CoWorkClient.getInstance().setAutoDisconnectService(isAutoDisconnect);
                    CoWorkClient.getInstance().setServiceListener(mConnectCallback30);
                    CoWorkClient.getInstance().setSameAccount(isSameAccount);
                }
                if (isDdsVersionGte15()) {
                    CoWorkClient.getInstance().setDeviceSource(deviceSource);
                    CoWorkClient.getInstance().setSafetyConnTypes(initParams.getSafetyConnTypes());
                    CoWorkClient.getInstance().setPairConnTypes(initParams.getPairConnTypes());
                }
                return CoWorkClient.getInstance().init(context, business, devices, connectTypes);
            }
            return 0;
        }
    }

    /**
     * Uses zero device types, zero connect types, auto-disconnect on and no listener.
     */
    public int init(Context context, int business) {
        return init(context, business, 0, 0, true, null);
    }

    public BusinessInfo getBusinessInfo() {
        if (mBusinessInfo == null) {
            CookieAgent.w(TAG, "getBusinessInfo error: businessInfo is null");
        }
        return mBusinessInfo;
    }

    /**
     * Returns -1 before init and after release.
     */
    public int getBusiness() {
        if (mBusinessInfo == null) {
            CookieAgent.w(TAG, "getBusiness error: businessInfo is null");
            return -1;
        }
        return mBusinessInfo.getBusinessId();
    }

    /**
     * Example traces at version 12: business 10 gives branch 1, business 5 gives branch 2, and
     * business 14 stays on 3. At version 9, business 14 gives 2. A -1 result is not cached, so
     * later calls retry.
     */
    public int getSdkBranch() {
        int sdkBranch = mSdkBranch;
        if (sdkBranch != -1) {
            return sdkBranch;
        }
        if (mContext == null || mBusinessInfo == null) {
            CookieAgent.w(TAG, "getSdkBranch error: context or businessInfo is null");
            return -1;
        }
        int ddsVersion = getDdsVersion(mContext);
        if (ddsVersion == -1) {
            return -1;
        }
        // dds 14 and later always use branch 3; older versions choose by business
        int branch = SDK_BRANCH_3;
        if (ddsVersion < DDS_VERSION_14) {
            int business = mBusinessInfo.getBusinessId();
            if (business == 10 || business == 11 || business == BUSINESS_VDFS_DEMO) {
                branch = SDK_BRANCH_1;
            } else if ((business != 18 || ddsVersion < DDS_VERSION_13)
                    && (business != 14 || ddsVersion < DDS_VERSION_10)) {
                branch = SDK_BRANCH_2;
            }
        }
        mSdkBranch = branch;
        return branch;
    }

    public Context getContext() {
        if (mContext == null) {
            CookieAgent.w(TAG, "getContext error: context is null");
        }
        return mContext;
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * Returns an empty string before init and after release.
     */
    public String getPackage() {
        if (mBusinessInfo == null) {
            CookieAgent.w(TAG, "getPackage error: businessInfo is null");
            return "";
        }
        return mBusinessInfo.getPackageName();
    }

    /**
     * Each version check returns false while no context is stored, which is always the case before
     * init.
     */
    public boolean isDdsVersionGte7() {
        if (mContext == null) {
            CookieAgent.w(TAG, "isDdsVersionGte7 error: context is null");
            return false;
        }
        return getDdsVersion(mContext) >= DDS_VERSION_7;
    }

    public boolean isDdsVersionGte9() {
        if (mContext == null) {
            CookieAgent.w(TAG, "isDdsVersionGte9 error: context is null");
            return false;
        }
        return getDdsVersion(mContext) >= DDS_VERSION_9;
    }

    public boolean isDdsVersionGte13() {
        if (mContext == null) {
            CookieAgent.w(TAG, "isDdsVersionGte13 error: context is null");
            return false;
        }
        return getDdsVersion(mContext) >= DDS_VERSION_13;
    }

    public boolean isDdsVersionGte14() {
        if (mContext == null) {
            CookieAgent.w(TAG, "isDdsVersionGte14 error: context is null");
            return false;
        }
        return getDdsVersion(mContext) >= DDS_VERSION_14;
    }

    public boolean isDdsVersionGte15() {
        if (mContext == null) {
            CookieAgent.w(TAG, "isDdsVersionGte15 error: context is null");
            return false;
        }
        return getDdsVersion(mContext) >= DDS_VERSION_15;
    }

    /**
     * Disconnects with an immediate release on branch 3, then resets the registration so init can
     * run again. The context, cached version and cached branch are kept, but the next init
     * recomputes the branch.
     */
    public void release() {
        if (!mIsInit) {
            CookieAgent.i(TAG, "release success: sdk is released");
            return;
        }
        CookieAgent.i(TAG, "release business: " + getBusiness());
        disconnectService(true);

        mIsInit = false;

        mIsAutoDisconnectService = true;

        mBusinessInfo = null;
        mServiceListener = null;
    }
}
