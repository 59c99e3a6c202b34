/*
 * Runs a fixed chain of device tasks, in order, after a watch connects or disconnects: the switch
 * check, then status and location reporting, then the lost reminder. runTasks takes a wake lock
 * and starts the background service on the calling thread, then walks the chain on a single worker
 * thread. The first task that returns false ends the run, and both exit paths stop the service and
 * release the wake lock.
 */
package app.iotdevice.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.service.BackgroundCommandService;

import app.iot.device.BaseDeviceManager;
import app.iot.device.CheckFindPhoneSwitchTask;
import app.iot.device.CheckLocationLimitTask;
import app.iot.device.ConnectStatusChangeReportTask;
import app.iot.device.DeviceTask;
import app.iot.device.LocationReportTask;
import app.iot.device.LocationTask;
import app.log.FindPhoneLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 连接状态变化上报定位任务执行器
 */
public class DisconnectLocationTaskRunner extends BaseDeviceManager {
    /**
     * There is one worker thread, so runs queued for several devices execute one after another and
     * never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DisconnectLocationTaskRunner() {
        registerTasks();
    }

    public static DisconnectLocationTaskRunner getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Registration order is execution order, so location reporting runs only after every earlier
     * check has returned true.
     */
    public void registerTasks() {
        addTask(new CheckFindPhoneSwitchTask());
        addTask(new CheckWatchConnectStatusTask());
        addTask(new ConnectStatusChangeReportTask());
        addTask(new CheckLocationLimitTask());
        addTask(new LocationTask());
        addTask(new LocationReportTask());
        addTask(new LostRemindTask());
    }

    public void runTasks(DeviceInfo device) {
        FindPhoneLog.logDebug("FindIotDevice|DisconnectLocation", "connect and disconnect process execute!!!");

        // 1. 加 WakeLock
        acquireWakeLock("findiotdevice:disconnect_location", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();

        // 2. 执行任务链
        executor.execute(() -> {
            // This loop runs on the executor thread, so runTasks has already returned to its
            // caller. Each task gets this runner as its manager argument.
            for (DeviceTask task : tasks) {
                if (!task.execute(device, DisconnectLocationTaskRunner.this)) {
                    FindPhoneLog.logError("FindIotDevice|DisconnectLocation", "task execute failed!");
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
     * The JVM creates INSTANCE when this holder class is first used, so the runner is built once
     * without explicit locking.
     */
    public abstract static class SingletonHolder {
        public static final DisconnectLocationTaskRunner INSTANCE = new DisconnectLocationTaskRunner();

        public static DisconnectLocationTaskRunner getInstance() {
            return INSTANCE;
        }
    }
}
