/*
 * Schedules the "check_state" command on a main-thread handler, but only outside blocked time
 * windows and outside a minimum gap for some request sources. When the handler fires, it hands the
 * message bundle to LocalCommandDispatcher. Alongside this it keeps the shared find-phone
 * settings: per-command IDs, the authorization flags, and a net-change flag that clears itself
 * after a timeout. It can also delete the external ".findphone" directory. Most state lives in
 * FindPhoneSetting or in public static fields shared by all callers.
 */
package app.command;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LoopPlayState;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import app.log.FindPhoneLog;
import app.report.VivoDataReportWrap;
import app.account.VersionUpgradeManager;
import command2.LocalCommandDispatcher;
import presenter.PresenterParams;
import com.vivo.findphone.data.CommandData;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public abstract class CommonHelper {
    public static boolean enabled = false;
    private static final String TAG = "CommonHelper";
    /**
     * Read once when the class loads; an empty or other value makes both solution flags false.
     */
    public static final String productSolution = DeviceIdUtil.getSystemProperty("ro.vivo.product.solution", "");
    public static final boolean isMtkSolution = "MTK".equals(productSolution);
    public static final boolean isQcomSolution = "QCOM".equals(productSolution);
    /**
     * Only used for the net-change timeout, and setNetChangeDoing(false) clears every callback and
     * message posted to it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handles only what == 1. When mobile data is off and there is no network, the message is
     * dropped without being rescheduled.
     */
    public static final Handler checkStateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!NetworkControlUtils.isGprsOpened() && NetUtils.isDisconnected()) {
                FindPhoneLog.logDebug(TAG, "3G is closed and there is no net, do not check state");
                return;
            } else {
                FindPhoneLog.logInfo(TAG, "begin execute check state command!");
            }

            int msgType = msg.what;
            switch (msgType) {
                case 1:
                    CommandData commandData = new CommandData();
                    commandData.setCommand("check_state");
                    // Passes on the bundle built in sendCheckStateMessage
                    // (isCheckStateForSmsFailed, reqSource).
                    commandData.setData(msg.getData());
                    LocalCommandDispatcher.dispatch(commandData);
                    return;
                default:
                    return;
            }
        }
    };
    public static int retryCount = 0;
    public static boolean netChangeDoing = false;

    /**
     * Safety reset so the net-change flag cannot stay set for more than 120 s after it was raised.
     */
    public static final Runnable netChangeTimeout = new Runnable() {
        @Override
        public void run() {
            boolean netChangeDoing = isNetChangeDoing();
            FindPhoneLog.logInfo(TAG, "time out netChangeDoing " + netChangeDoing);
            if (netChangeDoing) {
                setNetChangeDoing(false);
            }
        }
    };

    /**
     * Key is the prefix plus the command name. getCommandId reads it back with default 0, and
     * resetCommandIds writes 0 for its fixed list.
     */
    public static void setCommandId(String command, long commandId) {
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.COMMAND_ID" + command, commandId);
    }

    /**
     * Writes only when AuthState reports authorized and at least one of the four flags is still
     * false. All four are then set true in a single commit before the IoT flag, so partial states
     * are filled in together.
     */
    public static void grantAuthorization() {
        boolean authorizationState = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false);
        boolean shareLocationAuthorizationState = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
        boolean iotFindAuthorizationKey = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false);
        boolean iotFindIphoneState = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", false);
        if (AuthState.isAuthorized()) {
            SharedPreferences.Editor editor = FindPhoneSetting.getInstance().edit();
            if (!authorizationState || !shareLocationAuthorizationState
                    || !iotFindAuthorizationKey || !iotFindIphoneState) {
                editor.putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
                editor.putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
                editor.putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
                editor.putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
                FindPhoneSetting.getInstance().commitEditor(editor);
                FindPhoneSetting.getInstance().setIotFunctionAuthorized(true);
            }
        }
    }

    /**
     * Returns false when external storage is not mounted. It deletes files first, then
     * subdirectories, then the root, and returns true only if every step succeeds or the directory
     * is already absent. Directories whose path contains ".thumnail" are not descended into, so a
     * non-empty one cannot be deleted and the result is false.
     */
    public static boolean cleanFindPhonePath() {
        FindPhoneLog.logDebug(TAG, "cleanFindPhonePath");
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        String dir_path = Environment.getExternalStorageDirectory().getPath() + "/.findphone/";
        boolean flag = false;
        File file = new File(dir_path);
        if (file.exists()) {
            boolean deleteFiles = deleteDirectoryFiles(dir_path);
            boolean deleteDirs = deleteSubDirectories(file);
            if (file.delete() && deleteFiles && deleteDirs) {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;

    }

    public static void resetCommandIds() {
        // Seventeen command names; any command not in this list keeps its stored ID.
        for (String key : new String[]{"location", "ring", "lock", "backup",
                "clean", "lostMode", "unlock", "updateMessage",
                "simLock", "updatePin", "simState",
                "remoteClose", "preRemoteOpen", "remoteOpen",
                "onlineRemind", "lockScreenReport", "lockScreenVerify"}) {
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.COMMAND_ID" + key, 0L);
        }
    }

    public static void closeFindPhone(PresenterParams callback) {
        FindPhoneLog.logInfo(TAG, "closeFindPhone!");
        CommandData commandData = new CommandData();
        commandData.setCommand("c");
        commandData.setCommandCallback(callback);
        LocalCommandDispatcher.dispatch(commandData);
    }

    public static void closeFindPhoneForOpenid(PresenterParams callback, String openId) {
        FindPhoneLog.logInfo(TAG, "closeFindPhone set openid!");
        CommandData commandData = new CommandData();
        commandData.setOpenid(openId);
        commandData.setCommand("c");
        commandData.setCommandCallback(callback);
        LocalCommandDispatcher.dispatch(commandData);
    }

    /**
     * Forbidden when within 10 minutes of a configured avoid hour, or inside the configured hour
     * range.
     */
    public static boolean isTimeServerForbidden() {
        boolean inAvoidHours = isInAvoidHours(DefaultSetHelper.getInstance().getAvoidWifiChangedTimeList(),
                10);
        boolean inTimeZone = isInTimeZone(DefaultSetHelper.getInstance().getAvoidWifiChangedTimeRange());
        boolean currentTimeServerForbidden = inAvoidHours || inTimeZone;
        FindPhoneLog.logInfo(TAG, "currentTimeServerForbidden : " + currentTimeServerForbidden);
        return currentTimeServerForbidden;
    }

    /**
     * Every collected file is still attempted after a failure, because delete() runs before flag
     * is checked. Once flag is false it stays false. An exception is logged, and the flag as it
     * stood is returned.
     */
    public static boolean deleteDirectoryFiles(String path) {
        ArrayList fileList = new ArrayList();
        boolean flag = true;
        try {
            collectFiles(fileList, path);
            for (int i = 0; i < fileList.size(); i++) {
                if (!(((File) fileList.get(i)).delete() && flag)) {
                    flag = false;
                }
            }
        } catch (Exception ex) {
            FindPhoneLog.logError(TAG, ex.getMessage());
        }
        return flag;
    }

    /**
     * Recurses depth-first and deletes only directories, after the files have already been removed
     * by deleteDirectoryFiles.
     */
    private static boolean deleteSubDirectories(File dir) {
        boolean flag = true;
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                boolean childDeleted = f.getAbsolutePath().contains(".thumnail") || deleteSubDirectories(f);
                if (!(f.delete() && childDeleted)) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Uniform over 30 to 89 seconds inclusive.
     */
    public static int randomDelaySeconds() {
        return new Random().nextInt(60) + 30;
    }

    /**
     * Depth-first walk that appends regular files only. An unreadable or missing path leaves the
     * list unchanged.
     */
    public static void collectFiles(ArrayList arrayList, String path) {
        File toFile = new File(path);
        File[] files = toFile.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                arrayList.add(files[i]);
            } else if (!files[i].getAbsolutePath().contains(".thumnail")) {
                collectFiles(arrayList, files[i].getAbsolutePath());
            }
        }
    }

    public static long getCommandId(String key) {
        return FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.COMMAND_ID" + key, 0L);
    }

    public static boolean hasCheckStateMessage() {
        return checkStateHandler != null && checkStateHandler.hasMessages(1);
    }

    /**
     * Hours are matched as unpadded strings such as "9" or "14". range must be 0 to 30, otherwise
     * the result is false. Example with list ["14"] and range 10: 14:05 matches because minute 5 ≤
     * 10, and 13:52 matches because the next hour is 14 and 52 ≥ 50.
     */
    public static boolean isInAvoidHours(List<String> arrayList, int range) {
        if (range < 0) {
            FindPhoneLog.logDebug(TAG, "range can not below 0");
            return false;
        } else if (range > 30) {
            FindPhoneLog.logDebug(TAG, "range can not over 30");
            return false;
        } else if (arrayList == null || arrayList.size() == 0) {
            FindPhoneLog.logDebug(TAG, "there is not need avoid hours");
            return false;
        } else {
            boolean isInRange = false;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            boolean preHour = false;
            if (hour < 23) {
                preHour = true;
            }
            // At 23:xx the next hour wraps to 0, so 23:55 checks "0".
            int tempHour = preHour ? hour + 1 : 0;

            if (arrayList.contains(hour + "") && minute <= range) {
                isInRange = true;
            }

            if (arrayList.contains(tempHour + "") && minute >= (60 - range)) {
                isInRange = true;
            }

            FindPhoneLog.logDebug(TAG, "isInRange : " + isInRange);
            return isInRange;
        }
    }

    /**
     * Expects "start-end" in whole hours, where start is inclusive and end is exclusive. Examples:
     * "9-18" is true from 9:00 to 17:59. "22-0" is true for hours 22 and 23, because end 0 means
     * until midnight. "20-6" is false, because start is greater than end. Non-numeric parts throw,
     * are caught, and give false.
     */
    public static boolean isInTimeZone(String timeRanges) {
        boolean isInTimeZone = false;
        if (timeRanges == null || timeRanges.length() == 0 || !timeRanges.contains("-")) {
            FindPhoneLog.logDebug(TAG, "data is not available");
            return false;
        } else if (timeRanges.indexOf("-") == 0) {
            FindPhoneLog.logDebug(TAG, "there is no starttime");
            return false;
        } else if (timeRanges.indexOf("-") + 1 == timeRanges.length()) {
            FindPhoneLog.logDebug(TAG, "there is no endtime");
            return false;
        } else {
            try {
                String firstHour = timeRanges.substring(0, timeRanges.indexOf("-"));
                String secondHour = timeRanges.substring(timeRanges.indexOf("-") + 1);
                FindPhoneLog.logDebug(TAG, "firsttime：" + firstHour + " secondtime：" + secondHour);
                int first = Integer.valueOf(firstHour);
                int second = Integer.valueOf(secondHour);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= first) {
                    if (second == 0) {
                        isInTimeZone = true;
                    } else if (first > second) {
                        FindPhoneLog.logDebug(TAG, "startHour is bigger than endHour");
                        return false;
                    } else if (hour < second) {
                        isInTimeZone = true;
                    }
                }
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "time formatter error");
            }
            FindPhoneLog.logDebug(TAG, "isInZone : " + isInTimeZone);
            return isInTimeZone;
        }
    }

    /**
     * Only sources 1 and 10 are rate-limited. The absolute difference means a stored timestamp in
     * the future also blocks. This method only reads the timestamp.
     */
    public static boolean isCheckStateIntercepted(int reqSource) {
        if (reqSource == 1 || reqSource == 10) {
            long checkTimestamp = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0L);
            if (Math.abs(System.currentTimeMillis() - checkTimestamp) < DefaultSetHelper.getInstance().getCheckStateTimeGap()) {
                FindPhoneLog.logWarn(TAG, "check state command has execute in time gap, return");
                return true;
            }
        }
        return false;
    }

    public static boolean isNetChangeDoing() {
        return netChangeDoing;
    }

    /**
     * Versions from 26 to 4099 are neither new nor old.
     */
    public static boolean isNewSystem() {
        return AccountUtil.getBbkAccountVersionCode() >= 4100;
    }

    public static boolean isOldSystem() {
        return AccountUtil.getBbkAccountVersionCode() <= 25;
    }

    /**
     * True during the first 10 s and the last 10 s of every hour, for example 14:00:05 or
     * 14:59:55.
     */
    public static boolean isNearMinuteBoundary() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (minute == 0) {
            return second <= 10;
        } else if (minute == 59) {
            return second >= 50;
        } else {
            return false;
        }
    }

    public static boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Covers 00:00 to 00:20 and 23:40 to 23:59. The value 1440 is never reached.
        return (0 <= minuteOfDay && minuteOfDay <= 20) || (1420 <= minuteOfDay && minuteOfDay <= 1440);
    }

    public static void removeCheckStateMessage() {
        if (checkStateHandler != null && checkStateHandler.hasMessages(1)) {
            FindPhoneLog.logWarn(TAG, "removeCheckStateMsg");
            checkStateHandler.removeMessages(1);
        }
    }

    /**
     * Time gates are checked first, so a blocked call leaves any pending message in place.
     * Otherwise any pending message is removed, so at most one check is queued. delayTime is in
     * milliseconds.
     */
    public static void sendCheckStateMessage(int delayTime, boolean isSmsFailed, int reqSource) {
        if (isNightTime() || isNearMinuteBoundary() || isTimeServerForbidden()) {
            FindPhoneLog.logWarn(TAG, "time is not allow to check!");
            return;
        }
        if (checkStateHandler == null) {
            return;
        }
        FindPhoneLog.logInfo(TAG, "sendCheckStateMsgDelay, delayTime: " + delayTime + "  isSmsFailed: " + isSmsFailed);
        checkStateHandler.removeMessages(1);
        Message message = Message.obtain();
        int msgType = 1;
        message.what = msgType;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCheckStateForSmsFailed", isSmsFailed);
        bundle.putInt("reqSource", reqSource);
        message.setData(bundle);
        if (delayTime > 0) {
            checkStateHandler.sendMessageDelayed(message, delayTime);
        } else {
            checkStateHandler.sendMessage(message);
        }
    }

    /**
     * Immediate send, skipping the interception check that sendCheckStateWithRandomDelay applies.
     */
    public static void sendCheckStateForSmsFailed(int reqSource) {
        sendCheckStateMessage(0, true, reqSource);
    }

    public static void sendCheckStateWithRandomDelay(int reqSource) {
        if (isCheckStateIntercepted(reqSource)) {
            FindPhoneLog.logWarn(TAG, "sendCheckStateMsg is INTERCEPTED!!!");
            return;
        }
        // Delay is 30 to 89 s, or a fixed 10 s when loop play is enabled. Example: 45 becomes
        // 45000 ms.
        int randomDelaySeconds = randomDelaySeconds();
        if (LoopPlayState.isLoopPlayEnabled()) {
            randomDelaySeconds = 10;
        }
        sendCheckStateMessage(randomDelaySeconds * 1000, false, reqSource);
    }

    /**
     * Sets every authorization flag unconditionally, unlike grantAuthorization, then starts
     * reporting, schedules a check and starts the upgrade helper. Source 6 is not one of the
     * intercepted sources, so the check is only subject to the time gates.
     */
    public static void completeAuthorization() {
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().setIotFunctionAuthorized(true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY", true);
        VivoDataReportWrap.init(AppUtils2.getInstance()
                .getApplication());
        sendCheckStateWithRandomDelay(6);
        VersionUpgradeManager.initUpgradeHelper(AppUtils2.getInstance()
                .getApplication());

        LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication())
                .sendBroadcast(new Intent("com.vivo.findphone.notice.allowShareLocationAuthorization"));
        // Sensitive flag value 2 is passed to the HTTP DNS service as is.
        ConfigOptions configOption = new ConfigOptions
                .Builder()
                .setSensitiveFlag(2)
                .build();
        HttpDnsService.updateConfigOptions(configOption);
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * Each true call posts another 120 s timeout, and the earliest one to fire clears the flag. A
     * false call removes all pending callbacks and messages on mainHandler, including those
     * timeouts.
     */
    public static void setNetChangeDoing(boolean b) {
        netChangeDoing = b;
        FindPhoneLog.logDebug(TAG, "mIsNetChangeDoing " + CommonHelper.netChangeDoing);
        if (b) {
            mainHandler.postDelayed(netChangeTimeout, 120000);
        } else {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
