/*
 * Receives instant-data requests, replies and receipts through the Binder stub it exposes, and
 * sends each to another thread. A request runs on the main handler, where the shared generator
 * fills a reply bean that goes back through ImmDataRequestManager when generation succeeds. A
 * timeout message keyed by the request id is queued on a handler thread that is started on first
 * use. Runnables for requests still pending sit in a map guarded by its own lock, so a cancel bean
 * can unpost one before it runs, while replies and receipts are wrapped and handed to the IO
 * executor.
 */
package com.vivo.vdfs.sdk.dds;

import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.vivo.cowork.device.BaseManager;
import com.vivo.proxy.IVProxyManager;
import com.vivo.vdfs.IDistributedBinderPool;
import com.vivo.vdfs.IInstantMessage;
import com.vivo.vdfs.data.bean.ImmDataBean;
import com.vivo.vdfs.sdk.IImmDataGenerator;
import com.vivo.vdfs.service.IVdfsManager;

import app.galrevio.proxy.DdsProxyHandler;
import app.galrevio.proxy.ImmDataGeneratorManager;
import app.galrevio.proxy.ImmDataRequestManager;
import executor.ExecutorHolder;
import executor.TaskWrapper;

public final class DdsProxyManager extends BaseManager {
    private static final String TAG = "DdsProxyManager";

    /**
     * Created under the class lock in getInstance; volatile so a reference published by one thread
     * is seen by others.
     */
    public static volatile DdsProxyManager sInstance = null;

    public final ManagerStub stub = new ManagerStub();

    public IVProxyManager proxyManager;

    public DdsProxyHandler handler;

    /**
     * Maps a request id to the runnable posted for it so a cancel can unpost it; every access here
     * is synchronized on the map itself.
     */
    public final ArrayMap<String, Runnable> pendingRequests = new ArrayMap<>();

    public final class ManagerStub extends IVdfsManager.Stub {

        /**
         * Accepts the registration and stores nothing.
         */
        @Override
        public void registerBinderPoolProxy(IDistributedBinderPool proxy) {
        }

        /**
         * Accepts the registration and stores nothing.
         */
        @Override
        public void registerVdfsManager(IInstantMessage instantMessage) {
        }

        @Override
        public final int getPid() throws RemoteException {
            return android.os.Process.myPid();
        }

        @Override
        public void onRequestImmData(ImmDataBean immDataBean) {
            Log.d("v_dfs_sdk".concat(TAG), "onRequestImmData data: " + immDataBean);
            // 获取数据生成器
            final IImmDataGenerator generator = ImmDataGeneratorManager.getInstance().generator;
            // A cancel bean names an earlier request by id: its runnable is removed from the main
            // handler if still queued and its map entry dropped, and no reply or timeout follows.
            if (immDataBean.dataType == ImmDataBean.DATA_TYPE.IMM_CANCEL_DATA) {
                synchronized (pendingRequests) {
                    Runnable runnable = pendingRequests.get(immDataBean.id);
                    ExecutorHolder.mainHandler.removeCallbacks(runnable);
                    pendingRequests.remove(immDataBean.id);
                }
                return;
            }
            // The reply bean is derived from the request up front, and the generator fills it in
            // place inside the task.
            final ImmDataBean resultBean = ImmDataBean.getReplyBean(immDataBean);
            // 创建任务
            Runnable dataTask = new Runnable() {
                @Override
                public void run() {
                    // With no generator registered, or when genImmData returns false, nothing is
                    // sent and only the timeout below is queued.
                    if (generator != null && generator.genImmData(immDataBean, resultBean)) {
                        ImmDataRequestManager.getInstance().respondImmData(resultBean);
                    }
                    // Message what is 1 and obj is the request id, delivered 10000 ms later to
                    // DdsProxyHandler.
                    Message msg = getHandler(DdsProxyManager.this).obtainMessage(1,
                            immDataBean.id);
                    // 十秒后向处理器发送超时消息
                    getHandler(DdsProxyManager.this).sendMessageDelayed(msg, 10000);
                }
            };
            ExecutorHolder.mainHandler.post(dataTask);
            synchronized (pendingRequests) {
                pendingRequests.put(immDataBean.id, dataTask);
            }
            // A what-1 timeout for the same id is also queued at request time, independent of when
            // the task itself runs.
            Message msg = getHandler(DdsProxyManager.this).obtainMessage(1,
                    immDataBean.id);
            getHandler(DdsProxyManager.this).sendMessageDelayed(msg, 10000);
        }

        @Override
        public void onRespondImmData(ImmDataBean immDataBean) {
            // Reply handling runs on the IO executor, not on the Binder thread, wrapped in
            // TaskWrapper.
            Runnable immRespondTask = new ImmRespondTask(immDataBean);
            ExecutorHolder.ioExecutor.execute(new TaskWrapper(immRespondTask));
        }

        @Override
        public void onRespondReceived(ImmDataBean immDataBean) {
            Runnable immReceiveTask = new ImmReceiveTask(immDataBean);
            ExecutorHolder.ioExecutor.execute(new TaskWrapper(immReceiveTask));
        }
    }

    /**
     * The lock is taken on every call, not only the first, and at most one instance is ever
     * created.
     */
    public static DdsProxyManager getInstance() {
        synchronized (DdsProxyManager.class) {
            if (sInstance == null) {
                sInstance = new DdsProxyManager();
            }
        }
        return sInstance;
    }

    /**
     * ExecutorHolder is initialized here, before any stub callback can use its handlers or
     * executors.
     */
    public DdsProxyManager() {
        ExecutorHolder.init();
    }

    /**
     * On the first call starts a HandlerThread named after the class and binds a DdsProxyHandler
     * to its looper; later calls return that same handler.
     */
    public static DdsProxyHandler getHandler(DdsProxyManager manager) {
        if (manager.handler == null) {
            HandlerThread thread = new HandlerThread("DdsProxyManager");
            thread.start();
            manager.handler = new DdsProxyHandler(manager, thread.getLooper());
        }
        return manager.handler;
    }
}
