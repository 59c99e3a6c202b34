/*
 * Connects engine lifecycle callbacks to the static resource package. onLoad and onClear switch
 * the stored use-static flag. onRemoteRequest schedules prepareTask, which reads that flag when it
 * runs and then either updates the package or clears the index. onInit and onShutdown cancel any
 * pending prepareTask, and onShutdown also empties the in-memory cache strategy that the
 * interceptor reads first. requestFrom is shared state: the task uses whatever value the latest
 * onRemoteRequest stored.
 */
package quarovio;

import calrevia.H5TurboLog;
import tasks.TaskScheduler;
import app.TurboListener;
import app.RenreNiaConfig;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.lang.ref.WeakReference;

import model.ResourceConfig;

public class StaticResEngineImpl implements TurboListener {

    public RemoteConfigManager.RequestFrom requestFrom;

    /**
     * The flag is read when the task runs, not when it is scheduled, so an onLoad or onClear that
     * comes between scheduling and running changes what a delayed run does.
     */
    public final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            // 判断是否使用静态资源包
            if (RenreNiaConfigStore.getInstance().isUseStaticQuaroVio()) {
                QuaroVioPrepareTool.scheduleUpdate(requestFrom);
            } else {
                FastIndexManager.getInstance().clearIndex();
            }
        }
    };

    /**
     * 暂停引擎
     */
    @Override
    public void onInit() {
        H5TurboLog.logDebug("StaticResEngineImpl", "prapreStaticRes pauseEngine");
        TaskScheduler.cancel( prepareTask);
    }

    /**
     * 加载数据配置
     */
    @Override
    public void onLoad(ResourceConfig resourceConfig, String notifyType) {
        RenreNiaConfigStore.getInstance().setUseStaticQuaroVio(resourceConfig.packPrepare);
    }

    @Override
    public void onClear() {
        RenreNiaConfigStore.getInstance().setUseStaticQuaroVio(false);
        QuaroVioPrepareTool.clearAllCachesAsync();
    }

    /**
     * 启动引擎
     */
    @Override
    public void onRemoteRequest(RemoteConfigManager.RequestFrom requestFrom, WeakReference weakReference) {
        H5TurboLog.logDebug("StaticResEngineImpl", "prapreStaticRes startEngine " + requestFrom);
        // Stored before scheduling so that the task later passes this request source to
        // scheduleUpdate.
        this.requestFrom = requestFrom;
        //取消待执行的准备任务
        TaskScheduler.cancel(prepareTask);
        //执行准备任务，初始化时延迟执行
        if (this.requestFrom == RemoteConfigManager.RequestFrom.FROM_INIT) {
            // For example, a timeoutMs of 3000 runs the task about three seconds after an init
            // request, while any other source runs it right away.
            long delayMs = RenreNiaConfig.getInstance().timeoutMs;
            H5TurboLog.logDebug("StaticResEngineImpl", "prapreStaticRes delay " + delayMs);
            TaskScheduler.executeDelayed(prepareTask, delayMs);
        } else {
            TaskScheduler.execute(prepareTask);
        }
    }


    /**
     * 关闭引擎
     */
    @Override
    public void onShutdown() {
        H5TurboLog.logDebug("StaticResEngineImpl", "prapreStaticRes stopEngine");
        TaskScheduler.cancel( prepareTask);
        RenreNiaConfig.getInstance().cacheStrategy.clear();
    }

}
