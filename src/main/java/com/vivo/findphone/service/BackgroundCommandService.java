/*
 * Keeps BackgroundCommandService bound, and therefore created, while background commands run,
 * using a static reference count. startBackgroundService and stopBackgroundService do their work
 * through the HandlerHolder handler. The first start binds with BIND_AUTO_CREATE, later starts
 * only raise the count, and the stop that brings the count to zero unbinds. Each start also
 * re-arms a 30-minute timeout that unbinds and zeroes the count if stops never balance the starts.
 * The service itself hands out no binder and only logs its lifecycle.
 */
package com.vivo.findphone.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.findphone.BaseService;
import com.vivo.findphone.FindPhoneApplication;
import handler.HandlerHolder;
import com.vivo.findphone.baselibrary.utils.ProcessKillUtil;
import com.vivo.ic.VLog;

public class BackgroundCommandService extends BaseService {
    /**
     * Start requests not yet matched by a stop; 0 means this class holds no binding.
     */
    private static volatile int bindCount = 0;
    private static final byte[] lock = new byte[0];
    // Forcibly unbinds the service when the timeout expires
    private static final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            VLog.d("Service", "timeout!!!! forceStopService in main thread!");
            // Either stops already balanced every start, or this is a timeout left posted after a
            // normal stop (stop never removes it). In both cases there is nothing to unbind, and
            // the count is only normalised.
            if (bindCount <= 0) {
                bindCount = 0;
            } else {
                try {
                    // Drops the single binding made by the first start, whatever the count, so all
                    // outstanding commands lose it at once.
                    FindPhoneApplication.getAppContext().unbindService(serviceConnection);
                    bindCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VLog.w("Service", "forceStopService ok!");
            }
        }
    };
    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VLog.d("Service", "-------------onServiceConnected-------------");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d("Service", "--------------onServiceDisconnected-------------");
        }
    };

    @Override
    public void onCreate() {
        VLog.d("Service", "------------------Service onCreate----------------");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        VLog.d("Service", "----------------Service onBinde start BackgroundCommandService------------------");
        // No binder is handed out; the binding exists so that BIND_AUTO_CREATE keeps the service
        // created.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        VLog.d("Service", "-----------------Service onRebind start BackgroundCommandService-----------------");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VLog.d("Service", "-----------------Service onUnbind-----------------");
        // Returning true asks the system to call onRebind instead of onBind when clients bind
        // again after all have unbound.
        return true;
    }

    public static int getBindCount() {
        return bindCount;
    }

    private static void startServiceInternal() {
        VLog.d("Service", "startBackgroundService in main thread! sServiceBindCount:"
                + bindCount);
        synchronized (lock) {
            // The count is raised under the lock; its new value decides whether this call binds.
            bindCount++;
        }
        // Only the call that moves the count from 0 to 1 binds. For example, three starts give a
        // count of 3, one bindService call, and a timeout reset on each call.
        if (bindCount > 1) {
            VLog.d("Service", "but service has running! return!");
            HandlerHolder.getInstance().getHandler().removeCallbacks(timeoutTask);
            // 1800000 ms is 30 minutes. Removing first keeps at most one timeout pending, measured
            // from the latest start.
            HandlerHolder.getInstance().getHandler().postDelayed(timeoutTask, 1800000L);
            return;
        }
        try {
            Intent serviceIntent = new Intent(FindPhoneApplication.getAppContext(),
                    BackgroundCommandService.class);
            FindPhoneApplication.getAppContext()
                    .bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HandlerHolder.getInstance().getHandler().removeCallbacks(timeoutTask);
        HandlerHolder.getInstance().getHandler().postDelayed(timeoutTask, 1800000L);
        VLog.w("Service", "startBackgroundService ok!");
    }

    /**
     * Runs on the main thread, posting there when called from another thread.
     */
    public static void startBackgroundService() {

        Runnable runnable = () -> startServiceInternal();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerHolder.getInstance().getHandler().post(runnable);
        }
    }

    private static void stopServiceInternal() {
        VLog.d("Service", "stopService in main thread! sServiceBindCount:"
                + bindCount);
        synchronized (lock) {
            // Surplus stops, with the count already at 0, are clamped and do nothing else.
            if (bindCount <= 0) {
                bindCount = 0;
                return;
            }
            // A count of 2 becomes 1 and the call returns; only the stop that reaches 0 goes on to
            // unbind.
            bindCount--;
            if (bindCount > 0) {
                VLog.d("Service", "stopService but has other command running! return!");
                return;
            }
        }

        // When the app is not in the foreground, a process kill is scheduled before the last
        // binding is dropped.
        if (!FindPhoneApplication.isForeground()) {
            VLog.d("Service", "is in background");
            ProcessKillUtil.getInstance().scheduleProcessKill();
        }
        try {
            // unbindService throws IllegalArgumentException if the connection is no longer
            // registered, for example after the timeout already unbound it. That exception is
            // caught and printed.
            FindPhoneApplication.getAppContext().unbindService(serviceConnection);

        } catch (Exception e) {
            e.printStackTrace();
        }
        VLog.w("Service", "StopService ok!");
    }

    /**
     * Runs on the main thread, posting there when called from another thread.
     */
    public static void stopBackgroundService() {
        Runnable runnable = () -> stopServiceInternal();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerHolder.getInstance().getHandler().post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        VLog.d("Service", "---------------------Service onDestory-----------------");
        super.onDestroy();
    }
}
