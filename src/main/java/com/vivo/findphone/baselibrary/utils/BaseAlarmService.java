/*
 * Plays a looping alarm sound from a file copied out of the app's assets, on an audio stream
 * chosen by a subclass. startAlarmService reads stream volumes and calls setupPlayback once per
 * instance. It then, on the "v_thread_alarmset" worker, copies the asset, calls setAirpodsActive,
 * sets the player's data source and posts readyCallback to the main thread, which calls the
 * subclass's startPlayback. startAlarm either prepares and starts the player once or, when
 * LoopPlayState is on, runs a timed loop on another worker. stopAlarm stops and releases the
 * player half a second later. The volume counters are static, so all instances share them.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.vivo.findphone.baselibrary.utils.log.LogManager;

import handler.HandlerThreadManager;
import app.log.FindPhoneLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAlarmService {
    /**
     * Shared static lock: the worker in startAlarmService synchronizes on it, so file preparation
     * never runs at the same time across instances or subclasses.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Stream volume read the first time an instance initializes; -1 means not read yet. Because it
     * is static, a later instance's first start overwrites it.
     */
    public static AtomicInteger curVolume = new AtomicInteger(-1);
    /**
     * Set equal to curVolume at first initialization, keeping the volume the stream had before the
     * alarm; -1 until then.
     */
    public static AtomicInteger savedVolume = new AtomicInteger(-1);
    public static AtomicInteger maxVolume = new AtomicInteger(-1);
    public String alarmTag;
    public CountDownTimer countDownTimer;
    /**
     * Guards the one-time volume read and setupPlayback in startAlarmService; loopPlayAlarm also
     * ends its loop when this is false.
     */
    public boolean initialized = false;

    public final AudioManager audioManager;
    public final Handler mainHandler;
    public final MediaPlayerWrapper player;
    /**
     * Posted to the main handler once the data source is set, so startPlayback runs on the main
     * thread.
     */
    public Runnable readyCallback = this::runReadyCallback;

    public abstract int getAudioStreamType();

    public abstract void setupPlayback();

    public abstract void startPlayback();

    public abstract String getAlarmDir();

    public abstract String getCachedFilePath();

    public abstract String getAssetFileName();

    public abstract boolean setAirpodsActive(String tag);

    public BaseAlarmService() {
        audioManager = (AudioManager) AppUtils2.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Main-looper handler that delivers readyCallback and runs the delayed stop in stopAlarm.
        mainHandler = new Handler(Looper.getMainLooper());
        player = new MediaPlayerWrapper();
    }

    public static byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    /**
     * Static accessors that the anonymous Runnable in startAlarmService calls through
     * BaseAlarmService.this.
     */
    public static String getAlarmFilePath(BaseAlarmService baseAlarmService) {
        return baseAlarmService.prepareAlarmFile();
    }

    public static Runnable getReadyCallback(BaseAlarmService baseAlarmService) {
        return baseAlarmService.readyCallback;
    }

    private void runReadyCallback() {
        startPlayback();
    }

    /**
     * Copies the asset named by getAssetFileName to getCachedFilePath and returns that path. It
     * first creates getAlarmDir if missing, or replaces it if a plain file sits there. An existing
     * regular file is recopied from the asset on every call. IO errors are only logged, so callers
     * check exists() on the returned path.
     */
    public final String prepareAlarmFile() {
        String cachedPath = getCachedFilePath();
        File cachedFile = new File(cachedPath);

        if (!cachedFile.exists()) {
            File alarmDir = new File(getAlarmDir());

            if (!alarmDir.exists()) {
                alarmDir.mkdir();
            } else if (!alarmDir.isDirectory()) {
                alarmDir.delete();
                alarmDir.mkdir();
            }
        } else if (cachedFile.isDirectory()) {
            cachedFile.delete();
            return cachedPath;
        }

        // Copies in 4096-byte chunks until read returns 0 or -1; each write uses only bytesRead
        // bytes, so the last, shorter chunk is not padded.
        byte[] buffer = new byte[4096];
        try {
            cachedFile.createNewFile();
            InputStream inputStream = AppUtils2.getInstance().getApplication().getAssets().open(getAssetFileName());
            FileOutputStream outputStream = new FileOutputStream(cachedFile);

            while (true) {
                int bytesRead = inputStream.read(buffer, 0, buffer.length);
                if (bytesRead <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            FindPhoneLog.logError("BaseAlarmService", e.getMessage());
        }

        return cachedPath;
    }

    /**
     * Sets the player's stream type and looping, then chooses single playback or the timed loop
     * from the global LoopPlayState flag, which is read again on each call.
     */
    public void startAlarm() throws IOException {
        FindPhoneLog.logDebug("BaseAlarmService", "start alarm");
        this.player.setAudioStreamType(getAudioStreamType());
        this.player.setLooping(true);

        if (!LoopPlayState.isLoopPlayEnabled()) {
            playAlarmOnce();
        } else {
            loopPlayAlarm();
        }

        LogManager.log("开始播放响铃...");
    }

    public synchronized void startService() {
        startAlarmService("");
    }

    /**
     * Instance-synchronized, so two starts cannot both run the first-time setup. source is stored
     * as alarmTag and passed to setAirpodsActive; startService passes "".
     */
    public synchronized void startAlarmService(String source) {
        FindPhoneLog.logDebug("BaseAlarmService", "startAlarmService");

        if (!this.initialized) {
            // Reads the stream's current and maximum volume before setupPlayback runs, so
            // savedVolume holds the level from before any alarm setup.
            curVolume.set(this.audioManager.getStreamVolume(getAudioStreamType()));
            savedVolume.set(curVolume.get());
            maxVolume.set(this.audioManager.getStreamMaxVolume(getAudioStreamType()));
            setupPlayback();
            FindPhoneLog.logDebug("BaseAlarmService", "onCreate: maxVolume = " + this.maxVolume + ",curVolume=" + this.curVolume);
            this.initialized = true;
        }

        this.alarmTag = source;

        Runnable setupRunnable = new Runnable() {
            @Override
            public void run() {
                // Holding the shared lock across file preparation and setDataSource makes a second
                // start wait until the first has finished writing the file.
                synchronized (BaseAlarmService.getEmptyBytes()) {
                    String alarmFilePath = BaseAlarmService.getAlarmFilePath(BaseAlarmService.this);
                    File alarmFile = new File(alarmFilePath);

                    if (alarmFile.exists()) {
                        Uri fileUri = Uri.fromFile(new File(alarmFilePath));
                        FindPhoneLog.logDebug("BaseAlarmService", "uri " + fileUri);

                        // Playback goes ahead only if setAirpodsActive returns true; on false
                        // nothing is posted and startPlayback never runs.
                        if (BaseAlarmService.this.setAirpodsActive(source)) {
                            try {
                                // A failing setDataSource is only logged, and readyCallback is
                                // still posted afterwards.
                                BaseAlarmService.this.player.setDataSource(AppUtils2.getInstance().getApplication(), fileUri);
                            } catch (Exception e) {
                                FindPhoneLog.logError("BaseAlarmService", e.getMessage());
                            }

                            BaseAlarmService.this.mainHandler.post(BaseAlarmService.getReadyCallback(BaseAlarmService.this));
                        } else {
                            FindPhoneLog.logDebug("BaseAlarmService", "airpods set active failed!!!");
                        }
                    } else {
                        FindPhoneLog.logError("BaseAlarmService", "alarmFile is not exist");
                        LogManager.log("响铃文件不存在，响铃失败！");
                    }
                }
            }
        };

        // The file copy and data-source setup run off the main thread, on the worker named
        // "v_thread_alarmset".
        HandlerThreadManager.getInstance().post("v_thread_alarmset", setupRunnable);
    }

    /**
     * Runs up to 20 cycles, each preparing and starting the player, letting it play 1 s, stopping
     * it, then waiting 10 s. That is about 11 s per cycle, roughly 220 s in all. Each cycle first
     * returns if initialized is false or player is null. Exceptions, including interrupted sleeps,
     * are logged and the next cycle continues.
     */
    public final void loopPlayAlarm() {
        Runnable loopRunnable = new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logDebug("BaseAlarmService", "start looping play alarm!");

                for (int i = 0; i < 20; i++) {
                    if (!BaseAlarmService.this.initialized || BaseAlarmService.this.player == null) {
                        FindPhoneLog.logDebug("BaseAlarmService", "Alarm Looper is Break!");
                        return;
                    }

                    try {
                        BaseAlarmService.this.player.prepare(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                BaseAlarmService.this.player.start();
                            }
                        });
                        Thread.sleep(1000L);
                        BaseAlarmService.this.player.stop();
                        Thread.sleep(10000L);
                    } catch (Exception e) {
                        FindPhoneLog.logError("BaseAlarmService", e.getMessage());
                    }
                }
            }
        };

        // Posted under the name "loopPlayAlarmTestRunnable", which stopAlarm uses to remove this
        // worker.
        HandlerThreadManager.getInstance().post("loopPlayAlarmTestRunnable", loopRunnable);
    }

    /**
     * Prepares the player with a listener that starts it once ready; the looping set in startAlarm
     * keeps the sound repeating.
     */
    public final void playAlarmOnce() throws IOException {
        this.player.prepare(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                FindPhoneLog.logDebug("BaseAlarmService", "mMediaPlayer onPrepared");
                BaseAlarmService.this.player.start();
            }
        });
    }

    /**
     * After a 500 ms delay on the main thread, it stops and releases the player only if it is
     * playing. It then requests audio focus and at once abandons it, with a null listener. When
     * loop mode is on, the loop worker is removed whether or not anything was playing.
     */
    public void stopAlarm() {
        FindPhoneLog.logDebug("BaseAlarmService", "stopAlarm");

        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseAlarmService.this.player.isPlaying()) {
                    BaseAlarmService.this.player.stop();
                    BaseAlarmService.this.player.release();
                    BaseAlarmService.this.audioManager.requestAudioFocus(null, BaseAlarmService.this.getAudioStreamType(), 2);
                    BaseAlarmService.this.audioManager.abandonAudioFocus(null);
                    LogManager.log("响铃结束");
                } else {
                    FindPhoneLog.logDebug("BaseAlarmService", "The alarm is not playing");
                    LogManager.log("响铃未开始，无需结束响铃");
                }

                if (LoopPlayState.isLoopPlayEnabled()) {
                    HandlerThreadManager.getInstance().removeHandler("loopPlayAlarmTestRunnable");
                }
            }
        }, 500L);
    }
}
