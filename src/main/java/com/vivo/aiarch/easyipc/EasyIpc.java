/*
 * Static entry point for calling services in another process. init stores the Application once and
 * sets up logging, error reporting and the shared IpcChannel; callers can then register local
 * interfaces, bind to remote services and get proxies for them. Each overload without a service
 * class defaults to IpcService.IpcService0. getService binds the channel, sends a first request
 * for the interface and, unless that fails, returns a dynamic proxy whose calls go through
 * ProxyInvocationHandler. Connection, listener and interceptor calls are passed on to the
 * IpcChannel and IpcManager singletons, and log settings to Logger.
 */
package com.vivo.aiarch.easyipc;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.aiarch.easyipc.ashmem.ASharedMemoryCompat;
import com.vivo.aiarch.easyipc.log.Logger;
import com.vivo.aiarch.easyipc.core.channel.IpcListener;
import com.vivo.aiarch.easyipc.core.channel.IpcService;
import com.vivo.aiarch.easyipc.core.channel.IpcChannel;
import com.vivo.aiarch.easyipc.core.channel.ProxyInvocationHandler;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.entity.CallbackCookie;
import com.vivo.aiarch.easyipc.core.entity.CallbackRegistration;
import com.vivo.aiarch.easyipc.core.entity.ParcelableMethod;
import com.vivo.aiarch.easyipc.core.meta.ParcelableRequest;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.core.meta.ParcelableData;
import com.vivo.aiarch.easyipc.core.send.AbstractIpcSender;
import com.vivo.aiarch.easyipc.core.send.IpcSenderFactory;
import com.vivo.aiarch.easyipc.manager.ObjectFactoryAdapter;
import com.vivo.aiarch.easyipc.manager.ProxyCache;
import com.vivo.aiarch.easyipc.manager.IpcManager;
import com.vivo.aiarch.easyipc.manager.InterfaceRegistry;
import com.vivo.aiarch.easyipc.manager.AnnotationUtils;
import com.vivo.aiarch.easyipc.report.ErrorReporter;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

public class EasyIpc {
    /**
     * Size in bytes, 64 KB by default. setAshmemThreshold takes kilobytes.
     */
    private static int ASHMEM_THRESHOLD = 65536;
    /**
     * Set by init and by setVcodeEnable, and read by isVcodeEnable.
     */
    private static final AtomicBoolean VCODE_ENABLE = new AtomicBoolean();
    @SuppressLint({"StaticFieldLeak"})
    private static Application sApplication;

    public static boolean addIpcListener(@NonNull String str, @NonNull IpcListener ipcListener) {
        return addIpcListener(str, IpcService.IpcService0.class, ipcListener);
    }

    public static void addServiceInterceptor(@NonNull IServiceInterceptor iServiceInterceptor) {
        IpcManager.getInstance().addInterceptor(iServiceInterceptor);
    }

    /**
     * Guards getApplication and both register overloads, and throws until init has stored an
     * Application.
     */
    private static void checkInitialize() {
        if (sApplication == null) {
            throw new IllegalStateException("easyipc has not been initialized.");
        }
    }

    public static void clearTypeCenterCache() {
        InterfaceRegistry.getInstance().clear();
    }

    public static void disconnect(@NonNull String str) {
        disconnect(str, IpcService.IpcService0.class);
    }

    public static void disconnectWithCount(@NonNull String str, @NonNull Class<? extends IpcService> cls) {
        IpcChannel.getInstance().unbindWithCount(str, cls);
    }

    public static Application getApplication() {
        checkInitialize();
        return sApplication;
    }

    public static int getAshmemThreshold() {
        return ASHMEM_THRESHOLD;
    }

    public static boolean getLogSwitch() {
        return Logger.getLogSwitch();
    }

    public static int getPriority() {
        return Logger.getPriority();
    }

    /**
     * The proxy implements only the requested interface and uses that interface's class loader. It
     * is cached by service name and service class, together with the call info's timestamp.
     */
    private static <T> T getProxy(@NonNull String str, @NonNull Class<? extends IpcService> cls, @NonNull CallInfo callInfo) {
        T t = (T) Proxy.newProxyInstance(callInfo.getTargetClass().getClassLoader(), new Class[]{callInfo.getTargetClass()}, new ProxyInvocationHandler(str, cls, callInfo));
        ProxyCache.getInstance().put(str, cls, t, Long.valueOf(callInfo.getTimestamp()));
        return t;
    }

    public static String getTag() {
        return Logger.getTag();
    }

    public static void init(Application application) {
        init(application, true);
    }

    /**
     * Logging defaults: switched off, tagged with the app's package name in brackets, priority 2.
     * The tag is read from sApplication, so this must run after it is set.
     */
    private static void initEasyIpcLog() {
        setLogSwitch(false);
        setLogTag("[" + sApplication.getPackageName() + "_EasyIpc" + "]");
        setLogPriority(2);
    }

    private static void initVCode(Application application, boolean z) {
        VCODE_ENABLE.set(z);
        ErrorReporter.init(application, z);
    }

    public static boolean isConnected(@NonNull String str) {
        return isConnected(str, IpcService.IpcService0.class);
    }

    public static boolean isVcodeEnable() {
        return VCODE_ENABLE.get();
    }

    // Touches each CREATOR so the parcelable classes are loaded up front.
    private static void loadParcelableClass() {
        Parcelable.Creator creator = IpcRequest.CREATOR;
        Parcelable.Creator creator2 = IpcResponse.CREATOR;
        int i = CallInfo.FLAG_NONE;
        Parcelable.Creator creator3 = CallParam.CREATOR;
        Parcelable.Creator creator4 = ParcelableRequest.CREATOR;
        Parcelable.Creator creator5 = ParcelableData.CREATOR;
        Parcelable.Creator creator6 = CallbackCookie.CREATOR;
        Parcelable.Creator creator7 = ParcelableMethod.CREATOR;
        Parcelable.Creator creator8 = CallbackRegistration.CREATOR;
        Parcelable.Creator creator9 = ASharedMemoryCompat.CREATOR;
    }

    public static void register(@NonNull Class cls) {
        register(cls, new ObjectFactoryAdapter(cls));
    }

    public static boolean removeIpcListener(@NonNull String str, @NonNull IpcListener ipcListener) {
        return removeIpcListener(str, IpcService.IpcService0.class, ipcListener);
    }

    public static void removeServiceInterceptor(@NonNull IServiceInterceptor iServiceInterceptor) {
        IpcManager.getInstance().removeInterceptor(iServiceInterceptor);
    }

    /**
     * Takes kilobytes and stores bytes, so 128 becomes 131072. The range annotation is only a lint
     * hint and is not checked at run time.
     */
    public static void setAshmemThreshold(@IntRange(from = 0, to = 512) int i) {
        ASHMEM_THRESHOLD = i * 1024;
    }

    public static void setAutoRepeatConnectRule(boolean z, int i) {
        IpcChannel.getInstance().setRepeatConfig(z, i);
    }

    /**
     * A negative timeout is logged and ignored, while zero is passed on.
     */
    public static void setConnectTimeout(long j) {
        if (j < 0) {
            Logger.error("Error operation : Connect timeout should not be negative");
        } else {
            IpcChannel.getInstance().setConnectTimeout(j);
        }
    }

    public static void setLogPriority(int i) {
        Logger.setPriority(i);
    }

    public static void setLogSwitch(boolean z) {
        Logger.setLogSwitch(z);
    }

    public static void setLogTag(@NonNull String str) {
        Logger.setLogTag(str);
    }

    /**
     * Changes only the flag; unlike init, it does not call ErrorReporter.init again.
     */
    public static void setVcodeEnable(boolean z) {
        VCODE_ENABLE.set(z);
    }

    public static boolean addIpcListener(@NonNull String str, @NonNull Class<? extends IpcService> cls, @NonNull IpcListener ipcListener) {
        return IpcChannel.getInstance().addIpcListener(str, cls, ipcListener);
    }

    public static void disconnect(@NonNull String str, @NonNull Class<? extends IpcService> cls) {
        IpcChannel.getInstance().unbind(str, cls);
    }

    @Nullable
    public static <T> T getService(@NonNull String str, @NonNull Class<T> cls) {
        return (T) getService(str, cls, IpcService.IpcService0.class);
    }

    /**
     * Only the first non-null Application takes effect, and later calls return at once. A null
     * Application is logged and leaves the library uninitialized, so it can still be initialized
     * later.
     */
    public static void init(Application application, boolean z) {
        if (sApplication != null) {
            return;
        }
        if (application == null) {
            Logger.error("EasyIpc init, but get null context");
            return;
        }
        sApplication = application;
        initEasyIpcLog();
        initVCode(application, z);
        loadParcelableClass();
        // Creates the channel singleton during init rather than on first use.
        IpcChannel.getInstance();
    }

    public static boolean isConnected(@NonNull String str, @NonNull Class<? extends IpcService> cls) {
        return IpcChannel.getInstance().isRemoteAlive(str, cls);
    }

    public static <T> void register(@NonNull Class<T> cls, @NonNull IObjectFactory<T> iObjectFactory) {
        checkInitialize();
        InterfaceRegistry.getInstance().register(cls, iObjectFactory, true);
    }

    public static boolean removeIpcListener(@NonNull String str, @NonNull Class<? extends IpcService> cls, @NonNull IpcListener ipcListener) {
        return IpcChannel.getInstance().removeIpcListener(str, cls, ipcListener);
    }

    /**
     * Needs init to have run, because the package name is read from sApplication. Returns null if
     * binding fails, if the first request comes back failed, or if it throws EasyIpcException. A
     * null response is not treated as a failure.
     */
    @Nullable
    public static <T> T getService(@NonNull String str, @NonNull Class<T> cls, @NonNull Class<? extends IpcService> cls2) {
        IpcResponse send;
        AnnotationUtils.validate(cls);
        if (!IpcChannel.getInstance().bind(str, cls2)) {
            Logger.error("Service Unavailable: You have not connected the serviceClz or the connection is not completed.");
            return null;
        }
        CallInfo callInfo = new CallInfo(cls, sApplication.getPackageName(), 0);
        AbstractIpcSender createSender = IpcSenderFactory.create(str, cls2, 0, callInfo);
        Logger.debug("step10:getService.sender = " + createSender);
        try {
            IpcChannel.getInstance().registerCallback(str, cls2);
            // This first send carries no method and no arguments.
            send = createSender.send((Method) null, (Object[]) null);
            Logger.debug("step18:getService:response = " + send + ", sender = " + createSender + ", object = " + callInfo);
            if (send != null && !send.isSuccess()) {
                Logger.error("Error message: " + send.getMessage() + ", error code = " + send.getCode());
                return null;
            }
        } catch (EasyIpcException e) {
            Logger.error("EasyIpcException：e =", e);
            return null;
        }
        // Sequence 1 is set only after the first request has succeeded, so the CallInfo handed to
        // the proxy carries it.
        callInfo.setSequence(1);
        return (T) getProxy(str, cls2, callInfo);
    }
}
