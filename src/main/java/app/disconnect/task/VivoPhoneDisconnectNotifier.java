/*
 * Runs the second notification pipeline for a disconnected device: a status check, an info step
 * with statusIdle, the quiet-hour and trusted-location check, then the server push. It has no
 * executor of its own and queues onto DisconnectNotifier's, so this chain waits for any
 * DisconnectNotifier run submitted before it. It holds a wake lock and the background service
 * until its chain ends on the worker thread.
 */
package app.disconnect.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.service.BackgroundCommandService;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.iot.device.DisconnectNotifyInfoTask;
import network.config.CommandStatus;
import app.log.FindPhoneLog;

public class VivoPhoneDisconnectNotifier extends BaseDeviceManager {

    private static final String TAG = "FindIotDevice|VivoPhoneDisconnectNotify";

    private VivoPhoneDisconnectNotifier() {
        initTasks();
    }

    private static class VivoPhoneDisconnectHolder {
        private static final VivoPhoneDisconnectNotifier INSTANCE = new VivoPhoneDisconnectNotifier();

        public static VivoPhoneDisconnectNotifier getInstance() {
            return VivoPhoneDisconnectNotifier.VivoPhoneDisconnectHolder.INSTANCE;
        }
    }

    public static VivoPhoneDisconnectNotifier getInstance() {
        return VivoPhoneDisconnectNotifier.VivoPhoneDisconnectHolder.getInstance();
    }

    public void handleDisconnect(final DeviceInfo deviceInfo) {
        FindPhoneLog.logDebug(TAG, "connect and disconnect process execute!!!");
        acquireWakeLock("findiotdevice:vivodisconnect_notify", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();
        // 与 DisconnectNotifier 共用同一个单线程执行器
        DisconnectNotifier.executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceTask task : tasks) {
                    // A false from any task, such as a connected device or a trusted location,
                    // stops the chain before PushIPhoneNotificationTask runs.
                    if (!task.execute(deviceInfo, VivoPhoneDisconnectNotifier.this)) {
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
        addTask(new CheckVivoPhoneDisconnectTypeTask());
        addTask(new DisconnectNotifyInfoTask(CommandStatus.statusIdle));
        addTask(new CheckNotifyNeedTask());
        addTask(new PushIPhoneNotificationTask());
    }
}
