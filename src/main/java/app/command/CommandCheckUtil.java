/*
 * Runs gatekeeping checks on each incoming remote command before it executes. Each check returns
 * true to let the command go on, or false after reporting a result status through
 * reportCommandResult. The statuses are "3" for login and state checks, "1" for a device id
 * mismatch and "2" for a stale or repeated command id. When checkCommandAllowed refuses, it also
 * writes an exec code into the caller's map under "execMsg". Command ids are tracked per command
 * name in CommonHelper, and getLastCommandId and saveCommandId must keep the same grouping so
 * reads and writes hit the same counter.
 */
package app.command;

import android.text.TextUtils;

import app.reflect.LockScreenReflect;
import app.report.Reporter;
import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.MD5Util;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.UserIdUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;

import app.log.FindPhoneLog;

import java.util.Map;

public abstract class CommandCheckUtil {

    private static final String TAG = "CommandCheckUtil";

    public static boolean checkLoginState(String resource, CommandData commandData) {
        boolean accountLogin = com.vivo.findphone.baselibrary.utils.AccountUtil.isLoggedIn();
        // The command passes when an account is logged in or the device is in boot guard; it is
        // dropped only when both are false.
        if (!accountLogin && !AuthState.isInBootGuard()) {
            FindPhoneLog.logWarn(TAG, "account not login, drop it!");
            reportCommandResult(resource, commandData, "3");
            return false;
        }
        return true;
    }

    public static boolean checkCommandAllowed(String resource, CommandData commandData, Map execDatas) {
        if ("updateMessage".equalsIgnoreCase(commandData.getCommand())) {
            // updateMessage is refused unless ENTRY_LOST_MODE is set. When the flag is set, the
            // method does not return here, so the command continues through the switch-state
            // checks below.
            boolean isEntryLostMode = FindPhoneSetting.getInstance()
                    .getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false);
            if (!isEntryLostMode) {
                FindPhoneLog.logError(TAG, "received update message command but not entry lost mode, do not execute!");
                LogManager.log("收到更新留言指令，但是本地未进入丢失模式！");
                // Each refusal puts a formatted exec code under "execMsg", overwriting any earlier
                // value in the map, before reporting status 3.
                execDatas.put("execMsg", CommandResultUtil.formatExecResult(10011, ""));
                reportCommandResult(resource, commandData, "3");
                return false;
            }
        }

        // Remote open commands are decided in this block and return before the switch-state
        // checks. They need the host user, device policy enabled, the find-phone switch off and a
        // secure lock screen. The checks run in that order, so the first failure's code is the one
        // reported.
        if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand())
                || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
            if (!UserIdUtil.isHostUser()) {
                FindPhoneLog.logInfo(TAG, "remote open command series, but not master user!");
                LogManager.log("收到远程开启系列指令，但是当前用户非主用户！");
                execDatas.put("execMsg", CommandResultUtil.formatExecResult(10017, ""));
                reportCommandResult(resource, commandData, "3");
                return false;
            }

            if (!DevicePolicyChecker.getInstance().isEnabled()) {
                FindPhoneLog.logInfo(TAG, "remote open command series, but device limited!");
                LogManager.log("收到远程开启系列指令，但是本机是限制机！");
                execDatas.put("execMsg", CommandResultUtil.formatExecResult(10018, ""));
                reportCommandResult(resource, commandData, "3");
                return false;
            }

            // This is the reverse of the later checks: here an already open switch refuses the
            // command, with 10010.
            if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                FindPhoneLog.logInfo(TAG, "remote open command series, but find phone is opened, do not execute!");
                LogManager.log("收到远程开启系列指令，但是本地查找开关已开启！");
                execDatas.put("execMsg", CommandResultUtil.formatExecResult(10010, ""));
                reportCommandResult(resource, commandData, "3");
                return false;
            }

            if (!LockScreenReflect.isSecureOrigin()) {
                FindPhoneLog.logInfo(TAG, "remote open command series, but find phone is opened, do not execute!");
                LogManager.log("收到远程开启系列指令，但是本地未设置锁屏密码！");
                execDatas.put("execMsg", CommandResultUtil.formatExecResult(10016, ""));
                reportCommandResult(resource, commandData, "3");
                return false;
            }

            FindPhoneLog.logInfo(TAG, "remote open command series, check pass, allow execute!");
            return true;
        }

        // With the switch on, every command passes except lockScreenVerify and lockScreenReport.
        // Those two repeat the host user, policy and lock screen checks of the remote open series.
        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            FindPhoneLog.logInfo(TAG, "find phone is opened， allow execute!");

            if ("lockScreenVerify".equalsIgnoreCase(commandData.getCommand())
                    || "lockScreenReport".equalsIgnoreCase(commandData.getCommand())) {
                if (!UserIdUtil.isHostUser()) {
                    FindPhoneLog.logInfo(TAG, "lock screen verify command series, but not master user!");
                    LogManager.log("收到锁屏密码校验系列指令，但是当前用户非主用户！");
                    execDatas.put("execMsg", CommandResultUtil.formatExecResult(10017, ""));
                    reportCommandResult(resource, commandData, "3");
                    return false;
                }

                if (!DevicePolicyChecker.getInstance().isEnabled()) {
                    FindPhoneLog.logInfo(TAG, "lock screen verify command series, but device limited!");
                    LogManager.log("收到锁屏密码校验系列指令，但是本机是限制机！");
                    execDatas.put("execMsg", CommandResultUtil.formatExecResult(10018, ""));
                    reportCommandResult(resource, commandData, "3");
                    return false;
                }
                if (!LockScreenReflect.isSecureOrigin()) {
                    FindPhoneLog.logInfo(TAG, "lock screen verify command series, but find phone is opened, do not execute!");
                    LogManager.log("收到锁屏密码校验系列指令，但是本地未设置锁屏密码！");
                    execDatas.put("execMsg", CommandResultUtil.formatExecResult(10016, ""));
                    reportCommandResult(resource, commandData, "3");
                    return false;
                }

                FindPhoneLog.logInfo(TAG, "lock screen verify command series, check pass, allow execute!");
            }
        } else {
            // With the switch off, only three cases pass: a location command inside the special
            // state window, unlock, or location while in boot guard.
            boolean isSpecialState = FindPhoneSetting.getInstance()
                    .getBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", false);

            // A location command in special state is decided here alone. Once the window has run
            // out it is refused, even where boot guard would have allowed it.
            if (isSpecialState && "location".equalsIgnoreCase(commandData.getCommand())) {
                long stateTimeStamp = FindPhoneSetting.getInstance()
                        .getLong("com.vivo.findphone.spkey.SPECIAL_STATE_TIMESTAMP", 0L);
                long specialStateDuration = FindPhoneSetting.getInstance()
                        .getLong("com.vivo.findphone.spkey.SPECIAL_STATE_DURATION", 0L);
                long currTime = System.currentTimeMillis();
                // The time since SPECIAL_STATE_TIMESTAMP, a currentTimeMillis difference, is
                // compared directly with SPECIAL_STATE_DURATION. With both unset (0), any current
                // time exceeds 0 and the command is refused; an elapsed time equal to the duration
                // still passes.
                if (currTime - stateTimeStamp > specialStateDuration) {
                    FindPhoneLog.logInfo(TAG, "in Special state, but exceeds days");
                    LogManager.log("本地查找开关为关闭，收到定位指令但是过了7天有效期！");
                    execDatas.put("execMsg", CommandResultUtil.formatExecResult(10012, ""));
                    reportCommandResult(resource, commandData, "3");
                    return false;
                }

                FindPhoneLog.logInfo(TAG, "in Special state go on");
            } else if ("unlock".equalsIgnoreCase(commandData.getCommand())) {
                FindPhoneLog.logInfo(TAG, "is unlock command, continue execute command!");
                LogManager.log("解锁指令，允许执行！");
            } else {
                // In boot guard only location passes, and every other command gets 10019.
                if (AuthState.isInBootGuard()) {
                    if ("location".equalsIgnoreCase(commandData.getCommand())) {
                        FindPhoneLog.logInfo(TAG, "in boot gard page, allow location command execute!");
                    } else {
                        FindPhoneLog.logWarn(TAG, "in boot gard page, not allow other command execute!");
                        execDatas.put("execMsg", CommandResultUtil.formatExecResult(10019, ""));
                        reportCommandResult(resource, commandData, "3");
                        return false;
                    }
                } else {
                    FindPhoneLog.logError(TAG, "find phone is closed,no need to execute command!");
                    LogManager.log("收到指令，但是本地查找开关为关闭！");
                    execDatas.put("execMsg", CommandResultUtil.formatExecResult(10013, ""));
                    reportCommandResult(resource, commandData, "3");
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkEmmcid(String resource, CommandData commandData) {
        // The id from SystemIdUtils.getEmmcId is passed through MD5Util.md5Half before comparison.
        // TextUtils.equals treats two nulls as equal and a null against a value as unequal.
        if (!TextUtils.equals(MD5Util.md5Half(SystemIdUtils.getEmmcId()), commandData.getEmmcid())) {
            FindPhoneLog.logWarn(TAG, "Emmcid not equal, drop it!");
            reportCommandResult(resource, commandData, "1");
            return false;
        }
        return true;
    }

    public static boolean checkCommandId(String resource, CommandData commandData) {
        try {
            // If the id string does not parse as an int, the error is only logged, and the
            // comparison below uses whatever commandID the object already held.
            commandData.setCommandID(Integer.parseInt(commandData.getCommandIDString()));
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        long lastCommandId = getLastCommandId(commandData);

        FindPhoneLog.logInfo(TAG, "lastCommandID: " + lastCommandId + " commandID: " + commandData.getCommandID());
        // Ids must strictly increase per counter. With 5 stored, an incoming 5 or 4 is dropped
        // with status 2, while 6 passes and becomes the new stored value.
        if (lastCommandId >= commandData.getCommandID()) {
            reportCommandResult(resource, commandData, "2");
            FindPhoneLog.logInfo(TAG, "command duplicate, drop it!");
            return false;
        }

        // The id is saved as soon as the check passes, before the command runs, so calling this
        // twice for the same command rejects the second call.
        saveCommandId(commandData);
        return true;
    }

    public static long getLastCommandId(CommandData commandData) {
        long lastCommandId;
        // lostMode, unlock and updateMessage share one counter stored under "lostMode".
        if ("lostMode".equalsIgnoreCase(commandData.getCommand())
                || "unlock".equalsIgnoreCase(commandData.getCommand())
                || "updateMessage".equalsIgnoreCase(commandData.getCommand())) {
            FindPhoneLog.logInfo(TAG, "lost mode list, get lost mode command max id!");
            lastCommandId = CommonHelper.getCommandId("lostMode");
        } else {
            lastCommandId = CommonHelper.getCommandId(commandData.getCommand());
        }
        return lastCommandId;
    }

    public static void reportCommandResult(String resource, CommandData commandData, String resultStatus) {
        // Commands whose resource is exactly "pull" (case-sensitive) are not reported. Every other
        // source sends the same status to both the channel report and the process report.
        if (!"pull".equals(resource)) {
            Reporter.getInstance().reportCommandChannel(commandData.getCommand(), resource, resultStatus, commandData.getCommandIDString());
            Reporter.getInstance().reportCommandProcess(commandData.getCommand(), resource, resultStatus, commandData.getCommandIDString());
        }
    }

    public static void saveCommandId(CommandData commandData) {
        // This must use the same grouping as getLastCommandId. Otherwise the ids written here
        // would not be the ones checkCommandId later compares against.
        if ("lostMode".equalsIgnoreCase(commandData.getCommand())
                || "unlock".equalsIgnoreCase(commandData.getCommand())
                || "updateMessage".equalsIgnoreCase(commandData.getCommand())) {
            CommonHelper.setCommandId("lostMode", commandData.getCommandID());
            FindPhoneLog.logInfo(TAG, "lost mode list, set lost mode command max id!");
        } else {
            CommonHelper.setCommandId(commandData.getCommand(), commandData.getCommandID());
        }
    }
}
