/*
 * Checks a locally stored temporary password and rate-limits those checks. verifyTmpPassword
 * rejects the attempt when the stored validity time is missing or has passed, then calls
 * passFrequencyCheck, and only then compares the entered password by PBKDF2 against the stored
 * hash and salt. passFrequencyCheck enforces a minimum gap between accepted checks and a daily
 * count, keeping its last time, day and count in FindPhoneSetting. resetFrequencyCount zeroes that
 * count.
 */
package app.account;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;

import java.util.Calendar;

import vivo.util.VLog;

public abstract class TmpPwdController {
    /**
     * Returns false without recording anything when the gap since the last accepted check is under
     * getTmpPwdCheckDur ms, or when today's count has reached getTmpPwdCheckCount. Example: last
     * time 10000, duration 5000 and now 13000 give a gap of 3000, so it fails. Math.abs also
     * blocks a clock that moved backwards.
     */
    public static boolean passFrequencyCheck() {
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_TIME", 0L)) < DefaultSetHelper.getInstance().getTmpPwdCheckDur()) {
            VLog.i("TmpPwdController", "last check time is less than :" + DefaultSetHelper.getInstance().getTmpPwdCheckDur() + " ms");
            return false;
        }
        // Calendar field 6 is DAY_OF_YEAR. A stored day that differs starts a new count at 1.
        int dayOfYear = Calendar.getInstance().get(6);
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_DAY", 0) == dayOfYear) {
            int count = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_COUNT", 0);
            if (count >= DefaultSetHelper.getInstance().getTmpPwdCheckCount()) {
                VLog.i("TmpPwdController", "today check time has more than " + DefaultSetHelper.getInstance().getTmpPwdCheckCount());
                return false;
            }
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_COUNT", count + 1);
        } else {
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_DAY", dayOfYear);
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_COUNT", 1);
        }
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_TIME", currentTimeMillis);
        VLog.i("TmpPwdController", "PASS by Frequency check!");
        return true;
    }

    public static void resetFrequencyCount() {
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.TMP_PWD_LAST_FREQUENCY_CHECK_COUNT", 0);
    }

    /**
     * The frequency check runs before the password comparison, so every attempt that reaches it
     * uses up a slot whether the password is right or not.
     */
    public static boolean verifyTmpPassword(String password) {
        long timeForLockScreen = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.TIME_FOR_LOCK_SCREEN", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        String validTime = SecurityEncryptUtil.decryptResponse(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.VALID_TIME", ""));
        VLog.w("TmpPwdController", "currentTime: " + currentTimeMillis + " timeForLockScreen: " + timeForLockScreen + " validTime: " + validTime);
        if (TextUtils.isEmpty(validTime)) {
            VLog.w("TmpPwdController", "tmp password valid time is null!");
            LogManager.log("\u672c\u5730\u5bc6\u7801\u65e0\u6709\u6548\u671f");
            return false;
        }
        // Valid until the decrypted time plus the stored lock-screen time. A non-numeric value
        // makes Long.parseLong throw out of this method.
        if (currentTimeMillis > Long.parseLong(validTime) + timeForLockScreen) {
            VLog.w("TmpPwdController", "tmp password timeout invalid!");
            LogManager.log("\u672c\u5730\u5bc6\u7801\u8fc7\u671f");
            return false;
        }
        if (!passFrequencyCheck()) {
            VLog.w("TmpPwdController", "tmp password frequency not pass!");
            LogManager.log("\u672c\u5730\u5bc6\u7801\u9a8c\u8bc1\u9891\u63a7");
            return false;
        }
        String encryptedPassword = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.ENCRYPTED_TMP_PASSWORD", "");
        if (!TextUtils.isEmpty(encryptedPassword)) {
            encryptedPassword = SecurityEncryptUtil.decryptResponse(encryptedPassword);
        }
        String salt = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SALT_VALUES", "");
        if (!TextUtils.isEmpty(salt)) {
            salt = SecurityEncryptUtil.decryptResponse(salt);
        }
        // An empty password or eMMC id fails, so the hash is never checked without both parts.
        String emmcId = SystemIdUtils.getEmmcId();
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(emmcId)) {
            VLog.i("TmpPwdController", "begin PBKDF2 verify tmp password!");
            // The stored hash covers the password followed by the device's eMMC id
            return SecurityEncryptUtil.verifyPbkdf2(encryptedPassword, salt, password.concat(emmcId));
        }
        VLog.e("TmpPwdController", "user password or emmcid is null!");
        LogManager.log("\u672c\u5730\u5bc6\u7801\u9a8c\u8bc1\u6570\u636e\u975e\u6cd5");
        return false;
    }
}
