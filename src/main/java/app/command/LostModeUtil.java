package app.command;

import findphone.lostmode.LockScreenHelper;

/**
 * Lost-mode capability of this phone, read from the lock screen level that systemui (or keyguard)
 * declares: 0 no lost mode, 1 lost mode, 2 and above lost mode with a lock password set remotely.
 */
public abstract class LostModeUtil {

    public static int getLostModeState() {
        return LockScreenHelper.getLostModeLevel();
    }

    public static boolean isLostModeSupported() {
        // Any level of 1 or above counts as supported. Only level 0 means no lost mode.
        return getLostModeState() >= 1;
    }

    public static boolean isLostModeAdvanced() {
        return getLostModeState() >= 2;
    }
}
