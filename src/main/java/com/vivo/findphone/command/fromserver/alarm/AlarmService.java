/*
 * Rings an alarm sound for a find-phone command. It builds on BaseAlarmService and uses its
 * initialized, player, audioManager, mainHandler, volume and countDownTimer fields. startService
 * registers a screen-unlock receiver. startPlayback starts the sound, schedules a 180-second
 * timeout, and shows a dialog activity and a notification. setupPlayback registers a volume-change
 * receiver and raises the alarm stream in steps. The ring stops on a timeout, on unlock, or on a
 * call to stopAlarm(deviceId). Stopping clears the saved alarm state, unregisters the receivers,
 * cancels the notification, reports "ring_end" and sets the stream back to curVolume.
 */
package com.vivo.findphone.command.fromserver.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BaseAlarmService;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LoopPlayState;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.ui.AlarmDialogActivity;

import app.command.ResultReportUtil;
import app.findphone.notification.SupportLevitateNotification;
import app.log.FindPhoneLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlarmService extends BaseAlarmService {
    /**
     * Records whether userPresentReceiver is registered. compareAndSet makes startService register
     * it at most once per stop cycle and makes stopAlarm unregister it at most once.
     */
    public final AtomicBoolean userPresentRegistered = new AtomicBoolean(false);
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile AlarmService instance;
    /**
     * Posted when playback starts and removed when the ring stops, so a ring stopped early does
     * not run a second stop later.
     */
    public Runnable timeoutTask = this::runReadyCallback;
    /**
     * Created once per instance. postNotification shows it and cancelNotification removes it.
     */
    public final SupportLevitateNotification alarmNotifier;
    public VolumeChangedBroadcastReceiver volumeReceiver;
    public UserPresentReceiver userPresentReceiver;

    public AlarmService() {
        alarmNotifier = new SupportLevitateNotification(2);
    }

    public static AlarmService getInstance() {
        if (instance == null) {
            synchronized (AlarmService.class) {
                if (instance == null) {
                    instance = new AlarmService();
                }
            }
        }
        return instance;
    }

    public final void cancelNotification() {
        alarmNotifier.cancel();
    }

    public final void showAlarmDialog() {
        Intent dialogIntent = new Intent(AppUtils2.getInstance().getApplication(),
                AlarmDialogActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils2.getInstance().getApplication().startActivity(dialogIntent);
    }

    /**
     * Wraps an empty Intent with FLAG_IMMUTABLE, so the content intent attached to the
     * notification cannot be changed by whoever receives it.
     */
    public final void postNotification() {
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils2.getInstance().getContext(),
                0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmNotifier.showWithContentIntent(pendingIntent);
    }

    /**
     * The method is synchronized, so the timeout, the unlock receiver and outside callers stop the
     * ring one at a time. deviceId is not read.
     */
    public synchronized void stopAlarm(String deviceId) {
        FindPhoneLog.logInfo("AlarmService", "doStopAlarm");
        // When initialized is false, the method only logs, so a stop after the first one leaves
        // state, receivers and volume untouched.
        if (!initialized) {
            FindPhoneLog.logInfo("AlarmService", "but alarm is not ringing!");
            return;
        }
        FindPhoneSetting.getInstance().setAlarmKeeping(false);
        FindPhoneSetting.getInstance().setAlarmStartTime(0);
        // 取消响铃
        stopAlarm();
        // Removing the pending timeout stops it from calling this method again later. When the
        // timeout itself is the caller, the removal has no effect.
        mainHandler.removeCallbacks(timeoutTask);
        if (initialized) {
            initialized = false;
            AppUtils2.getInstance().getApplication().unregisterReceiver(volumeReceiver);
        }

        cancelNotification();

        // 上报响铃结束
        ResultReportUtil.reportEventState("ring", "ring_end");

        // Only the caller that flips the flag from true to false unregisters the receiver. A
        // failure is logged and does not end the stop sequence.
        if (userPresentRegistered.compareAndSet(true, false)) {
            try {
                AppUtils2.getInstance().getApplication().unregisterReceiver(userPresentReceiver);
            } catch (Exception e) {
                FindPhoneLog.logError("AlarmService", e.getMessage());
            }
        }

        // -1 marks that no volume is known. Otherwise the alarm stream goes back to curVolume
        // without showing any UI.
        if (curVolume.get() != -1 && audioManager != null) {
            audioManager.setStreamVolume(getAudioStreamType(), curVolume.get(), 0);
        }
    }

    @Override
    public String getAssetFileName() {
        return "findphone.mp3";
    }

    @Override
    public String getCachedFilePath() {
        return AppUtils2.getInstance().getApplication().getFilesDir().getAbsolutePath() + "/"
                + "findphone.mp3";
    }

    @Override
    public String getAlarmDir() {
        return AppUtils2.getInstance().getApplication().getFilesDir().getAbsolutePath() + '/';
    }

    @Override
    public boolean setAirpodsActive(String alarmTopic) {
        // Always reports success without doing anything.
        return true;
    }

    @Override
    public int getAudioStreamType() {
        // All volume reads and writes in this class target the alarm stream.
        return AudioManager.STREAM_ALARM;
    }

    /**
     * This is the timeout callback. It logs and then stops with an empty device id.
     */
    public final void runReadyCallback() {
        LogManager.log("响铃超时，退出响铃");
        FindPhoneLog.logInfo("AlarmService", "alarm timeout, exit!");
        stopAlarm("");
    }

    /**
     * 开始播放
     */
    @Override
    public void startPlayback() {
        FindPhoneLog.logDebug("AlarmService", "playAlarm: " + player.isPlaying());
        // If the player is already playing, focus is not requested and no second timeout is
        // posted. The dialog and the notification are still shown again.
        if (!player.isPlaying()) {
            // The listener is null and the focus result is only logged, so playback starts even if
            // focus is refused.
            int status = audioManager.requestAudioFocus(null, getAudioStreamType(),
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            FindPhoneLog.logDebug("AlarmService", "playAlarm: " + "status " + status);
            try {
                startAlarm();
                // 1000 * 180 ms is 3 minutes. The timeout is posted only if startAlarm returns
                // normally, so a failed start schedules no timeout.
                mainHandler.postDelayed(timeoutTask, 1000 * 180);
            } catch (Exception e) {
                FindPhoneLog.logError("AlarmService", e.getMessage());
                LogManager.log("开始响铃异常，响铃失败！");
            }
        } else {
            FindPhoneLog.logDebug("AlarmService", "The alarm is already playing");
            LogManager.log("响铃指令已经执行");
        }
        showAlarmDialog();
        postNotification();
    }

    @Override
    public void setupPlayback() {
        // Without an AudioManager, neither the volume receiver nor the volume ramp is set up.
        if (audioManager == null) {
            return;
        }
        // 监听音量变化
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        filter.setPriority(1000);
        volumeReceiver = new VolumeChangedBroadcastReceiver();
        try {
            AppUtils2.getInstance().getApplication().registerReceiver(volumeReceiver, filter);
        } catch (Exception e) {
            FindPhoneLog.logError("AlarmService", "registerReceiver error");
        }
        // At or above maximum, the stream is set straight to the maximum, or to 1 when loop play
        // is enabled, and no ramp runs.
        if (curVolume.get() >= maxVolume.get()) {
            /* When the current volume is max volume. */
            FindPhoneLog.logDebug("AlarmService", "setStreamVolume current is max volume");
            audioManager.setStreamVolume(getAudioStreamType(),
                    LoopPlayState.isLoopPlayEnabled() ? 1 : maxVolume.get(), 0);
        } else {
            /* Gradually increase the volume to maximum. */
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The timer is created once and reused, so a later setupPlayback restarts the
                    // same timer with its 180 s span.
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimer(1000 * 180, 700) {
                            @Override
                            public void onFinish() {
                                // If the full 180 s run out without reaching the maximum,
                                // savedVolume is set to curVolume.
                                savedVolume.set(curVolume.get());
                            }
                            @Override
                            public void onTick(long millisUntilFinished) {
                                FindPhoneLog.logDebug("AlarmService",
                                        "setStreamVolume current volume:" + savedVolume);
                                savedVolume.set(savedVolume.get() + 2);
                                audioManager.setStreamVolume(getAudioStreamType(),
                                        LoopPlayState.isLoopPlayEnabled() ? 1
                                                : Math.min(savedVolume.get(), maxVolume.get()), 0);
                                // The timer is cancelled at the maximum so that later ticks no
                                // longer write the volume.
                                if (savedVolume.get() >= maxVolume.get()) {
                                    countDownTimer.cancel();
                                }
                            }
                        };
                    }
                    countDownTimer.start();
                }
            });
        }
    }

    public class VolumeChangedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FindPhoneLog.logDebug("AlarmService", "onReceive: " + action);
            // The receiver acts only while the sound plays and the alarm stream is below its
            // maximum. It resets the stream to min(savedVolume, max), or to 1 in loop play, which
            // undoes the user's volume-key presses and shows the volume UI.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action) && player != null && player.isPlaying()
                    && audioManager.getStreamVolume(getAudioStreamType())
                    != audioManager.getStreamMaxVolume(getAudioStreamType())) {
                int maxVolume = audioManager.getStreamMaxVolume(getAudioStreamType());
                audioManager.setStreamVolume(getAudioStreamType(),
                        LoopPlayState.isLoopPlayEnabled() ? 1 : Math.min(savedVolume.get(),
                                        maxVolume), AudioManager.FLAG_SHOW_UI);
                LogManager.log("音量键监听，重新设置最大音量");
            }
        }
    }

    @Override
    public void startService() {
        super.startService();
        // The flag makes repeated startService calls register only once. If registration throws,
        // the flag goes back to false so that a later call can try again.
        if (userPresentRegistered.compareAndSet(false, true)) {
            // 监听解锁屏
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            filter.setPriority(1000);
            userPresentReceiver = new UserPresentReceiver();
            try {
                AppUtils2.getInstance().getApplication().registerReceiver(userPresentReceiver,
                        filter);
            } catch (Exception e) {
                FindPhoneLog.logError("AlarmService", e.getMessage());
                userPresentRegistered.compareAndSet(true, false);
            }
        }
    }

    public class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FindPhoneLog.logDebug("AlarmService", "onReceive: " + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                FindPhoneLog.logInfo("AlarmService", "USER_PRESENT");
                // Unlocking the screen ends the ring the same way the timeout does, with an empty
                // device id.
                stopAlarm("");
                mainHandler.removeCallbacks(timeoutTask);
            }
        }
    }
}
