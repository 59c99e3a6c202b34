/*
 * Configures and starts the SDK. Builder collects the settings, and Builder.init constructs the
 * manager, whose constructor pushes most of them into SdkGlobalHolder and calls initSDK before the
 * instance is published as the singleton. initSDK checks context, userId and appId on the caller's
 * thread. InitThread then migrates data, loads the nlp, cv, nmt, scenesys and awareness modules
 * through ModuleRouter, and optionally starts package broadcasts and DataTracker. Each outcome
 * reaches the init callback on the main thread. isInit records success, and destroy clears it
 * after unloading the same modules.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.ModuleRouter;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AISDK管理类
 *
 */
public class AISdkManager {
    /**
     * Init results are posted through this handler, so the callback runs on the main thread
     * whichever thread produced the result.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Only Builder.init assigns this, through setSingleton, and getInstance throws until then.
     * Each later Builder.init replaces it with a new manager.
     */
    private static volatile AISdkManager sInstance;
    /**
     * Becomes true only after an InitThread finishes without throwing. It is static, so it spans
     * manager instances, and destroy resets it.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Serializes InitThread bodies, so two concurrent inits cannot both run migration and module
     * loading.
     */
    private static final Object mLock = new Object();
    private String mIMei;
    private String mVaid;
    private String mOaid;
    private Context mContext;
    private String mUserId;
    private String mAppId;
    private String mAppKey;
    private AISdkApiCallback mInitCallback;
    private int mLogValue;
    private ISecurityCipher mSecurityCipher;
    private Application mApplication;
    private boolean mStat;
    private boolean mLocationEnable;
    private boolean mApiStatEnable;
    private boolean mNetEnable;
    private boolean mBroadcastEnable = true;
    private boolean mVerify = true;

    /**
     * 销毁AISdk实例
     */
    public synchronized static void destroy() {
        // Being synchronized static, this locks AISdkManager.class, the same monitor initSDK holds
        // while validating, but not mLock.
        LogUtils.i("AISDKManager destroy, isInit == " + isInit.get());
        // Modules are loaded and broadcasts registered only by a successful init, so there is
        // nothing to release before one.
        if (!isInit.get()) {
            return;
        }
        // 释放广播
        PackageManager.getInstance().release();
        ModuleRouter.getInstance().unload("nlp/");
        ModuleRouter.getInstance().unload("cv/");
        ModuleRouter.getInstance().unload("nmt/");
        ModuleRouter.getInstance().unload("scenesys/");
        ModuleRouter.getInstance().unload("awareness/");
        // sInstance is left set, so getInstance still returns the old manager. A new Builder.init
        // is needed to load the modules again.
        isInit.set(false);
    }

    /**
     * 获取AISdk实例
     *
     * @return 如果已经进行sdk初始化，则返回sdk实例，否则抛IllegalUseException异常
     */
    public static AISdkManager getInstance() {
        if (null == sInstance) {
            throw new IllegalUseException("You should init AISdkManager first.");
        }
        return sInstance;
    }

    private void initSDK() {
        // Unlocked fast path: if an earlier manager already initialized, this manager's callback
        // just gets OK, and nothing is migrated or reloaded.
        if (isInit.get()) {
            // success
            setSDKInitResult(AISdkConstant.ResultCode.OK, "aisdk had init");
            LogUtils.d("aisdk had init");
            return;
        }
        synchronized (AISdkManager.class) {
            // Each failed check records its code in SdkGlobalHolder as the certify code, reports
            // it and returns without starting InitThread.
            if (null == mContext) {
                SdkGlobalHolder.getInstance().setCertifyCode(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_CONTEXT);
                setSDKInitResult(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_CONTEXT,
                        "init params illegal, context is null");
                LogUtils.e("init sdk params illegal, context is null");
                return;
            }
            // 日志开关
            LogUtils.setLogValue(mContext, mLogValue);
            LogUtils.setTag(mContext.getPackageName());

            //FBE兼容
            try {
                // A failure here is only logged, and init goes on to the parameter checks.
                FbeCompat.appInit(mContext);
            }catch (Exception e) {
                LogUtils.e("FbeCompat appInit " + e.toString());
            }

            // TextUtils.isEmpty treats null and "" alike, so either one fails with
            // ERROR_SDK_INIT_NO_USERID; the appId check below works the same way.
            if (TextUtils.isEmpty(mUserId)) {
                SdkGlobalHolder.getInstance().setCertifyCode(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_USERID);
                setSDKInitResult(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_USERID,
                        "init params illegal, userId is null");
                LogUtils.e("init sdk params illegal, userId is null");
                return;
            }

            if (TextUtils.isEmpty(mAppId)) {
                SdkGlobalHolder.getInstance().setCertifyCode(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_APPID);
                setSDKInitResult(AISdkConstant.ResultCode.ERROR_SDK_INIT_NO_APPID,
                        "init params illegal, appId is null");
                LogUtils.e("init sdk params illegal, appId is null");
                return;
            }

            LogUtils.i("init SDK version = " + AISdkConstant.VERSION_NAME);

            // The heavy work runs on a new thread. initSDK, and with it the constructor, returns
            // before any module is loaded.
            new InitThread().start();
        }
    }

    /**
     * 用户主动控制获取gps开关
     *
     * @param isEnable true开启，false 关闭
     */
    public static void setLocationEnable(boolean isEnable) {
        LogUtils.i("setLocEnable, isEnable = " + isEnable);
        SdkGlobalHolder.getInstance().setLocationEnable(isEnable);
        // The flag is stored first. The location holder is released when location is disabled or
        // the global context lacks location permission, and initialized only when both allow it.
        // For example, setLocationEnable(true) without permission still releases it.
        if (!isEnable || !Utils.checkLocationPermission(FbeCompat.getGlobalContext())) {
            LocationHolder.getInstance().release();
        } else {
            LocationHolder.getInstance().init();
        }
    }

    /**
     * An inner, non-static class: it reads the enclosing manager's fields, so each thread works
     * with the settings of the manager that started it.
     */
    public class InitThread extends Thread {
        private InitThread() {
            super("AiSdk-InitThread");
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            super.run();
            // isInit is checked again under mLock, because another InitThread may have finished
            // between initSDK's unlocked check and this point.
            synchronized (mLock) {
                if (isInit.get()) {
                    setSDKInitResult(AISdkConstant.ResultCode.OK, "aisdk had init");
                    LogUtils.d("aisdk had init");
                } else {
                    try {
                        // 数据迁移
                        FbeCompat.migrateData();
                        // Certified is set to true before initBg runs. If migration or initBg
                        // throws, the catch block sets it back to false.
                        SdkGlobalHolder.getInstance().setCertified(true);
                        initBg();
                        // OK is posted before isInit is set, and both happen only after migration
                        // and all five module loads have returned normally.
                        setSDKInitResult(AISdkConstant.ResultCode.OK, AISdkConstant.SUCCESS);
                        isInit.set(true);
                    } catch (Throwable e) {
                        LogUtils.e("InitThread e = " + e);
                        SdkGlobalHolder.getInstance().setCertified(false);
                        setSDKInitResult(AISdkConstant.ResultCode.ERROR_SDK_UNEXPECTED_ERROR,
                                "init failed, " + e);
                    }
                }
            }
        }

        private void initBg() {
            // Registration is skipped after broadcastEnable(false), but destroy still calls
            // release on PackageManager.
            if (mBroadcastEnable) {
                PackageManager.getInstance().init();
            }
            initModule();
            // DataTracker starts only when both an Application and the network switch are set;
            // setNetEnable(true) can start it later.
            if (null != mApplication && mNetEnable) {
                DataTracker.getInstance().init(mApplication, String.valueOf(AISdkConstant.VERSION_CODE),
                        AISdkConstant.VERSION_NAME);
            }
        }

        private void initModule() {
            // Modules load as nlp, cv, nmt, scenesys, awareness. destroy unloads the same five
            // paths in the same order, and the use* methods look frames up by these strings.
            ModuleRouter.getInstance().load("nlp/");
            ModuleRouter.getInstance().load("cv/");
            ModuleRouter.getInstance().load("nmt/");
            ModuleRouter.getInstance().load("scenesys/");
            ModuleRouter.getInstance().load("awareness/");
        }
    }

    /**
     * AISDK的初始化结果回调
     *
     * @param resultCode 初始化结果
     * @param msg        错误文案
     */
    private void setSDKInitResult(final int resultCode, final String msg) {
        // Without a callback the result is dropped. The stat argument is always null for init
        // results.
        if (null != mInitCallback) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInitCallback.onAiResult(resultCode, msg, AISdkConstant.ApiType.TYPE_INIT_SDK, null);
                }

            });
        }
    }

    /**
     * 构建AISdkManager
     *
     */
    public static class Builder {

        private String imei;
        private String vaid;
        private String oaid;
        private Context context;

        private String userId;
        private String appId;
        private String appKey;

        private ISecurityCipher securityCipher;
        private AISdkApiCallback callback;
        private Application application;
        /**
         * Defaults: apiStat, location, broadcast and verify are on, stat and net are off, and
         * logValue stays 0 unless set.
         */
        private int logValue;
        private boolean apiStatEnable = true;
        private boolean stat = false;
        private boolean netEnable = false;
        private boolean locationEnable = true;
        private boolean broadcastEnable = true;
        private boolean verify = true;

        /**
         * 接口轻量级埋点开关
         *
         * @param enable True为开启，默认开启
         */
        public Builder apiStatEnable(boolean enable) {
            this.apiStatEnable = enable;
            return this;
        }

        /**
         * 设置AISDK的AppId
         *
         * @param appId AppId
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置App的AppKey
         *
         * @param appKey AppKey
         */
        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置当前App的Application（可不设置）
         *
         * @param application Application
         * @return this
         */
        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        /**
         * 控制应用广播是否生效
         *
         * @param enable True为开启，默认开启
         */
        public Builder broadcastEnable(boolean enable) {
            this.broadcastEnable = enable;
            return this;
        }

        /**
         * 指定监听初始化结果
         *
         * @param initCallback 初始化结果回调监听
         */
        public Builder callback(AISdkApiCallback initCallback) {
            this.callback = initCallback;
            return this;
        }

        /**
         * 指定Application上下文Context
         */
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 设置IMEI（可不设置）
         */
        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * Constructing the manager starts initialization, and the manager is published only
         * afterwards. Each call builds a new manager and replaces the previous singleton.
         */
        public void init() throws RuntimeException {
            AISdkManager manager = new AISdkManager(this);
            setSingleton(manager);
        }

        /**
         * gps是否可用
         *
         * @param locationEnable 是否可用
         */
        public Builder locationEnable(boolean locationEnable) {
            this.locationEnable = locationEnable;
            return this;
        }

        /**
         * 设置日志等级<br/>
         * 用AISdkConstant.LogValue等级。
         *
         * @param value AISdkConstant.LogValue日志的等级 <br/>
         */
        public Builder logValue(int value) {
            // Expected to be one of the LogValue masks: 3, 7, 15, 31 or 63.
            this.logValue = value;
            return this;
        }

        /**
         * 网络开关
         *
         * @param enable true:开启,false:不开启
         */
        public Builder netEnable(boolean enable) {
            this.netEnable = enable;
            return this;
        }

        /**
         * 设置OAID（可不设置）
         */
        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        /**
         * 安全密钥接口设置
         *
         * @param securityCipher ISecurityCipher接口
         */
        public Builder securityCipher(ISecurityCipher securityCipher) {
            this.securityCipher = securityCipher;
            return this;
        }

        public Builder stat(boolean state) {
            this.stat = state;
            return this;
        }

        /**
         * 设置UserID
         *
         * @param userId UserID
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 设置VAID（可不设置）
         */
        public Builder vaid(String vaid) {
            this.vaid = vaid;
            return this;
        }

        /**
         * 是否校验证书
         */
        public Builder verifyEnable(boolean enable) {
            this.verify = enable;
            return this;
        }

    }

    /**
     * A write to the volatile field, so threads that call getInstance afterwards see the fully
     * constructed manager.
     */
    private static void setSingleton(AISdkManager sInstance) {
        AISdkManager.sInstance = sInstance;
    }

    /**
     * 拿到感知框架(awareness)
     *
     * @return IFrame
     */
    public static AwarenessFrame useAwareness() {
        // The cast expects the frame under "awareness/" to be an AwarenessFrame; a non-null frame
        // of another type throws ClassCastException.
        return (AwarenessFrame) ModuleRouter.getInstance().getFrame("awareness/");
    }

    /**
     * 拿到图像识别框架(cv)
     */
    public static IFrame useCV() {
        return ModuleRouter.getInstance().getFrame("cv/");
    }

    /**
     * 拿到自然语言处理框架
     */
    public static IFrame useNLP() {
        return ModuleRouter.getInstance().getFrame("nlp/");
    }

    /**
     * 机器翻译框架(nmt)
     */
    public static IFrame useNmt() {
        return ModuleRouter.getInstance().getFrame("nmt/");
    }

    /**
     * 拿到场景单元框架
     *
     * @return IFrame
     */
    public static IFrame useSceneSys() {
        return ModuleRouter.getInstance().getFrame("scenesys/");
    }

    private AISdkManager(Builder builder) {
        mIMei = builder.imei;
        mVaid = builder.vaid;
        mOaid = builder.oaid;
        mContext = builder.context;
        mUserId = builder.userId;
        mInitCallback = builder.callback;
        mLogValue = builder.logValue;
        mSecurityCipher = builder.securityCipher;
        mApplication = builder.application;
        mAppId = builder.appId;
        mAppKey = builder.appKey;
        mApiStatEnable = builder.apiStatEnable;
        mLocationEnable = builder.locationEnable;
        mStat = builder.stat;
        mNetEnable = builder.netEnable;
        mBroadcastEnable = builder.broadcastEnable;
        mVerify = builder.verify;

        // These settings go into the process-wide SdkGlobalHolder before initSDK runs. The
        // context, log level, callback, broadcast and verify flags are kept only on this instance.
        SdkGlobalHolder.getInstance().setStat(mStat);
        SdkGlobalHolder.getInstance().setLocationEnable(mLocationEnable);
        SdkGlobalHolder.getInstance().setupSecurityCipher(mSecurityCipher);
        SdkGlobalHolder.getInstance().setupUserId(mUserId);
        SdkGlobalHolder.getInstance().setAppId(mAppId);
        SdkGlobalHolder.getInstance().setAppKey(mAppKey);
        SdkGlobalHolder.getInstance().setApplication(mApplication);
        SdkGlobalHolder.getInstance().setPid(android.os.Process.myPid());
        SdkGlobalHolder.getInstance().setApiStatEnable(mApiStatEnable);
        SdkGlobalHolder.getInstance().setImei(mIMei);
        SdkGlobalHolder.getInstance().setVaid(mVaid);
        SdkGlobalHolder.getInstance().setOaid(mOaid);
        SdkGlobalHolder.getInstance().setNetEnable(mNetEnable);
        // The package name is recorded only when there is a context; without one, initSDK fails
        // with ERROR_SDK_INIT_NO_CONTEXT.
        if (null != mContext) {
            SdkGlobalHolder.getInstance().setPackageName(mContext.getPackageName());
        }

        // Called from the constructor, so sInstance is still unset while validation runs and
        // InitThread starts.
        initSDK();
    }

    /**
     * 获取安全密钥接口，判断用户是否接入
     *
     * @return ISecurityCipher接口
     */
    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    /**
     * 设置设备标识开关
     *
     * @param identifierParams 透传的Map
     */
    public void setIdentifierParams(Map<String, Boolean> identifierParams) {
        // A null or empty map leaves every identifier switch unchanged.
        if (null == identifierParams || identifierParams.isEmpty()) {
            return;
        }

        LogUtils.i("setIdentifierParams params: " + identifierParams.toString());

        // Only keys present in the map are applied; an identifier whose key is absent keeps its
        // current switch.
        if (identifierParams.containsKey(AISdkConstant.IdentifierKey.IMEI)) {
            SdkGlobalHolder.getInstance()
                           .setImeiEnable(identifierParams.get(AISdkConstant.IdentifierKey.IMEI));
        }

        if (identifierParams.containsKey(AISdkConstant.IdentifierKey.VAID)) {
            SdkGlobalHolder.getInstance()
                           .setVaidEnable(identifierParams.get(AISdkConstant.IdentifierKey.VAID));
        }

        if (identifierParams.containsKey(AISdkConstant.IdentifierKey.OAID)) {
            SdkGlobalHolder.getInstance()
                           .setOaidEnable(identifierParams.get(AISdkConstant.IdentifierKey.OAID));
        }
    }

    /**
     * 设置网络开关
     *
     * @param isEnable 是否开启
     */
    public void setNetEnable(boolean isEnable) {
        LogUtils.i("setNetEnable netEnable: " + isEnable);
        SdkGlobalHolder.getInstance().setNetEnable(isEnable);
        // Disabling only stores the flag, and DataTracker is not stopped here. Each enable with an
        // Application set calls DataTracker.init again, even if initBg already did.
        if (null != SdkGlobalHolder.getInstance().getApplication() && isEnable) {
            DataTracker.getInstance().init(
                    SdkGlobalHolder.getInstance().getApplication(),
                    String.valueOf(AISdkConstant.VERSION_CODE),
                    AISdkConstant.VERSION_NAME);
        }
    }
}
