/*
 * Static helpers that put the device into the locked lost-mode state, take it out again and report
 * the outcome. To lock, setLockPassword and lockScreenNow choose one of three routes: a status-bar
 * lock broadcast, a saved temporary password, or a real lock-screen password set through
 * reflection. The choice depends on the lock level read from system app metadata and on lost-mode
 * support. Locking then marks the lock through setFindPhoneLocked and turns the screen off.
 * Unlocking clears those marks along with the lost-mode number and message. handleCheckResult
 * counts failed password checks and turns them into photo or unlock commands.
 */
package findphone.lostmode;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.TmpPasswordData;

import app.reflect.LockScreenReflect;
import app.reflect.PowerManagerReflect;

import java.util.Map;

import app.command.LostModeUtil;
import app.log.FindPhoneLog;
import command2.LocalCommandDispatcher;

public abstract class LockScreenHelper {
    /**
     * Reports whether the platform keyguard needs a PIN, pattern or password; setLockPassword uses
     * it to choose the status-bar path.
     */
    public static boolean isKeyguardSecure2() {
        boolean secure = ((KeyguardManager)AppUtils2.getInstance().getApplication().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
        FindPhoneLog.logDebug("LockScreenHelper", "locked: " + secure);
        return secure;
    }

    /**
     * Any stored value, 0 or 1, counts as valid; only an absent setting (read as -1) or an
     * exception gives false. It therefore tells whether the setting was ever written, not whether
     * the device is locked.
     */
    public static final boolean isFindPhoneLockedSetting(Context context) {
        boolean valid = false;

        try {
            int value = Settings.System.getInt(context.getContentResolver(), "FindPhoneLocked", -1);
            FindPhoneLog.logDebug("LockScreenHelper", "getSystemFindPhoneLockedValid " + value);
            if (value != -1) {
                valid = true;
            }

            return valid;
        } catch (Exception e) {
            FindPhoneLog.logError("LockScreenHelper", e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same reflective check as isSecureLockEnabledAlt; lockScreenNow calls this one,
     * while setLockPassword calls the other.
     */
    public static boolean isSecureLockEnabled() {
        return LockScreenReflect.isSecureOrigin();
    }

    public static boolean isSecureLockEnabledAlt() {
        return LockScreenReflect.isSecureOrigin();
    }

    /**
     * Reads the app-private flag that setFindPhoneLocked writes, separately from the system
     * setting of the same name.
     */
    public static final boolean isFindPhoneLocked() {
        boolean locked = FindPhoneSetting.getInstance().getBoolean("FindPhoneLocked", false);
        FindPhoneLog.logInfo("LockScreenHelper", "isFindPhoneLocked " + locked);
        return locked;
    }

    public static void wakeScreen() {
        try {
            Application application = AppUtils2.getInstance().getApplication();
            PowerManager powerManager = (PowerManager)application.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = powerManager.isScreenOn();
            // Only a screen that is off gets a wake lock, and it is released right after being
            // acquired; the 2-second timeout caps the hold.
            if (!screenOn) {
                // bright wake lock that also turns the screen on
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(268435466, "unLock");
                wakeLock.acquire(2000L);
                wakeLock.release();
            }
        } catch (Throwable e) {
            FindPhoneLog.logError("LockScreenHelper", e.getMessage());
        }

    }

    public static void handleCheckResult(Intent intent) {
        if (intent == null) {
            return;
        }

        // Failed checks are counted only while lost mode is entered and Bluetooth is authorized;
        // otherwise the intent is ignored.
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false) && BluetoothManager.isAuthorized()) {
            // A missing extra reads as 0 and is therefore counted as a failed check.
            int checkResult = IntentUtil.getIntExtra(intent, "checkResult", 0);
            FindPhoneLog.logInfo("LockScreenHelper", "checkResult: " + checkResult);
            int errorCount;
            if (checkResult == 0) {
                // Example: a stored count of 0 becomes 1 and is saved; the next failure makes it
                // 2, which dispatches takePhoto and resets the count to 0. So every second
                // consecutive failure takes a photo.
                errorCount = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.LOCK_VERIFY_ERROR_AMOUNT", 0) + 1;
                if (errorCount >= 2) {
                    CommandData photoCommand = new CommandData();
                    photoCommand.setCommand("takePhoto");
                    LocalCommandDispatcher.dispatch(photoCommand);
                    FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.LOCK_VERIFY_ERROR_AMOUNT", 0);
                    FindPhoneLog.logInfo("LockScreenHelper", "lock password error twice, take photo!");
                } else {
                    FindPhoneLog.logInfo("LockScreenHelper", "lock password error!");
                    FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.LOCK_VERIFY_ERROR_AMOUNT", errorCount);
                }
            } else {
                // Any non-zero result counts as a success. It dispatches a locally started unlock
                // command and resets the failure count.
                CommandData unlockCommand = new CommandData();
                unlockCommand.setCommand("unlock");
                unlockCommand.setIsLocalStart(true);
                LocalCommandDispatcher.dispatch(unlockCommand);
                FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.LOCK_VERIFY_ERROR_AMOUNT", 0);
                FindPhoneLog.logInfo("LockScreenHelper", "lock password verify successful, quit lost mode!");
            }

        } else {
            FindPhoneLog.logInfo("LockScreenHelper", "not entry lost mode or unauthorized or findphone closed!");
        }
    }

    public static void setLockPassword(CommandData data, Map resultMap) {
        // Null data returns before anything is locked and leaves resultMap untouched.
        if (data == null) {
            return;
        }
        int resultCode;
        // At lock level 0 with a secure keyguard, the system UI is asked to lock by broadcast. The
        // method returns before setFindPhoneLocked and goToSleep and writes no execMsg.
        if (getLostModeLevel() == 0 && isKeyguardSecure2()) {
            sendStatusBarLock();
            return;
        } else if (!LostModeUtil.isLostModeAdvanced()) {
            saveTmpPassword(data);
            try {
                // A failure of this write is only logged, and locking continues.
                Settings.System.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "finger_simpinpuk","disable");
            } catch (Exception e) {
                FindPhoneLog.logInfo("LockScreenHelper", "set finger_simpinpuk fail: " + e.getMessage());
            }
            FindPhoneLog.logInfo("LockScreenHelper", "not support set lock password!");
        } else if (!isSecureLockEnabledAlt()) {
            FindPhoneLog.logInfo("LockScreenHelper", "set lock password!");
            String lockPassword = data.getLockPassword();
            if (TextUtils.isEmpty(lockPassword)) {
                resultCode = 10301;
                FindPhoneLog.logWarn("LockScreenHelper", "lock password is null!");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(resultCode, ""));
            } else if (LockScreenReflect.setPassword(lockPassword, "", AppUtils2.getInstance().getApplication())) {
                FindPhoneLog.logInfo("LockScreenHelper", "set password successful!");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(10304, ""));
            } else {
                FindPhoneLog.logError("LockScreenHelper", "set password failed!");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(10302, ""));
            }
        } else {
            // A secure lock already exists and is kept. 10303 records that a password arrived
            // anyway, and 10305 that none was sent.
            FindPhoneLog.logInfo("LockScreenHelper", "had locked, not need set!");
            if (!TextUtils.isEmpty(data.getLockPassword())) {
                resultCode = 10303;
                FindPhoneLog.logWarn("LockScreenHelper", "had locked, but received lock password!");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(resultCode, ""));
            } else {
                resultCode = 10305;
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(resultCode, ""));
            }
        }

        // Every path except the status-bar broadcast reaches this point, so each of them marks the
        // lock and turns the screen off.
        setFindPhoneLocked(AppUtils2.getInstance().getApplication(), true);
        PowerManagerReflect.goToSleep(SystemClock.uptimeMillis());
        FindPhoneLog.logInfo("LockScreenHelper", "lock screen right now");
    }

    /**
     * Stores the temporary password, disables finger_simpinpuk and marks the lock only when there
     * is neither advanced lost mode nor an existing secure lock. The screen goes to sleep in every
     * case. Unlike setLockPassword, it never sets a password and never writes a result.
     */
    public static void lockScreenNow(CommandData data) {
        if (!LostModeUtil.isLostModeAdvanced() && !isSecureLockEnabled()) {
            saveTmpPassword(data);
            try {
                Settings.System.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "finger_simpinpuk","disable");
            } catch (Exception e) {
                FindPhoneLog.logInfo("LockScreenHelper", "set finger_simpinpuk fail: " + e.getMessage());
            }
            setFindPhoneLocked(AppUtils2.getInstance().getApplication(), true);
        }

        PowerManagerReflect.goToSleep(SystemClock.uptimeMillis());
    }

    /**
     * Reads the findphone_lock_screen_level metadata from the system UI package and falls back to
     * the keyguard package when that gives 0. An exception is logged and keeps the value reached
     * so far; if the first lookup throws, the keyguard package is not tried. A result of 0
     * therefore also covers a level that could not be read.
     */
    public static int getLostModeLevel() {
        int level = 0;

        try {
            Application application = AppUtils2.getInstance().getApplication();
            PackageManager packageManager = application.getPackageManager();
            level = packageManager.getApplicationInfo("com.android.systemui", 128).metaData.getInt("findphone_lock_screen_level");
            if (level == 0) {
                level = packageManager.getApplicationInfo("com.android.keyguard", 128).metaData.getInt("findphone_lock_screen_level");
            }
        } catch (Exception e) {
            FindPhoneLog.logError("LockScreenHelper", e.getMessage());
        }

        FindPhoneLog.logInfo("LockScreenHelper", "value: " + level);
        return level;
    }

    /**
     * Stores the encrypted password, salt and validity time only when the command carries them.
     * The lock time in milliseconds is recorded either way.
     */
    public static void saveTmpPassword(CommandData data) {
        TmpPasswordData tmpPasswordData = data.getTmpPasswordData();
        if (tmpPasswordData != null) {
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.ENCRYPTED_TMP_PASSWORD", tmpPasswordData.getEncryptedPassword());
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.SALT_VALUES", tmpPasswordData.getSaltValues());
            FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.VALID_TIME", tmpPasswordData.getValidTime());
        }

        FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.TIME_FOR_LOCK_SCREEN", System.currentTimeMillis());
    }

    /**
     * setPackage limits the broadcast to the system UI package.
     */
    public static void sendStatusBarLock() {
        Intent intent = new Intent("let.bbk.status.bar.lock.screen");
        intent.setPackage("com.android.systemui");
        AppUtils2.getInstance().getApplication().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Writes the lock flag in three places: the app settings, the system setting as 1 or 0 and,
     * when accounts are supported, the first account's user data. Unlocking also blanks the global
     * lost-mode number and message that LockScreenCommand stored. The method returns true even
     * when the account sync fails.
     */
    public static final boolean setFindPhoneLocked(Context context, boolean locked) {
        FindPhoneSetting.getInstance().setBoolean("FindPhoneLocked", locked);
        int value;
        if (locked) {
            value = 1;
        } else {
            Settings.Global.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "com.vivo.findphone.LostModeNumber", "");
            Settings.Global.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "com.vivo.findphone.LostModeMessage", "");
            value = 0;
        }

        Settings.System.putInt(context.getContentResolver(), "FindPhoneLocked", value);
        if (DeviceIdUtil.isAccountSupported()) {
            syncAccountLockState(context, locked);
        }

        return true;
    }

    /**
     * Only the first account of the type is updated. The method returns false when the lookup
     * throws or no account exists, and true after writing "yes" or "no".
     */
    public static final boolean syncAccountLockState(Context context, boolean locked) {
        AccountManager manager;
        Account[] accounts;
        try {
            manager = AccountManager.get(context);
            accounts = manager.getAccountsByType("BBKOnLineService");
        } catch (Exception e) {
            FindPhoneLog.logDebug("LockScreenHelper", e.getMessage());
            return false;
        }

        Account account = null;
        if (accounts.length > 0) {
            account = accounts[0];
        }

        if (account == null) {
            return false;
        } else {
            if (locked) {
                manager.setUserData(account, "FindPhoneLocked", "yes");
            } else {
                manager.setUserData(account, "FindPhoneLocked", "no");
            }

            return true;
        }
    }

    /**
     * Wakes the screen, clears every lock mark and re-enables finger_simpinpuk, then turns the
     * screen off again.
     */
    public static void unlockScreen() {
        wakeScreen();
        setFindPhoneLocked(AppUtils2.getInstance().getApplication(), false);
        try {
            Settings.System.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "finger_simpinpuk","enable");
        } catch (Exception e) {
            FindPhoneLog.logInfo("LockScreenHelper", "set finger_simpinpuk fail: " + e.getMessage());
        }
        FindPhoneLog.logInfo("LockScreenHelper", "unlock screen right now");
        PowerManagerReflect.goToSleep(SystemClock.uptimeMillis());
    }

    /**
     * Clears the lock marks and the stored number and message without waking the screen or
     * touching finger_simpinpuk.
     */
    public static void clearLockState() {
        setFindPhoneLocked(AppUtils2.getInstance().getApplication(), false);
    }
}
