/*
 * Runs the notification chain for a watch disconnect: the disconnect-type check, building notify
 * info with a running status, the need-to-notify check, and showing the notification. It follows
 * the same pattern as the location runner, but with its own wake lock tag and its own
 * single-thread executor. A notify run queued from the location chain therefore proceeds here
 * independently of the thread that queued it.
 */
package app.iotdevice.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.service.BackgroundCommandService;

import network.config.CommandStatus;
import app.iot.device.BaseDeviceManager;
import app.iot.device.CheckDisconnectTypeTask;
import app.iot.device.CheckNeedNotifyTask;
import app.iot.device.DeviceTask;
import app.iot.device.DisconnectNotifyInfoTask;
import app.iot.device.ShowNotificationTask;
import app.log.FindPhoneLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 连接状态变化通知任务执行器
 */
public class WatchDisconnectNotifyRunner extends BaseDeviceManager {
    /**
     * This executor is separate from the location runner's executor; notify runs for several
     * devices queue here one by one.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WatchDisconnectNotifyRunner() {
        registerTasks();
    }

    public static WatchDisconnectNotifyRunner getInstance() {
        return SingletonHolder.getInstance();
    }

    public void registerTasks() {
        addTask(new CheckDisconnectTypeTask());
        // The command status is fixed when the task is registered, so every run of this chain uses
        // the same value.
        addTask(new DisconnectNotifyInfoTask(CommandStatus.statusRunning));
        addTask(new CheckNeedNotifyTask());
        addTask(new ShowNotificationTask());
    }

    public void runTasks(DeviceInfo device) {
        FindPhoneLog.logDebug("FindIotDevice|WatchDisconnectNotify", "connect and disconnect process execute!!!");

        // 1. 加 WakeLock
        acquireWakeLock("findiotdevice:disconnect_notify", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();

        // 2. 执行任务链
        executor.execute(() -> {
            for (DeviceTask task : tasks) {
                // A false result skips the remaining tasks; for example, nothing is shown when the
                // need-to-notify check returns false.
                if (!task.execute(device, WatchDisconnectNotifyRunner.this)) {
                    FindPhoneLog.logError("FindIotDevice|WatchDisconnectNotify", "task execute failed!");
                    BackgroundCommandService.stopBackgroundService();
                    releaseWakeLock();
                    return;
                }
            }
            BackgroundCommandService.stopBackgroundService();
            releaseWakeLock();
        });
    }

    /**
     * INSTANCE is built on first use of this holder, under the JVM's class-initialization
     * guarantee, so only one instance comes from it.
     */
    public abstract static class SingletonHolder {
        public static final WatchDisconnectNotifyRunner INSTANCE = new WatchDisconnectNotifyRunner();

        public static WatchDisconnectNotifyRunner getInstance() {
            return INSTANCE;
        }
    }
}
