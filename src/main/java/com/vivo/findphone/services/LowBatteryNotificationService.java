/*
 * Reacts to a low-battery start intent by dispatching a local location command, provided the
 * final-location switch is on and the battery level qualifies. The service stops itself after
 * every start, whether or not a command was sent.
 */
package com.vivo.findphone.services;

import android.content.Intent;
import android.os.IBinder;

import com.vivo.findphone.BaseService;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.data.CommandData;

import app.log.FindPhoneLog;
import app.report.Reporter;

import command2.LocalCommandDispatcher;

/**
 * Description: 手机电量过低时触发定位的service
 */
public class LowBatteryNotificationService extends BaseService {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        FindPhoneLog.logInfo("LowBatteryNotificationService", "------------------Service onCreate----------------");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing msg extra reads as 0, and that level never qualifies for locating.
            int currentBattery = IntentUtil.getIntExtra(intent, "msg", 0);
            FindPhoneLog.logInfo("LowBatteryNotificationService", "current battery: " + currentBattery);
            boolean isAutoLocate = FindPhoneSetting.getInstance().isFinalLocationSwitchOn();
            if (isAutoLocate && shouldLocateOnLowBattery(currentBattery)) {
                Reporter.getInstance().reportTypedResult("1", "1");
                // The command is marked as locally started, with trigger type LOW_BATTERY and the
                // current level; the gap setting defaults to 3000 when unset.
                CommandData data = new CommandData();
                data.setCommand("location");
                data.setIsLocalStart(true);
                data.setLocationGap(FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LOCATION_GAP", 3000L));
                data.setLocationTriggerType("LOW_BATTERY");
                data.setCurrentBattery(currentBattery);
                LocalCommandDispatcher.dispatch(data);
                FindPhoneLog.logInfo("LowBatteryNotificationService", "low battery, execute location command!");
            }
        }
        // Stopped on every path, including a null intent, so each start handles a single event.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true only for levels 2 or 3, and only when more than 900000 ms (15 minutes) have
     * passed since the last successful report. Because of Math.abs, a stored time in the future
     * also counts by its distance. Example: a report made 10 minutes ago gives 600000, so the
     * method logs a warning and returns false.
     */
    public final boolean shouldLocateOnLowBattery(int batteryLevel) {
        if (batteryLevel == 2 || batteryLevel == 3) {
            long diffTime = Math.abs(System.currentTimeMillis() - FindPhoneSetting.getInstance().getLowBatteryReportSucTime());
            if (diffTime > 900000L) {
                return true;
            } else {
                FindPhoneLog.logWarn("LowBatteryNotificationService", "low battery locate fail, interval time is " + diffTime + "ms");
            }
        }
        return false;
    }
}
