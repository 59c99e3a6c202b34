/*
 * Keeps one process-wide table of connections to IpcService implementations, keyed by package name
 * and then service class, and sends requests over them. bind gets or creates a RemoteStruct under
 * the write lock and starts bindService. It then waits outside the lock on the connection's
 * ConditionVariable until onServiceConnected stores the remote and opens it, or until the timeout
 * passes. send, sendPidList and isRemoteAlive read the table under the read lock; binding,
 * unbinding, callback registration and listener changes take the write lock. Listener callbacks
 * are posted to the main thread, and a dropped connection is unbound there and may be retried in
 * the background.
 */
package com.vivo.aiarch.easyipc.core.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.vivo.aiarch.easyipc.EasyIpc;
import com.vivo.aiarch.easyipc.annotation.Oneway;
import com.vivo.aiarch.easyipc.compat.ServiceBinder;
import com.vivo.aiarch.easyipc.core.entity.CallbackCookie;
import com.vivo.aiarch.easyipc.core.entity.CallbackRegistration;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;
import com.vivo.aiarch.easyipc.log.LogUtils;
import com.vivo.aiarch.easyipc.manager.ChannelManager;
import com.vivo.aiarch.easyipc.report.ErrorReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * ClientProcess-Ipc link
 */
public class IpcChannel {

    private static final String THREAD_NAME = "EasyIpcChannel";
    /**
     * Default wait in milliseconds for waitBinding's block; setConnectTimeout replaces it for
     * later binds.
     */
    private static final long DEFAULT_TIMEOUT = 2000L;
    private static final boolean DEBUG = false;

    /**
     * Retry settings read when a connection drops; a retry runs only when it is enabled and the
     * count is above zero.
     */
    private AtomicBoolean repeatEnabled = new AtomicBoolean(false);
    private AtomicInteger repeatCount = new AtomicInteger(0);

    /**
     * INSTANCE is built when this holder class is first initialised, which the JVM does once and
     * lazily on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final IpcChannel INSTANCE = new IpcChannel();

        public static IpcChannel getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {}
    }

    /**
     * application context
     */
    private final Context context;
    /**
     * remote state : BOUND
     */
    private static final int STATE_BOUND = 0;
    /**
     * remote state : BINDING
     */
    private static final int STATE_BINDING = 1;
    /**
     * remote state : UNBOUND
     */
    private static final int STATE_UNBOUND = 2;

    private final Handler workHandler;
    private final Handler mainHandler;

    /**
     * Outer key is the package name (empty or null means the caller's own app, see bindService);
     * inner key is the service class. ArrayMap is not synchronized, so the read and write locks
     * below guard it.
     */
    private final Map<String, Map<Class<? extends IpcService>, RemoteStruct>> remoteStructs = new ArrayMap<>();
    private long connectTimeout;
    private final Lock readLock;
    private final Lock writeLock;

    /**
     * HandlerThread.start must come before getLooper, which waits for the thread to prepare its
     * looper.
     */
    private IpcChannel() {
        context = EasyIpc.getApplication();
        final HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        connectTimeout = DEFAULT_TIMEOUT;
        final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public static IpcChannel getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * count is the number of rebind attempts retryConnect makes after each disconnect, not a total
     * across disconnects.
     */
    public void setRepeatConfig(boolean enable, int count) {
        this.repeatEnabled.set(enable);
        this.repeatCount.set(count);
    }

    /**
     * bind remote service server
     *
     * @param pkgName service pkgName (empty indicates same processing calls)
     * @param service service fullname
     * @return bind success or not
     */
    public boolean bind(String pkgName, Class<? extends IpcService> service) {
        long startBindTime = System.currentTimeMillis();
        writeLock.lock();
        RemoteStruct remoteStruct;
        try {
            remoteStruct = getOrCreateRemoteStruct(pkgName, service);
            // BOUND returns at once after queuing a connected notice and counting another user;
            // UNBOUND takes the default branch and binds; BINDING breaks out to wait on the
            // connection already in flight.
            switch (remoteStruct.state) {
                case STATE_BOUND:
                    LogUtils.i("Channel got remote state is bound");
                    notifyIpcConnected(remoteStruct, pkgName, service);
                    remoteStruct.refCount += 1;
                    return true;
                default:
                    remoteStruct.serviceConnection = new IpcServiceConnection(this,
                            pkgName, service);
                    // Set before bindService so that a concurrent bind sees BINDING and waits on
                    // this same connection instead of starting a second one.
                    remoteStruct.state = STATE_BINDING;
                    if (bindService(pkgName, remoteStruct.serviceConnection, service)) {
                        break;
                    }
                    LogUtils.wtf("bindService return false");
                    return false;
                case STATE_BINDING:
                    LogUtils.i("Channel got remote state is binding");
                    break;
            }
        } finally {
            writeLock.unlock();
        }
        // The wait runs after the lock is released because onServiceConnected needs the write lock
        // to store the remote and open bindLock; waiting while holding it would always run to the
        // timeout.
        final IpcServiceConnection connection = remoteStruct.serviceConnection;
        final boolean bindResult = waitBinding(connection);
        if (!bindResult) {
            // A timeout marks the struct unbound so the next bind starts a new bindService instead
            // of waiting on this connection again; the timed-out connection is released first.
            writeLock.lock();
            try {
                if (connection != null && remoteStruct.serviceConnection == connection) {
                    context.unbindService(connection);
                    remoteStruct.serviceConnection = null;
                    remoteStruct.remote = null;
                }
                remoteStruct.state = STATE_UNBOUND;
            } finally {
                writeLock.unlock();
            }
        } else {
            // Only a successful wait counts the caller; unbindWithCount later takes this back.
            remoteStruct.refCount += 1;
        }
        return bindResult;
    }

    /**
     * unbind specified service.
     *
     * @param pkgName A process that unbinds remote services
     * @param clz     service full classpath
     */
    public void unbind(final String pkgName, Class<? extends IpcService> clz) {
        // Tears down the binding whatever refCount is; unbindWithCount is the counted variant.
        LogUtils.d("Channel unbind pkgName = " + pkgName + ", clz = " + clz);
        writeLock.lock();
        try {
            final RemoteStruct remoteStruct = getRemoteStruct(pkgName, clz);
            if (remoteStruct == null) {
                LogUtils.w("Channel unbind but remoteStruct is null");
                return;
            }
            unbindLocked(remoteStruct, pkgName, clz);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * unbindWithCount specified service.
     *
     * @param pkgName A process that unbinds remote services
     * @param clz     service full classpath
     */
    public void unbindWithCount(final String pkgName, Class<? extends IpcService> clz) {

        LogUtils.d("Channel unbind pkgName = " + pkgName + ", clz = " + clz);
        writeLock.lock();
        try {
            final RemoteStruct remoteStruct = getRemoteStruct(pkgName, clz);
            if (remoteStruct == null) {
                LogUtils.w("Channel unbindWithCount but remoteStruct is null");
                return;
            }
            // Example: two successful binds give refCount 2; the first call leaves 1 and returns,
            // the second reaches 0 and unbinds.
            remoteStruct.refCount -= 1;
            if (remoteStruct.refCount > 0) {
                return;
            }
            unbindLocked(remoteStruct, pkgName, clz);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * send message
     *
     * @param pkgName pkgName (empty indicates same processing calls)
     * @param service service fullname
     * @param request request
     * @return calling result of message
     * @throws EasyIpcException throw if client occur exception
     */
    public IpcResponse send(final String pkgName, Class<? extends IpcService> service,
                            final IpcRequest request) throws EasyIpcException {
        // Shared lock: many sends can run at once while bind and unbind, which need the write
        // lock, cannot swap the remote mid-call.
        readLock.lock();
        try {
            final RemoteStruct remoteStruct = getRemoteStruct(pkgName, service);
            // Code 2 marks an unavailable service and code 1 a RemoteException, as thrown below.
            if (remoteStruct == null || remoteStruct.remote == null) {
                LogUtils.wtf("Channel send, but got service disconnect or remote null1");
                throw new EasyIpcException(2,
                        "Service Unavailable: service disconnected");
            }
            // Returns null for one-way calls, see invokeRemote.
            return invokeRemote(remoteStruct, request);
        } catch (RemoteException e) {
            ErrorReporter.report(1, "remote exception", e);
            throw new EasyIpcException(1, e.getMessage(), e);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * send pid message
     */
    public void sendPidList(String pkgName, Class<? extends IpcService> service, List<Long> list) {
        readLock.lock();
        try {
            RemoteStruct remoteStruct = getRemoteStruct(pkgName, service);
            if (remoteStruct != null && remoteStruct.remote != null) {
                // The registration carries this app's package name and pid with the list; if the
                // service is not connected, only a log line results.
                remoteStruct.remote.syncPidList(new CallbackRegistration(context.getPackageName(),
                        android.os.Process.myPid(), list));
            } else {
                LogUtils.wtf("Channel send, but got service disconnect or remote null");
            }
        } catch (RemoteException e) {
            LogUtils.e("RemoteException:e = ", e);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * set connect timeout
     *
     * @param timeout connect timeout
     */
    public void setConnectTimeout(long timeout) {
        connectTimeout = timeout;
    }

    public void registerCallback(String pkgName, Class<? extends IpcService> service) throws EasyIpcException {
        writeLock.lock();
        try {
            RemoteStruct remoteStruct = getRemoteStruct(pkgName, service);
            if (remoteStruct != null && remoteStruct.remote != null) {
                // Registers at most once per binding: unbindLocked clears registerOptions, so the
                // next binding registers again. The cookie is kept so unbindLocked can pass the
                // same object to unregisterCallback.
                if (remoteStruct.registerOptions == null) {
                    remoteStruct.registerOptions = new CallbackCookie(new GridIndentHost(),
                            context.getPackageName(), android.os.Process.myPid());
                    remoteStruct.remote.registerCallback(remoteStruct.registerOptions);
                }
            }
        } catch (RemoteException e) {
            throw new EasyIpcException(1, e.getMessage(), e);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Also called from unbindLocked while the write lock is held; ReentrantReadWriteLock lets the
     * thread holding the write lock take the read lock too, so this does not deadlock.
     */
    public boolean isRemoteAlive(String pkgName, Class<? extends IpcService> service) {
        readLock.lock();
        try {
            RemoteStruct remoteStruct = getRemoteStruct(pkgName, service);
            // pingBinder returns false once the process hosting the binder has died.
            if (remoteStruct != null && remoteStruct.remote != null &&
                    remoteStruct.remote.asBinder().pingBinder()) {
                return true;
            }
        } finally {
            readLock.unlock();
        }
        return false;
    }
    /**
     * add ipc listener
     */
    public boolean addIpcListener(String pkgName, Class<? extends IpcService> service,
                                  IpcListener ipcListener) {
        writeLock.lock();
        try {
            // Creates the struct if needed, so listeners can be attached before the first bind.
            final RemoteStruct remoteStruct = getOrCreateRemoteStruct(pkgName, service);
            if (remoteStruct.listeners == null) {
                remoteStruct.listeners = new ArrayList<>();
            }
            if (ipcListener != null) {
                return remoteStruct.listeners.add(ipcListener);
            } else {
                LogUtils.e("addIpcListener ipcListener is null");
            }
        } finally {
            writeLock.unlock();
        }
        return false;
    }
    /**
     * remove ipc listener
     */
    public boolean removeIpcListener(String pkgName, Class<? extends IpcService> service,
                                     IpcListener ipcListener) {
        writeLock.lock();
        try {
            Map<Class<? extends IpcService>, RemoteStruct> map = remoteStructs.get(pkgName);
            if (map == null) {
                return false;
            }
            RemoteStruct remoteStruct = map.get(service);
            if (remoteStruct == null) {
                return false;
            }
            // List.remove drops only the first element equal to ipcListener.
            return remoteStruct.listeners != null && remoteStruct.listeners.remove(ipcListener);
        } finally {
            writeLock.unlock();
        }
    }

    private void notifyIpcConnected(final RemoteStruct remoteStruct, final String pkgName,
                                    final Class<? extends IpcService> service) {
        // Listeners run on the main thread, and the list is read when the runnable runs, not when
        // it is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (remoteStruct.listeners != null) {
                    for (IpcListener ipcListener : remoteStruct.listeners) {
                        ipcListener.onIpcConnected(pkgName, service);
                    }
                }
            }
        });
    }

    @NonNull
    private RemoteStruct getOrCreateRemoteStruct(final String pkgName, final Class<? extends IpcService> service) {
        // Creates missing levels on demand; a new struct starts UNBOUND with refCount 0 and no
        // connection.
        Map<Class<? extends IpcService>, RemoteStruct> map = remoteStructs.get(pkgName);
        if (map == null) {
            map = new ArrayMap<>();
            remoteStructs.put(pkgName, map);
        }
        RemoteStruct remoteStruct = map.get(service);
        if (remoteStruct == null) {
            remoteStruct = new RemoteStruct();
            remoteStruct.state = STATE_UNBOUND;
            map.put(service, remoteStruct);
        }
        return remoteStruct;
    }

    private RemoteStruct getRemoteStruct(final String pkgName, final Class<? extends IpcService> service) {
        final Map<Class<? extends IpcService>, RemoteStruct> map = remoteStructs.get(pkgName);
        if (map == null) {
            return null;
        }
        return map.get(service);
    }

    private boolean bindService(final String pkgName, final ServiceConnection sc,
                                final Class<? extends IpcService> serviceClass) {
        final Intent intent;
        // An empty or null pkgName targets the class inside this app; otherwise the component is
        // named from pkgName plus the class's full name.
        if (TextUtils.isEmpty(pkgName)) {
            // same Application process
            intent = new Intent(context, serviceClass);
        } else {
            intent = new Intent().setClassName(pkgName, serviceClass.getName());
        }
        // BIND_AUTO_CREATE makes the system start the service if it is not running yet.
        return ServiceBinder.bindService(context, intent, sc, Context.BIND_AUTO_CREATE,
                workHandler);
    }

    /**
     * Returns true only if bindLock was opened before connectTimeout; a ConditionVariable stays
     * open until closed, so later waiters on the same connection return at once.
     */
    private boolean waitBinding(final IpcServiceConnection connection) {
        final ConditionVariable bindLock = connection.bindLock;
        if (bindLock == null) {
            LogUtils.w("Channel waitBinding, but lock is null. Check code");
            return false;
        }
        LogUtils.i("Channel waitBinding:begin block!");
        // With the default, the caller blocks at most 2000 ms.
        boolean result = bindLock.block(connectTimeout);
        if (!result) {
            LogUtils.e("Channel waitBinding timeout, and mConnectTimeout = " + connectTimeout);
        }
        return result;
    }

    /**
     * @param remoteStruct remoteStruct
     * @param pkgName      pkgName
     * @param serviceClass serviceClass
     */
    private void unbindLocked(RemoteStruct remoteStruct, String pkgName,
                              Class<? extends IpcService> serviceClass) {
        try {
            final boolean remoteAlive = isRemoteAlive(pkgName, serviceClass);
            if (remoteAlive) {
                if (remoteStruct.registerOptions != null) {
                    try {
                        if (remoteStruct.remote != null) {
                            remoteStruct.remote.unregisterCallback(remoteStruct.registerOptions);
                        } else {
                            LogUtils.e("Channel unbindLocked but remoteStruct.mRemote is null");
                        }
                    } catch (RemoteException e) {
                        LogUtils.e("Channel unbind unregister callback error : " , e);
                    }
                } else {
                    LogUtils.w("Channel unbind but got register options null");
                }
            }
            if (remoteStruct.serviceConnection != null) {
                context.unbindService(remoteStruct.serviceConnection);
            } else {
                LogUtils.e("Channel unbindLocked but remoteStruct.mServiceConnection is null");
            }
        } finally {
            // The struct stays in the table with its listeners; only the binding fields are reset,
            // so the next bind starts from UNBOUND.
            remoteStruct.remote = null;
            remoteStruct.state = STATE_UNBOUND;
            remoteStruct.refCount = 0;
            remoteStruct.serviceConnection = null;
            remoteStruct.registerOptions = null;
            tryReleaseIdle();
        }
    }

    /**
     * Releases the ChannelManager only when no struct under any package still has a service
     * connection; the first connection found returns early.
     */
    private void tryReleaseIdle() {
        final Collection<Map<Class<? extends IpcService>, RemoteStruct>> values = remoteStructs.values();
        for (Map<Class<? extends IpcService>, RemoteStruct> map : values) {
            final Collection<RemoteStruct> clzValues = map.values();
            for (RemoteStruct value : clzValues) {
                if (value.serviceConnection != null) {
                    return;
                }
            }
        }
        ChannelManager.getInstance().release();
    }

    private IpcResponse invokeRemote(RemoteStruct remoteStruct,
                                     IpcRequest request) throws RemoteException {
        // A one-way request goes through sendOneway and the caller gets null instead of a
        // response.
        boolean oneway = isOneway(request);
        if (oneway) {
            remoteStruct.remote.sendOneway(request);
            return null;
        }
        return remoteStruct.remote.send(request);
    }

    private boolean isOneway(IpcRequest request) {
        final CallInfo callInfo = request.getCallInfo();

        boolean oneway;
        // Sequence 0 is never one-way. Otherwise the call is one-way if CallInfo's target class or
        // the target info's class has @Oneway, in that order. Example: sequence 3 with an
        // unannotated CallInfo target but an annotated target-info class is one-way.
        if (callInfo.getSequence() != 0) {
            if (callInfo.getTargetClass().isAnnotationPresent(Oneway.class)) {
                oneway = true;
            } else {
                if (request.getTargetInfo().getClazz().isAnnotationPresent(Oneway.class)) {
                    oneway = true;
                } else {
                    oneway = false;
                }
            }
        } else {
            oneway = false;
        }
        return oneway;
    }

    /**
     * ipc server state
     */
    public static class RemoteStruct {
        /**
         * Null until onServiceConnected and again after an unbind or a bind timeout; send checks
         * it before use.
         */
        private IpcRemote remote;
        private CallbackCookie registerOptions;
        private IpcServiceConnection serviceConnection;
        private ArrayList<IpcListener> listeners;
        /**
         * One of STATE_BOUND, STATE_BINDING or STATE_UNBOUND.
         */
        private int state;
        /**
         * Successful binds not yet matched by unbindWithCount.
         */
        private int refCount;

        private RemoteStruct() {}
    }

    /**
     * A new instance is made for each bindService attempt; bind waits on its bindLock, which the
     * connected callback opens.
     */
    public static class IpcServiceConnection implements ServiceConnection {
        private ExecutorService executor;
        private final ConditionVariable bindLock;
        private final IpcChannel channel;
        private final String pkgName;
        private final Class<? extends IpcService> serviceClass;

        private IpcServiceConnection(IpcChannel channel, String pkgName, Class<? extends IpcService> serviceClas) {
            this.channel = channel;
            this.pkgName = pkgName;
            this.serviceClass = serviceClas;
            bindLock = new ConditionVariable();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i("step5:onServiceConnected = " + name);
            // Converted outside the lock; only storing it into the struct needs the write lock.
            IpcRemote remote = IpcRemote.Stub.asInterface(service);
            channel.writeLock.lock();
            try {
                RemoteStruct remoteStruct = channel.getRemoteStruct(pkgName, serviceClass);
                // If the struct is gone, bindLock is still opened below so a waiting bind does not
                // block for the full timeout.
                if (remoteStruct != null) {
                    remoteStruct.remote = remote;
                    remoteStruct.state = STATE_BOUND;
                    channel.notifyIpcConnected(remoteStruct, pkgName, serviceClass);
                } else {
                    LogUtils.w("IpcServiceConnection serviceConnected, but no remoteStruct found.");
                }
                notifyConnectedLocked();
            } finally {
                channel.writeLock.unlock();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.i("step5:onServiceDisconnected : " + name);
            channel.writeLock.lock();
            try {
                // Closing means a later waitBinding on this connection blocks again instead of
                // returning true at once.
                bindLock.close();
                // unbind takes the write lock itself, so this runnable runs on the main thread
                // after this callback has released it. The struct is fetched before unbind, and
                // because unbind keeps it in the table, its listeners are still there to notify.
                channel.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RemoteStruct remoteStruct = channel.getRemoteStruct(pkgName, serviceClass);
                        channel.unbind(pkgName, serviceClass);
                        if (remoteStruct != null && remoteStruct.listeners != null) {
                            for (IpcListener ipcListener : remoteStruct.listeners) {
                                ipcListener.onIpcDisconnected(pkgName, serviceClass);
                            }
                        }
                        if (channel.repeatEnabled.get() && channel.repeatCount.get() > 0) {
                            retryConnect();
                        }
                    }
                });
            } finally {
                channel.writeLock.unlock();
            }
        }

        private void notifyConnectedLocked() {
            bindLock.open();
            LogUtils.d("notifyConnectedLocked");
        }

        /**
         * Each disconnect creates a fresh single-thread executor. It tries up to repeatCount
         * binds, stops at the first success and shuts the executor down either way. Each bind may
         * itself block for up to connectTimeout.
         */
        private void retryConnect() {
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    long delay = 500;
                    int repeat_count = channel.repeatCount.get();
                    for (int i = 0; i < repeat_count; i++) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            LogUtils.e("executeRepeatConnect -> InterruptedException：", e);
                            // An interrupt ends the remaining attempts by throwing out of the
                            // task.
                            throw new RuntimeException(e);
                        }
                        // Example: with count 3 the waits before attempts 1, 2 and 3 are 500, 1500
                        // and 2500 ms.
                        delay += 1000;
                        boolean result = channel.bind(pkgName, serviceClass);
                        LogUtils.i("execute repeat connect " + result);
                        if (result) {
                            executor.shutdownNow();
                            executor = null;
                            break;
                        }
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                }
            });
        }
    }
}
