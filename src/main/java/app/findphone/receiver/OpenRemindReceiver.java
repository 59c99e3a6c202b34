/*
 * Reacts to connectivity and SIM actions by switching find phone off when the account is logged
 * out and by reminding the user, through a notification, to bind an email. onReceive stores the
 * context and settings in fields and stops under CTS, an open PushActivity, disabled device policy
 * or a host-user value of -1. Otherwise it passes the action to handleNetworkChange. The
 * reminder's count and last-shown time persist in FindPhoneSetting and limit how often and how
 * many times it appears.
 */
package app.findphone.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LockUtil;

import app.callback.ContextIntentHandler;
import app.command.BindEmailHelper;
import app.command.CommonHelper;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.NotLevitateNotification;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;

/**
 * 按照客户端周期检查是否需要弹出开启通知的逻辑
 *
 */
public class OpenRemindReceiver implements ContextIntentHandler {

    /**
     * In-memory copies of the persisted reminder count and last reminder time;
     * checkBindEmailNotice reloads both on every call.
     */
    public long noticeFlagTime = 0;
    public int noticeCount = 0;
    public int maxNoticeCount;
    public long noticeIntervalMillis;
    /**
     * Both are assigned only in onReceive, so the other methods depend on onReceive having run
     * first.
     */
    public Context mContext;
    public FindPhoneSetting preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        FindPhoneLog.logInfo("OpenRemindReceiverHelper", "action : " + action);
        preferences = FindPhoneSetting.getInstance();
        String readCTSTestLabel = "yes";
        // A property reading yes ends processing; a missing property defaults to no.
        if (readCTSTestLabel.equals(DeviceIdUtil.getSystemProperty("persist.vivo.cts.adb.enable", "no"))) {
            FindPhoneLog.logInfo("OpenRemindReceiverHelper", "cts test return");
            return;
        }

        if (isPushActivityOpen()) {
            FindPhoneLog.logInfo("OpenRemindReceiverHelper", "open activity exist in stack");
            return;
        }

        if (!DevicePolicyChecker.getInstance().isEnabled()) {
            FindPhoneLog.logInfo("OpenRemindReceiverHelper", "isLimitRights is false return");
            return;
        }

        boolean isLoginSwitchChangedOrHostUser = isHostUserUnset();

        if (!isLoginSwitchChangedOrHostUser) {
            handleNetworkChange(action);
        }
    }

    /**
     * Strictly greater: with gap 6 and flag time 4, now 10 gives delta 6 and returns false, while
     * now 11 returns true.
     */
    public final boolean isGapElapsed(long now, long gap, long flagTime) {
        long deltaTime = now - flagTime;
        if (deltaTime > gap) {
            FindPhoneLog.logDebug("OpenRemindReceiverHelper", "check gap time return true");
            return true;
        } else {
            FindPhoneLog.logInfo("OpenRemindReceiverHelper", "check gap time return false");
            return false;
        }
    }

    /**
     * Returns true at most once per 86400000 ms (one day), storing the time on each pass;
     * elapsedRealtime restarts after a reboot, and Math.abs keeps the difference positive.
     */
    public final boolean isAccountRemoveTestTimeValid() {
        boolean isValid = false;
        try {
            long currentTime = SystemClock.elapsedRealtime();
            long lastTestTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.account_remove_test", 0L);
            long duration = Math.abs(currentTime - lastTestTime);
            if (duration >= 86400000L) {
                isValid = true;
                FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.account_remove_test", currentTime);
            }
        } catch (Exception e) {
            FindPhoneLog.logError("OpenRemindReceiverHelper", "isAccountRemoveTestTimeValid e : " + e);
        }
        FindPhoneLog.logInfo("OpenRemindReceiverHelper", "isAccountRemoveTestTimeValid isValid : " + isValid);
        return isValid;
    }

    /**
     * 当PushActivity正在展示时不弹出吊起查找手机功能的提示。
     */
    public final boolean isPushActivityOpen() {
        return ActivityStack.getInstance().containsActivityNamed(".PushActivity");
    }

    public final boolean isHostUserUnset() {
        return preferences.getInt("com.vivo.findphone.spkey.isHostUser", 0) == -1;
    }

    public final void checkBindEmailNotice() {
        if (!CommonHelper.isNewSystem()) {
            return;
        }
        maxNoticeCount =  DefaultSetHelper.getInstance().getBindEmailCount();
        // The cast applies to the day count before multiplying, so the product is a long; in int
        // arithmetic, 25 days (2,160,000,000 ms) would overflow.
        noticeIntervalMillis = (long) DefaultSetHelper.getInstance().getBindEmailGap() * 24 * 60 * 60 * 1000;
        noticeCount = preferences.getInt("com.vivo.findphone.spkey.bindEmailNoticeCount", 0);
        noticeFlagTime = preferences.getLong("com.vivo.findphone.spkey.bindEmailNoticeFlagTime", 0);
        if (noticeCount >= maxNoticeCount) {
            FindPhoneLog.logDebug("OpenRemindReceiverHelper", "no need show notice");
            return;
        }
        long now = System.currentTimeMillis();
        // On the first run the clock starts now, so the first reminder waits a full gap.
        if (noticeFlagTime == 0) {
            noticeFlagTime = now;
            preferences.putLong("com.vivo.findphone.spkey.bindEmailNoticeFlagTime", now);
        }
        FindPhoneLog.logDebug("OpenRemindReceiverHelper", "standard gap is " + noticeIntervalMillis + "flag time is " + noticeFlagTime);
        boolean isTimeToRemind = isGapElapsed(now, noticeIntervalMillis, noticeFlagTime);
        if (isTimeToRemind) {
            // The flag time moves before the asynchronous request, so broadcasts within the next
            // gap start no new request, whatever the result.
            noticeFlagTime = now;
            preferences.putLong("com.vivo.findphone.spkey.bindEmailNoticeFlagTime", now);
            BindEmailHelper.getInstance().requestEmailInfo(mContext, new ResultCallback() {

                @Override
                public void onResult(int result) {
                    // Result 1 pins the count at the maximum int, so the limit check at the top
                    // returns from then on.
                    if (result == 1) {
                        noticeCount = Integer.MAX_VALUE;
                        preferences.putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", noticeCount);
                    } else if (result == 0) {
                        BaseNotification bindNotification = new NotLevitateNotification(1);
                        Intent positiveIntent = new Intent();
                        positiveIntent.setAction("com.evmerel.account.ACCOUNT_INFO");
                        positiveIntent.setPackage("com.evmerel.account");
                        PendingIntent positivePendingIntent = PendingIntent.getActivity(
                                AppUtils2.getInstance().getContext(), 0, positiveIntent, PendingIntent.FLAG_IMMUTABLE);
                        bindNotification.showWithContentIntent(positivePendingIntent);

                        noticeCount++;
                        preferences.putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", noticeCount);
                        FindPhoneLog.logDebug("OpenRemindReceiverHelper", "bind email count is " + noticeCount + " flag time is " + noticeFlagTime);
                    } else {
                        // Other results only log; because the flag time has already moved, the
                        // next try waits another gap.
                        FindPhoneLog.logDebug("OpenRemindReceiverHelper", "unknown problem");
                    }
                }
            });

        } else {
            FindPhoneLog.logDebug("OpenRemindReceiverHelper", "Time has not arrived");
        }
    }

    public final void handleNetworkChange(String action) {
        // The logged-out check is posted to a background thread and not awaited, so
        // isFindPhoneOpened may still read the value from before that check.
        if ("com.evmerel.cloud.action.CONNECTIVITY_CHANGE".equals(action)
                || "com.evmerel.cloud.action.SIM_STATE_CHANGED".equals(action)) {
            FindPhoneLog.logInfo("OpenRemindReceiverHelper", " network changed for email or dialog");
            clearLoginDataIfLoggedOut();
            if (preferences.isFindPhoneOpened()) {
                checkBindEmailNotice();
            }
        }
    }

    public final void clearLoginDataIfLoggedOut() {
        // Because && short-circuits, the daily throttle is consumed only while the user key is
        // unlocked.
        if (LockUtil.isUserKeyUnlocked(mContext) && isAccountRemoveTestTimeValid()) {
            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!AccountUtil.isLoggedIn()) {
                            FindPhoneLog.logInfo("OpenRemindReceiverHelper", "isLogin false clear data");
                            FindPhoneSetting.getInstance().setFindPhoneOpened(false);
                        }
                    } catch (Exception e) {
                        FindPhoneLog.logError("OpenRemindReceiverHelper", "isLogin false clear data e : " + e);
                    }
                }
            });
        }
    }

    public interface ResultCallback {

        void onResult(int result);
    }

}
