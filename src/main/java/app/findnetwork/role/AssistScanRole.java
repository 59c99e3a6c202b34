/*
 * Runs the assist-scan checks and starts a BLE scan on this class's own single-thread executor,
 * then reports the outcome. startScan takes a wake lock, clears the collected device types and
 * walks the task chain with one FindNetWorkInfo. On success it records the scan start time and
 * reports the device type. On failure, finishScan reports the stop and the run length, then stops
 * the BLE scan.
 */
package app.findnetwork.role;

import app.device.BleHelper;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.CheckEntryLostModeTask;
import com.vivo.findphone.findnetwork.function.task.CheckFindNetWorkSwitchTask;
import com.vivo.findphone.findnetwork.function.task.CheckLosePhoneStateTask;
import com.vivo.findphone.findnetwork.function.task.CheckScanLimitedTask;
import com.vivo.findphone.findnetwork.function.task.CheckAssistPhoneStateTask;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.StartScanTask;
import com.vivo.findphone.service.BackgroundCommandService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 协助扫描，扫描者
 */
public class AssistScanRole extends BaseFindNetWorkRole {
    /**
     * This executor is separate from the shared EXECUTOR, so scans queue only behind other scans
     * and not behind location runs.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AssistScanRole() {
        initTasks();
    }

    public abstract static class AssistScanHolder {
        public static AssistScanRole getInstance() {
            return instance;
        }

        public static final AssistScanRole instance = new AssistScanRole();
    }

    public static AssistScanRole getInstance() {
        return AssistScanHolder.getInstance();
    }

    public void startScan() {
        FindPhoneLog.logDebug("FindNetWork|AssistScanRole", "assist scan role excute!!!");
        acquireWakeLock("findnetwork:assist_scan_role", DEFAULT_TIMEOUT);
        BackgroundCommandService.startBackgroundService();
        // Cleared first, so getDeviceTypes reports only the types appended after this point.
        resetDeviceTypes();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                boolean isAllOk = true;
                for (FindNetWorkTask task : tasks) {
                    // 前面已有任务失败时，遇到必需任务即结束扫描
                    if (task.isRequired() && !isAllOk) {
                        finishScan();
                        BackgroundCommandService.stopBackgroundService();
                        releaseWakeLock();
                        return;
                    }
                    // Once a task fails, later tasks are skipped. With tasks A ok, B false, C not
                    // required and D required, C is skipped and reaching D ends the scan at once.
                    // If no required task is left, the loop finishes and the else branch below
                    // calls finishScan, so either way it runs once.
                    if (isAllOk) {
                        isAllOk = task.execute(info, AssistScanRole.this);
                    }
                }
                if (isAllOk) {
                    // Stored so that finishScan can later report how long the scan ran.
                    FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_SCAN_START_TIME", System.currentTimeMillis());
                    Reporter.getInstance().reportDeviceSuccess(String.valueOf(info.getFindNetWorkDeviceType()), "1");
                } else {
                    finishScan();
                }
                BackgroundCommandService.stopBackgroundService();
                releaseWakeLock();
            }
        });
    }

    /**
     * Reports the scan end with the device types gathered so far, then the elapsed time, then
     * stops the BLE scan. A stored start time of 0 means none was recorded, so no duration is
     * sent; a start of 1000 with now at 61000 reports "60000". Resetting the value to 0 keeps a
     * second call from reporting the same run again.
     */
    public final void finishScan() {
        //上报扫描结束
        Reporter.getInstance().reportDeviceFail("", "1", getDeviceTypes(), "");

        //上报停止扫描原因
        long scanStartTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_SCAN_START_TIME", 0L);
        if (scanStartTime > 0) {
            Reporter.getInstance().reportStopReason(getDeviceTypes(), String.valueOf(System.currentTimeMillis() - scanStartTime));
        }
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_SCAN_START_TIME", 0L);

        //关闭扫描
        BleHelper.getInstance().stopScan();
    }

    public void initTasks() {
        addTask(new CheckFindNetWorkSwitchTask());//检查查找网络状态开关
        addTask(new CheckEntryLostModeTask());//检查耳机是否可以扫描
        addTask(new CheckAssistPhoneStateTask());//检查角色状态
        addTask(new CheckLosePhoneStateTask());//检查丢失的手机状态
        addTask(new CheckScanLimitedTask());//检查扫描的限制条件
        addTask(new StartScanTask());//执行扫描
    }
}
