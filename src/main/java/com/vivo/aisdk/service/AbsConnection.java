/*
 * Keeps one bound connection to a remote Android service, with bind and unbind requests sent as
 * messages to a handler on a background thread that all instances share. The first constructor
 * starts that thread, and the destroy of the last live instance quits it. Callers run init first
 * to set the context, action and package and to register for package events. bindService and
 * unbindService then record whether a connection is wanted and post MSG_CONNECT or MSG_DISCONNECT;
 * handleMessage checks that the target component exists, falls back to the default target, and
 * calls connect or disconnect. serviceConnected callbacks set the flags, serviceReady replays the
 * pending list, and the serial methods keep a serial-to-callback map.
 */
package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsConnection<T> implements ServiceConnection, Handler.Callback,
        PackageManager.IPackageListener {
    private static final String TAG = "AbsConnection";
    /**
     * One static lock for all instances; it guards thread creation, the instance count and each
     * instance's callback map.
     */
    private static final Object mSync = new Object();
    private static final int MSG_CONNECT = 2;
    private static final int MSG_DISCONNECT = 3;

    /**
     * Shared thread that handles bind/unbind service operations.
     */
    private static HandlerThread sConnectionThread;
    /**
     * Number of live instances that use the shared thread; destroy lowers it once per instance.
     */
    private static int sInstanceCount;
    private boolean mThreadReleased;
    /**
     * Callback for each serial handed out; read and written only under the static mSync.
     */
    private final Map<Integer, T> mCallbacks = new HashMap<>();
    protected final AtomicBoolean isServiceReady = new AtomicBoolean(false);
    private final AtomicBoolean isDestroy = new AtomicBoolean(false);
    protected final PendingList<T> mPendingList;
    private AtomicBoolean mConnected = new AtomicBoolean(false);
    /**
     * Next serial to hand out; it starts at 0 and goes up by one per increaseSerial(T) call.
     */
    private int mSerial = 0;
    private Context mContext;
    // whether the target component exists
    private AtomicBoolean isServerExists = new AtomicBoolean(false);

    private Handler mHandler;

    private String mTag;
    // connect to target server if attached
    private AtomicBoolean isShouldConnect = new AtomicBoolean(false);
    private String mAction;
    private String mPackage;
    /**
     * Flag given to bindService; written by bindService(int) and read by needConnect when it
     * reposts a connect.
     */
    protected volatile int mBindServiceFlag = Context.BIND_AUTO_CREATE;


    /**
     * The handler and the pending list both run on the shared looper, so connect and disconnect
     * work never runs on the caller's thread.
     */
    public AbsConnection() {
        synchronized (mSync) {
            if (sConnectionThread == null) {
                sConnectionThread = new HandlerThread("AISdk-Connection-Thread");
                sConnectionThread.start();
            }
            sInstanceCount++;
            // getName is called during construction; a null result falls back to TAG.
            mTag = getName() == null ? TAG : getName();
            mHandler = new Handler(sConnectionThread.getLooper(), this);
            mPendingList = new PendingList<>(sConnectionThread.getLooper());
        }
    }

    private synchronized boolean shouldConnect() {
        return isShouldConnect.get();
    }

    public synchronized void bindService() {
        bindService(Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns -1 for an empty action or package, -7 on SecurityException, -3 on any other
     * throwable (including a null mContext before init), and 0 once bindService returns without
     * throwing; handleMessage acts on -1 and -7.
     */
    public int connect(String action, String pack, int flag) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pack)) {
            LogUtils
                    .w(mTag, "Connection error, parameter empty :" + action + "," + pack);
            return -1;
        }
        Intent service = new Intent(action);
        service.setPackage(pack);
        try {
            mContext.bindService(service, this, flag);
        } catch (SecurityException e) {
            LogUtils.e("bindService error " + e);
            return -7;
        } catch (Throwable e) {
            LogUtils.e("bindService error " + e);
            return -3;
        }

        LogUtils.i(mTag, "connect to " + action + ", " + pack);
        return 0;
    }

    /**
     * Removes and returns the callback for the serial; an unknown serial gives null.
     */
    public final T decreaseSerial(int serial) {
        T send = null;
        synchronized (mSync) {
            send = mCallbacks.get(serial);
            mCallbacks.remove(serial);
        }
        return send;
    }

    /**
     * isDestroy is checked outside the lock, so a second call only logs; an exception inside is
     * logged and leaves isDestroy false.
     */
    public void destroy() {
        if (isDestroy.get()) {
            LogUtils.e(mTag, "had destroy !");
            return;
        }
        // The static thread that every instance shares is quit and cleared only once the last live
        // instance is destroyed; a later constructor then starts a new thread.
        synchronized (mSync) {
            try {
                mHandler.removeCallbacksAndMessages(null);
                PackageManager.getInstance().removePackageListener(this);
                mPendingList.destroy();
                // mThreadReleased stops a retried destroy, after an earlier exception, from
                // lowering the count twice. Example: with two instances, destroying one leaves the
                // count at 1 and the thread running; destroying the other makes it 0 and quits the
                // looper.
                if (!mThreadReleased) {
                    mThreadReleased = true;
                    sInstanceCount--;
                }
                if (sInstanceCount == 0 && sConnectionThread != null
                        && sConnectionThread.getLooper() != null) {
                    sConnectionThread.getLooper().quit();
                }
                if (sInstanceCount == 0 && sConnectionThread != null) {
                    sConnectionThread = null;
                }
                disconnect();
                onDestroy();
                isDestroy.set(true);
            } catch (Exception e) {
                LogUtils.e(mTag, "on destroy error: " + e);
            }
        }
    }

    public abstract String getDefaultAction();

    public abstract String getDefaultPackage();

    public abstract String getName();

    /**
     * The flags are cleared before unbindService, so state reads as disconnected even when the
     * unbind throws, for example when the service was never bound; such errors are only logged.
     */
    public void disconnect() {
        try {
            mConnected.set(false);
            isServiceReady.set(false);
            mContext.unbindService(this);
            onDestroy();
        } catch (SecurityException e) {
            LogUtils.e("unbindService error " + e);
        } catch (Throwable e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the shared thread and always returns false.
        switch (msg.what) {
            case MSG_CONNECT:
                // try connect if target server exist;
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + " - " + mAction);
                    // If the target is missing and not already the default, the code switches once
                    // to the default action and package and refreshes the flag. It then goes on to
                    // connect even if the default is also missing. If it is already on the
                    // default, it gives up.
                    if (!TextUtils.equals(mPackage, getDefaultPackage())
                            || !TextUtils.equals(mAction, getDefaultAction())) {
                        mPackage = getDefaultPackage();
                        mAction = getDefaultAction();
                        isServerExists.set(PackageUtils.isComponentExists(mContext, mAction, mPackage));
                    } else {
                        break;
                    }
                }

                // Stops if unbindService cleared the request after this message was posted.
                if (!shouldConnect()) {
                    return false;
                }

                LogUtils.i(TAG, "connect to " + mPackage + ", " + mAction);
                if (isConnected()) {
                    LogUtils.i(TAG, "is connected, return");
                    return false;
                }

                int flag = Context.BIND_AUTO_CREATE;
                // The flag comes from bindService or needConnect; other senders get
                // BIND_AUTO_CREATE.
                if (msg.obj instanceof Integer) {
                    flag = (int) msg.obj;
                }

                int res = connect(mAction, mPackage, flag);
                LogUtils.i(TAG, "try connection, res = " + res + " action = " + mAction + " package = " + mPackage + " flag= " + flag);

                // fall back to the default target if action or package is empty
                if (-1 == res) {
                    // Only an empty action or package yields -1; the defaults are stored for the
                    // next MSG_CONNECT, and nothing is reposted here.
                    if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mPackage)) {
                        mPackage = getDefaultPackage();
                        mAction = getDefaultAction();
                    }
                } else if (-7 == res) {
                    //no permission , stop connect
                    isShouldConnect.set(false);
                }
                break;
            // Unbinds only when the component exists, no newer bind request has set the flag
            // again, and a connection is up.
            case MSG_DISCONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    break;
                }

                if (shouldConnect()) {
                    break;
                }

                if (!isConnected()) {
                    break;
                }

                LogUtils.i(TAG, "try unbind service " + mPackage + " - " + mAction);
                disconnect();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the current counter and then advances it: the first call gives 0, the next gives 1.
     */
    public final int increaseSerial(T send) {
        int serial = 0;
        synchronized (mSync) {
            serial = mSerial;
            mSerial++;
            mCallbacks.put(serial, send);
        }
        return serial;
    }

    /**
     * Must come before any bind, since connect and disconnect use mContext; the package listener
     * added here is removed in destroy.
     */
    public void init(Context context, String pack, String action) {
        if (context == null) {
            throw new NullPointerException("can not init with null context");
        }
        mContext = context;
        mAction = action;
        mPackage = pack;
        if (!PackageUtils.isComponentExists(context, mAction, mPackage)) {
            isServerExists.set(false);
        } else {
            isServerExists.set(true);
        }

        PackageManager.getInstance().addPackageListener(this);
        isDestroy.set(false);
    }

    /**
     * Set true by onServiceConnected and cleared by disconnect and onServiceDisconnected.
     */
    public boolean isConnected() {
        return mConnected.get();
    }

    /**
     * proxy is ready or not
     */
    public boolean isRemoteServiceReady() {
        return isServiceReady.get();
    }

    public int getReqServiceVersion() {
        return 1;
    }

    /**
     * Queries the package only while the cached flag is false. A true value stays cached until
     * onPackageRemoved or onServiceDisconnected clears it.
     */
    public boolean isServeExist() {
        if (!isServerExists.get()) {
            boolean res = PackageUtils.isComponentExists(mContext, mAction, mPackage);
            if (!res) {
                isServerExists.set(false);
            } else {
                isServerExists.set(true);
            }
        }
        return isServerExists.get();
    }

    /**
     * Reposts a connect with the last flag only while a bind is still wanted, and returns whether
     * it did.
     */
    public boolean needConnect() {
        boolean res = shouldConnect();
        if (res) {
            Message message = new Message();
            message.what = MSG_CONNECT;
            message.obj = mBindServiceFlag;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }
        return res;
    }

    @Override
    public void onPackageAdded(String pack) {
        // Marks the server as present only if the component resolves, not just because the package
        // name matches.
        if (TextUtils.equals(mPackage, pack)) {
            if (PackageUtils.isComponentExists(mContext, mAction, mPackage)) {
                isServerExists.set(true);
            }
            LogUtils.e(TAG, mPackage + " add");
        }
    }

    /**
     * target server uninstalled
     *
     * @param pack package name
     */
    @Override
    public void onPackageRemoved(String pack) {
        // Any removal of the matching package clears the flag, so the next isServeExist queries
        // again.
        if (TextUtils.equals(mPackage, pack)) {
            isServerExists.set(false);
            LogUtils.e(TAG, mPackage + " remove");
        }
    }

    /**
     * connect success
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(mTag, "onServiceConnected " + name);
        // Dropping all queued messages also discards a pending MSG_DISCONNECT. isServiceReady
        // stays false until serviceReady is called.
        mConnected.set(true);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * target server died
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.e(mTag, "onServiceDisconnected " + name);
        isServiceReady.set(false);
        mConnected.set(false);
        // Clearing this flag makes the next MSG_CONNECT look the component up again; the unbind
        // means a reconnect needs a new MSG_CONNECT, for example from needConnect.
        isServerExists.set(false);
        try {
            mContext.unbindService(this);
        } catch (Throwable e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    /**
     * call when remote interface ready
     */
    public void serviceReady() {
        LogUtils.i(mTag, "on service Ready");
        isServiceReady.set(true);
        // Pending work queued while the remote side was not ready is retried only from here.
        mPendingList.postRetryPending();
    }

    public synchronized void unbindService() {
        LogUtils.i(TAG, "unbindService, action = " + mAction);
        // Cleared first, so a MSG_CONNECT already queued stops at its shouldConnect check.
        isShouldConnect.set(false);

        if (!isConnected()) {
            LogUtils.i(TAG, "is not connected, return");
            return;
        }

        if (mHandler != null) {
            // Older connect messages are removed before the disconnect is posted, so a stale
            // connect cannot run after it.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_DISCONNECT);
        }
    }

    public synchronized void bindService(int flag) {
        LogUtils.i(TAG, "bindService, action = " + mAction + " flog = " + flag);
        // The request is recorded even when the call then returns early because a connection is up
        // or the flag is invalid.
        isShouldConnect.set(true);

        if (isConnected()) {
            LogUtils.i(TAG, "is connected, return");
            return;
        }

        // Flags of zero or below are rejected; BIND_AUTO_CREATE is positive.
        if (flag <= 0) {
            LogUtils.e(TAG, "bindFlag error, return");
            return;
        }

        mBindServiceFlag = flag;
        Message message = new Message();
        message.what = MSG_CONNECT;
        message.obj = mBindServiceFlag;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Hook run by disconnect and destroy; any exception it throws is caught and logged there.
     */
    public void onDestroy() throws Exception {

    }

    /**
     * Stores under a serial the caller chooses, replacing any existing entry, without advancing
     * mSerial.
     */
    public final void increaseSerial(T send, int serial) {
        synchronized (mSync) {
            mCallbacks.put(serial, send);
        }
    }
}
