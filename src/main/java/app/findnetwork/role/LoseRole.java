/*
 * Runs the lose-phone sequence: startLoseRole takes a wake lock, starts the background service and
 * runs the inherited task list on one worker thread, passing a single FindNetWorkInfo through
 * every task. On full success it saves the advertising start time, reports the status and enables
 * the user-present receiver. On failure it calls restoreAdvertiseState, which disables that
 * receiver, stops the notification and schedules two alarms. The saved start time links the two
 * paths: restore turns BLE off and reports a duration only when a start time was saved, then
 * clears it.
 */
package app.findnetwork.role;

import app.device.BleHelper;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.receiver.LosePhoneUserPresentReceiver;
import com.vivo.findphone.service.BackgroundCommandService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoseRole extends BaseFindNetWorkRole {

    /**
     * One worker thread, so overlapping startLoseRole calls run their task lists one after
     * another, never interleaved.
     */
    public static final ExecutorService EXECUTOR2 =
            Executors.newSingleThreadExecutor();

    public boolean advertised = false;

    public static void resumeAdvertise(LoseRole role) {
        role.restoreAdvertiseState();
    }

    private void restoreAdvertiseState() {
        PermissionListener.disableComponent(AppUtils2.getInstance().getContext(), LosePhoneUserPresentReceiver.class);

        // Zero means no successful run is recorded, so BLE is left alone and nothing is reported;
        // a start time saved 60000 ms ago yields duration 60000.
        long beforeTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_ADVERTISE_START_TIME", 0L);
        if (beforeTime > 0) {
            BleHelper.getInstance().disable();

            long advertiseTime = System.currentTimeMillis() - beforeTime;
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("status", "2");
            reportMap.put("duration", String.valueOf(advertiseTime));
            reportMap.put("exit_reason", getDeviceTypes());

            Reporter.getInstance().reportWithExtras("00113|002", reportMap);
        }
        // Cleared on every call, so a repeated restore does not report the same advertising period
        // twice.
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_ADVERTISE_START_TIME", 0L);
        stopNotify();

        // Both alarms fire 1,024,000 ms (about 17 minutes) from now.
        long time = System.currentTimeMillis() + 1024000L;

        AlarmScheduler.setAlarm("com.vivo.findphone.action.FIND_NETWORK_CHANGE_ADVERTISE_EID", time, 0);
        AlarmScheduler.setAlarm("com.vivo.findphone.action.ACTION_FIND_NETWORK_REAL_EXECUTE_LOSE_ADVERTISE", time, 0);
    }

    /**
     * Start lose role
     */
    public void startLoseRole() {
        FindPhoneLog.logDebug("FindNetWork|LoseRole", "lose role excute!!!");
        acquireWakeLock("findnetwork:lose_role", DEFAULT_TIMEOUT);
        Reporter.getInstance().reportWithExtras("00112|002", null);

        BackgroundCommandService.startBackgroundService();
        resetDeviceTypes();
        EXECUTOR2.execute(new Runnable() {
            @Override
            public void run() {
                // Once a task returns false, later non-required tasks are skipped; with tasks ok,
                // fail, optional, required, the optional one is never executed and the required
                // one triggers the early exit.
                boolean isAllSucceed = true;

                FindNetWorkInfo findNetWorkInfo = new FindNetWorkInfo();
                for (FindNetWorkTask task : tasks) {
                    // a required task after a failure aborts the run
                    if (task.isRequired() && !isAllSucceed) {
                        // The early exit repeats the cleanup at the end of the method, so the wake
                        // lock and background service are released on every path.
                        resumeAdvertise(LoseRole.this);
                        BackgroundCommandService.stopBackgroundService();
                        releaseWakeLock();
                        return;
                    }


                    if (isAllSucceed) {
                        isAllSucceed = task.execute(findNetWorkInfo, LoseRole.this);
                    }


                }
                if (isAllSucceed) {
                    FindPhoneSetting.getInstance()
                            .putLong("com.vivo.findphone.spkey.FIND_NETWORK_ADVERTISE_START_TIME", System.currentTimeMillis());
                    Map<String, String> reportMap = new HashMap<>();
                    // advertised is read only after all tasks have run, so the status reflects
                    // what was set during this run.
                    reportMap.put("status",
                            advertised ? "1"
                                    : "3");
                    Reporter.getInstance().reportWithExtras("00113|002", reportMap);
                    PermissionListener.enableComponent(AppUtils2.getInstance().getContext(), LosePhoneUserPresentReceiver.class);
                } else {
                    resumeAdvertise(LoseRole.this);
                }

                BackgroundCommandService.stopBackgroundService();
                releaseWakeLock();
            }
        });
    }


}
