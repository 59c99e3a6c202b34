/*
 * Lets the process exit itself when idle, after a server-configured delay. scheduleProcessKill
 * posts a delayed task under a fixed key on the shared handler thread, replacing any earlier one
 * so only the latest delay counts, and cancelProcessKill removes it. The idle check runs when the
 * task fires, not when it is scheduled.
 */
package com.vivo.findphone.baselibrary.utils;

import com.vivo.findphone.AppStartup;
import com.vivo.findphone.service.BackgroundCommandService;

import logging.Logger;
import handler.HandlerThreadManager;

public class ProcessKillUtil {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile ProcessKillUtil instance;
    public static final byte[] LOCK = new byte[0];

    public static ProcessKillUtil getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ProcessKillUtil();
                }
            }
        }
        return instance;
    }

    public void cancelProcessKill() {
        HandlerThreadManager.getInstance().removeHandler("processKillType");
        Logger.logInfo("ProcessKillUtil", "remove process kill msg!");
    }

    public void scheduleProcessKill() {
        // The server setting defaults to false, so nothing is scheduled until it has been enabled.
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ALLOW_PROCESS_KILLED", false)) {
            Logger.logWarn("ProcessKillUtil", "server config no allow process killed");
            return;
        }
        Logger.logInfo("ProcessKillUtil", "send process kill msg!");
        HandlerThreadManager.getInstance().replaceMessageDelayed("processKillType", 1, new Runnable() {
            @Override
            public void run() {
                // Exit only when no command is running and no activity is shown
                if (BackgroundCommandService.getBindCount() == 0 && !AppStartup.isActivityLaunched()) {
                    Logger.logWarn("ProcessKillUtil", "kill find phone process!");
                    System.exit(0);
                }
            }
        }, FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.PROCESS_KILLED_TIME", 300000L));
    }
}
