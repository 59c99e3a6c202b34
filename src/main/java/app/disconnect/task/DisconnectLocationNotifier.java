/*
 * Runs the first stage after a device disconnects: seven tasks in order, the last being
 * TriggerDisconnectTask, which passes the same DeviceInfo to the two notifier pipelines.
 * handleDisconnect holds a wake lock and the background service for the whole run and releases
 * both when a task returns false or the last task finishes. The singleton comes from a holder
 * class, so it and its task list are built on the first getInstance call.
 */
package app.disconnect.task;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.service.BackgroundCommandService;

import app.iot.device.BaseDeviceManager;
import app.iot.device.CheckConnectStatusTask;
import app.iot.device.CheckFindPhoneSwitchTask;
import app.iot.device.CheckLocationLimitTask;
import app.iot.device.ConnectStatusChangeReportTask;
import app.iot.device.DeviceTask;
import app.iot.device.LocationReportTask;
import app.iot.device.LocationTask;
import app.log.FindPhoneLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisconnectLocationNotifier extends BaseDeviceManager {

    private static final String TAG = "FindIotDevice|DisconnectLocation";
    /**
     * One worker thread per instance, so disconnect events handled here run one at a time in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DisconnectLocationNotifier() {
        initTasks();
    }

    private static class DisconnectLocationHolder {
        private static final DisconnectLocationNotifier INSTANCE = new DisconnectLocationNotifier();

        public static DisconnectLocationNotifier getInstance() {
            return DisconnectLocationHolder.INSTANCE;
        }
    }

    public static DisconnectLocationNotifier getInstance() {
        return DisconnectLocationHolder.getInstance();
    }

    public void handleDisconnect(final DeviceInfo deviceInfo) {
        FindPhoneLog.logDebug(TAG, "connect and disconnect process execute!!!");
        acquireWakeLock("findiotdevice:disconnect_location", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();

        // The chain runs off the caller's thread, and handleDisconnect returns as soon as the
        // runnable is queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceTask task : tasks) {
                    // The first task returning false ends the run, so later tasks, including the
                    // hand-off to the notifiers, are skipped.
                    if (!task.execute(deviceInfo, DisconnectLocationNotifier.this)) {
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
        addTask(new CheckFindPhoneSwitchTask());
        addTask(new CheckConnectStatusTask());
        addTask(new ConnectStatusChangeReportTask());
        addTask(new CheckLocationLimitTask());
        addTask(new LocationTask());
        addTask(new LocationReportTask());
        addTask(new TriggerDisconnectTask());
    }
}
