/*
 * Global flag that makes BaseAlarmService use its timed loop instead of single playback; stopAlarm
 * also checks it.
 */
package com.vivo.findphone.baselibrary.utils;

public abstract class LoopPlayState {
    public static boolean loopPlayEnabled = false;

    public static boolean isLoopPlayEnabled() {
        return loopPlayEnabled;
    }

    public static void setLoopPlayEnabled(boolean enabled) {
        loopPlayEnabled = enabled;
    }
}
