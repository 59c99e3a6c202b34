/*
 * Runs a notification stage for a disconnected device: four tasks in order, the last of which
 * shows a notification once the earlier tasks return true. Work is queued on a static
 * single-thread executor that VivoPhoneDisconnectNotifier also submits to, so the two pipelines
 * triggered for one device run one after the other, never in parallel. The wake lock and
 * background service taken in handleDisconnect are released on the worker thread whether the chain
 * stops early or completes.
 */
package app.disconnect.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.service.BackgroundCommandService;

import app.iot.device.BaseDeviceManager;
import app.iot.device.CheckDisconnectTypeTask;
import app.iot.device.CheckNeedNotifyTask;
import app.iot.device.DeviceTask;
import app.iot.device.DisconnectNotifyInfoTask;
import app.iot.device.ShowNotificationTask;
import app.log.FindPhoneLog;
import network.config.CommandStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisconnectNotifier extends BaseDeviceManager {

    private static final String TAG = "FindIotDevice|DisconnectNotify";
    /**
     * Static so it belongs to the class rather than the instance, and VivoPhoneDisconnectNotifier
     * reads it directly.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DisconnectNotifier() {
        initTasks();
    }

    private static class DisconnectNotifierHolder {
        private static final DisconnectNotifier INSTANCE = new DisconnectNotifier();

        public static DisconnectNotifier getInstance() {
            return DisconnectNotifierHolder.INSTANCE;
        }
    }

    public static DisconnectNotifier getInstance() {
        return DisconnectNotifierHolder.getInstance();
    }

    public void handleDisconnect(final DeviceInfo deviceInfo) {
        FindPhoneLog.logDebug(TAG, "connect and disconnect process execute!!!");
        acquireWakeLock("findiotdevice:disconnect_notify", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceTask task : tasks) {
                    if (!task.execute(deviceInfo, DisconnectNotifier.this)) {
                        FindPhoneLog.logError(TAG, "task execute failed!");
                        BackgroundCommandService.stopBackgroundService();
                        releaseWakeLock();
                        return;
                    }
                }
                BackgroundCommandService.stopBackgroundService();
                releaseWakeLock();
            }
        });
    }

    public void initTasks() {
        addTask(new CheckDisconnectTypeTask());
        // statusDone is passed here, while VivoPhoneDisconnectNotifier passes statusIdle to the
        // same task type.
        addTask(new DisconnectNotifyInfoTask(CommandStatus.statusDone));
        addTask(new CheckNeedNotifyTask());
        addTask(new ShowNotificationTask());
    }
}
