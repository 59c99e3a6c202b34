/*
 * Runs a fixed chain of device tasks after an AirPods connection change: the Find Phone switch
 * check, connection state, location and battery reports, but not the A2DP status report. One
 * shared instance is created through the nested holder class, and its constructor registers the
 * tasks in the order they run. onDeviceDisconnected takes a wake lock and starts the background
 * service. It then walks the task list on a single-thread executor and stops at the first task
 * that returns false. Both the early stop and the normal end stop the service and release the wake
 * lock.
 */
package airpods;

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

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: airpods连接断开后的上报位置和事件(不含A2DP连接状态上报)
 */
public class AirPodsDisconnectLocationBasicTask extends BaseDeviceManager {

    public AirPodsDisconnectLocationBasicTask() {
        registerTasks();
    }

    /**
     * 注册任务
     */
    public void registerTasks() {
        // 判断查找手机开关是否打开
        addTask(new CheckFindPhoneSwitchTask());
        // 判断当前Airpods连接状态
        addTask(new AirpodsConnectStatusTask());
        // 上报连接状态变化
        addTask(new ConnectStatusChangeReportTask());
        // 判断定位执行时机
        addTask(new CheckLocationLimitTask());
        // 获取当前位置信息
        addTask(new LocationTask());
        // 上报位置信息
        addTask(new LocationReportTask());
        // 上报Airpods电量信息
        addTask(new BatteryReportTask());
    }

    /**
     * With a single worker thread, overlapping calls are queued, so each device's chain finishes
     * before the next one starts.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The shared instance is built when this holder class is first used, not when the outer class
     * loads.
     */
    public static abstract class AirPodsBasicTaskHolder {
        public static final AirPodsDisconnectLocationBasicTask instance = new AirPodsDisconnectLocationBasicTask();

        public static AirPodsDisconnectLocationBasicTask getInstance() {
            return instance;
        }
    }

    public static AirPodsDisconnectLocationBasicTask getInstance() {
        return AirPodsBasicTaskHolder.getInstance();
    }

    public void onDeviceDisconnected(final DeviceInfo deviceInfo) {
        FindPhoneLog.logDebug("FindIotDevice|AirPodsDisconnectLocation", "connect and disconnect process execute!!!");
        acquireWakeLock("findiotdevice:airpods_disconnect_location", DEFAULT_TIMEOUT_MS);
        BackgroundCommandService.startBackgroundService();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceTask task : (List<DeviceTask>) tasks) {
                    if (!task.execute(deviceInfo, AirPodsDisconnectLocationBasicTask.this)) {
                        FindPhoneLog.logError("FindIotDevice|AirPodsDisconnectLocation", "task execute failed!");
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
}
