/*
 * Singleton that plays a ringtone locally for one IoT device at a time, with alarmTag naming that
 * device. Starting is skipped for the device already ringing. If another device is ringing, a stop
 * command is sent first, and AlarmStopCallback restarts for the new device 500 ms after it
 * finishes. Playback takes transient audio focus on the music stream, raises the volume in steps,
 * and schedules a 180 s timeout that calls stopAlarm(alarmTag). Stopping acts only for the current
 * tag while initialized, and restores the volume saved in curVolume.
 */
package app.iot.device;

import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import airpods.AirpodsHelper;
import iot.command.IotStopRingCommand;
import network.config.CommandStatus;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BaseAlarmService;
import com.vivo.findphone.baselibrary.utils.LoopPlayState;
import com.vivo.findphone.baselibrary.utils.log.LogManager;

/**
 * 物联网设备本地播放铃音
 *
 */
public class SelfAlarmService extends BaseAlarmService {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SelfAlarmService instance;

    public static SelfAlarmService getInstance() {
        if (instance == null) {
            synchronized (SelfAlarmService.class) {
                if (instance == null) {
                    instance = new SelfAlarmService();
                }
            }
        }

        return instance;
    }

    @Override
    public String getAssetFileName() {
        return "findairpods24bit-6-3.mp3";
    }

    @Override
    public String getCachedFilePath() {
        // The cached file keeps the asset's name and lives in the directory returned by
        // getAlarmDir.
        String cacheAlarmDir = AppUtils2.getInstance().getApplication().getFilesDir().getAbsolutePath() + '/';
        return cacheAlarmDir + "findairpods24bit-6-3.mp3";
    }

    @Override
    public String getAlarmDir() {
        return AppUtils2.getInstance().getApplication().getFilesDir().getAbsolutePath() + '/';
    }

    @Override
    public int getAudioStreamType() {
        // 响铃固定使用媒体音量
        return AudioManager.STREAM_MUSIC;
    }

    @Override
    public void startPlayback() {

        FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "playAlarm: " + player.isPlaying());
        // Starting only when not playing stops a repeat call from restarting the sound or queueing
        // a second timeout.
        if (!player.isPlaying()) {
            // 申请焦点，响铃固定使用媒体音量
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "playAlarm: status " + audioManager.requestAudioFocus(null, getAudioStreamType(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));

            try {
                startAlarm();
                // 180 * 1000 = 180 000 ms, the same three minutes the volume ramp timer runs.
                mainHandler.postDelayed(timeoutRunnable, 180 * 1000);
            } catch (Exception e) {
                FindPhoneLog.logError("FindIotDevice|SelfAlarmService", e.getMessage());
                LogManager.log("开始响铃异常，响铃失败！");
            }
        } else {
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "The alarm is already playing");
            LogManager.log("响铃指令已经执行");
        }
    }

    @Override
    public boolean setAirpodsActive(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        return AirpodsHelper.getInstance().setAirpodsActive(mac);
    }

    @Override
    public void setupPlayback() {

        if (audioManager == null) {
            return;
        }

        FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "setStreamVolume");
        // At or above maximum, the volume is set straight to the maximum, or to 1 when loop play
        // is enabled, with no ramp.
        if (curVolume.get() >= maxVolume.get()) {
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "setStreamVolume current is max volume");
            audioManager.setStreamVolume(getAudioStreamType(), LoopPlayState.isLoopPlayEnabled() ? 1 : maxVolume.get(), 0);
        } else {
            // 缓慢提升媒体通道音量
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The timer is built once and reused; later calls only restart it.
                    if (countDownTimer == null) {
                        // Each tick, every 700 ms over 180 s, adds 2 to savedVolume. Starting at 5
                        // with a maximum of 15, it goes 7, 9, 11, 13, 15, and the tick that
                        // reaches 15 cancels the timer. With loop play the stream stays at 1.
                        countDownTimer = new CountDownTimer(180 * 1000, 700) {
                            @Override
                            public void onTick(long l) {
                                FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "setStreamVolume current volume:" + savedVolume);
                                savedVolume.set(savedVolume.get() + 2);
                                audioManager.setStreamVolume(getAudioStreamType(),
                                        LoopPlayState.isLoopPlayEnabled() ? 1 : Math.min(savedVolume.get(), maxVolume.get()), 0);
                                if (savedVolume.get() >= maxVolume.get()) {
                                    countDownTimer.cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Runs only if the timer reaches its end; cancel() skips it, so
                                // savedVolume is reset to curVolume only after a full 180 s run.
                                savedVolume.set(curVolume.get());
                            }
                        };
                    }
                    countDownTimer.start();
                }
            });
        }
    }


    /**
     * Posted by startPlayback and removed in stopAlarm(String), so a stop before 180 s prevents
     * the timeout.
     */
    public Runnable timeoutRunnable = () -> runReadyCallback();

    /**
     * 响铃超时
     */
    private void runReadyCallback() {
        LogManager.log("响铃超时，退出响铃");
        FindPhoneLog.logInfo("FindIotDevice|SelfAlarmService", "alarm timeout, exit!");
        // Passing the current alarmTag makes the tag check in stopAlarm pass.
        stopAlarm(alarmTag);
    }


    /**
     * True only when deviceId matches the tag, the service is initialized, and the player exists
     * and is playing.
     */
    public boolean isAlarmRingingFor(String deviceId) {
        return TextUtils.equals(deviceId, alarmTag) && initialized && player != null && player.isPlaying();
    }

    @Override
    public synchronized void startAlarmService(String mac) {
        if (player.isPlaying() && TextUtils.equals(mac, alarmTag)) {
            // 同一个蓝牙设备，并且正在播放，则无需重复播放
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "alarm is playing, do nothing");
            return;
        }

        if (player.isPlaying() && !TextUtils.equals(mac, alarmTag)) {
            // 正在播放，但是不是当前播放的设备，需要先把之前的停下
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "alarm is playing, but mac is not same，stop previous alarm");
            // alarmTag stays on the old device here; AlarmStopRunnable sets the new tag after the
            // stop command finishes.
            IotStopRingCommand.sendStopRing(CommandStatus.statusFailed, alarmTag, new AlarmStopCallback(this, mac));
            return;
        }

        alarmTag = mac;
        super.startAlarmService(mac);
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    void setAlarmTag(String mac) {
        alarmTag = mac;
    }

    /**
     * 跳过本类的设备判断，直接由父类开始响铃
     */
    void startAlarmServiceDirectly(String mac) {
        super.startAlarmService(mac);
    }

    /**
     * Synchronized with startAlarmService, so a stop and a start for different devices cannot
     * interleave.
     */
    public synchronized void stopAlarm(String mac) {
        FindPhoneLog.logInfo("FindIotDevice|SelfAlarmService", "doStopAlarm");
        // 目标设备不一致，不处理
        if (!TextUtils.equals(mac, alarmTag)) {
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "deviceId is not equals");
            return;
        }

        // 当前无响铃，无需处理
        if (!initialized) {
            FindPhoneLog.logInfo("FindIotDevice|SelfAlarmService", "but alarm is not ringing!");
            return;
        }

        // 移除MAC地址
        alarmTag = null;

        // 停止音量渐增
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cancels a pending timeout so it cannot stop a later alarm.
        mainHandler.removeCallbacks(timeoutRunnable);


        // 停止播放
        stopAlarm();
        DdsHelper.getInstance().reportUsingState("vdfs_find_earphone", mac, 0);
        if (initialized) {
            initialized = false;
        }

        // 恢复音量
        if (curVolume.get() != -1 && audioManager != null) {
            FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "doStopAlarm setStreamVolume:" + curVolume.get());
            audioManager.setStreamVolume(getAudioStreamType(), curVolume.get(), 0);
            savedVolume.set(curVolume.get());
        }

        FindPhoneLog.logDebug("FindIotDevice|SelfAlarmService", "doStopAlarm finish");
    }

}
