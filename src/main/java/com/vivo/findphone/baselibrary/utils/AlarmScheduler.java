package com.vivo.findphone.baselibrary.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.FindPhoneLog;

/**
 * Alarms of the app. Each alarm is a broadcast of its action to this package, so the manifest
 * receiver of the action hands it to the helper registered with BroadcastDispatcher. An alarm is
 * keyed by its action and request code: setting it again replaces it, cancelling removes it.
 */
public abstract class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";

    /**
     * Alarms match by action, request code and package, never by extras. That match lets a new
     * alarm replace an old one and lets cancel find it. FLAG_UPDATE_CURRENT swaps in the newest
     * extras, and FLAG_IMMUTABLE keeps the receiver from altering the intent.
     */
    private static PendingIntent buildIntent(String action, int requestCode, Bundle extras) {
        Context context = AppUtils2.getInstance().getContext();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) AppUtils2.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets the alarm of the action at triggerAtMillis (wall clock), waking the device.
     */
    public static void setAlarm(String action, long triggerAtMillis, int requestCode) {
        // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
        setAlarm(action, requestCode, triggerAtMillis, AlarmManager.RTC_WAKEUP, null);
    }

    /**
     * Sets the alarm of the action with its extras; type is the AlarmManager clock type.
     */
    public static void setAlarm(String action, int requestCode, long triggerAtMillis, int type, Bundle extras) {
        FindPhoneLog.logInfo(TAG, "set alarm: " + action + ", code: " + requestCode + ", at: " + triggerAtMillis);
        try {
            // Fires on time in Doze as well. Any exception, such as a refused exact-alarm
            // permission, is only logged, and the alarm is then not set.
            getAlarmManager().setExactAndAllowWhileIdle(type, triggerAtMillis, buildIntent(action, requestCode, extras));
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "set alarm error: " + e.getMessage());
        }
    }

    public static void scheduleAlarm(String action, long triggerAtMillis, int requestCode) {
        setAlarm(action, triggerAtMillis, requestCode);
    }

    public static void schedule(String action, long triggerAtMillis, int requestCode) {
        setAlarm(action, triggerAtMillis, requestCode);
    }

    /**
     * Sends the action after delayMillis from now.
     */
    public static void sendAction(String action, long delayMillis, int requestCode) {
        // Example: a delay of 60000 at wall time T gives an alarm at T + 60000, so a later clock
        // change moves it.
        setAlarm(action, System.currentTimeMillis() + delayMillis, requestCode);
    }

    /**
     * Drops the pending alarm of the action and sets it again delayMillis from now.
     */
    public static void resetAlarm(String action, long delayMillis, int requestCode) {
        cancelAlarm(action, delayMillis, requestCode);
        sendAction(action, delayMillis, requestCode);
    }

    /**
     * Only action and request code are used for the match, so this removes the alarm whatever
     * extras it was set with.
     */
    public static void cancelAlarm(String action, long triggerAtMillis, int requestCode) {
        FindPhoneLog.logInfo(TAG, "cancel alarm: " + action + ", code: " + requestCode);
        try {
            getAlarmManager().cancel(buildIntent(action, requestCode, null));
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "cancel alarm error: " + e.getMessage());
        }
    }
}
