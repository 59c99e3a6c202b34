/*
 * Turns a text command from a channel such as "message" (SMS) or "pull" into a CommandData, checks
 * it locally and with the server, then hands it to LocalCommandDispatcher. executeCommand either
 * queues SMS commands received with no network onto HandlerThreadManager or calls processCommand,
 * which checks the format, parses the name and then the data, runs checkCommandValid and then
 * routeCommand. routeCommand picks a server step: a sign-key token for preRemoteOpen, a temporary
 * token on activated devices, or an openId check; their async callbacks chain into checkOpenId and
 * finally acceptCommand. Failures are written as "execMsg" into a per-command status map and
 * reported through ResultReportUtil, while the static BluetoothManager.authorizedFlag is raised
 * for remote-open commands and lowered once checking ends.
 */
package app.command;

import handler.HandlerThreadManager;
import android.text.TextUtils;

import app.account.PullCommandManager;
import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CmdValidCheckParser;
import app.parser2.RequestTokenResultParser;
import app.parser2.TmpTokenResultParser;
import app.report.Reporter;
import request.CommonParamsRequest;
import command2.LocalCommandDispatcher;
import findphone.lostmode.LockScreenHelper;
import handler.HandlerHolder;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.CommonInitHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CmdValidCheckData;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandExecutor {
    /**
     * Zero-length array shared by every caller; having no elements, it has no contents a caller
     * could change.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    /**
     * Goes straight to processCommand, skipping the SMS-without-network deferral that
     * executeCommand applies.
     */
    public static void handleCommand(String messageBody, String commandChannel) {
        processCommand(messageBody, commandChannel);
    }

    /**
     * Used by checkOpenId's callbacks once the server allows the command or cannot be reached.
     */
    public static void dispatchCommand(CommandData commandData, String commandChannel) {
        acceptCommand(commandData, commandChannel);
    }

    /**
     * Used by the token callbacks to run the openId check after a token has been stored.
     */
    public static void verifyCommand(CommandData commandData, String commandChannel) {
        checkOpenId(commandData, commandChannel);
    }

    /**
     * Only a presence check: order and position are not tested, so "*#vivo#" passes; malformed
     * layouts are caught later by the parse methods' exception handlers.
     */
    public static boolean isValidMessageBody(String messageBody) {
        if (TextUtils.isEmpty(messageBody)) {
            FindPhoneLog.logInfo("CommandExecutor", "messageBody is null!");
            return false;
        } else if (!messageBody.contains("#vivo#")) {
            FindPhoneLog.logInfo("CommandExecutor", "messageBody does not contain #vivo# format!");
            return false;
        } else if (!messageBody.contains("*")) {
            FindPhoneLog.logInfo("CommandExecutor", "messageBody does not contain * format!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the local checks in a fixed order (login, emmcid, command id, allowed) and returns true
     * only if all pass. Each failure except the command-id one writes an execMsg code (10007,
     * 10008) into execStatusMap and reports it, so processCommand does not report again.
     */
    public static boolean checkCommandValid(String commandChannel, CommandData commandData, Map execStatusMap) {
        if ("message".equals(commandChannel)) {
            // An SMS command also starts push and the pull manager, so later commands can come
            // over the network.
            CommonInitHelper.initVivoPush();
            FindPhoneLog.logDebug("CommandExecutor", "command execute through SMS, try to invoke push's startwork");
            PullCommandManager.getInstance().start();
        }
        if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
            // Raised before any check; it is lowered again in checkOpenId's callbacks or in the
            // command-id failure branch below.
            BluetoothManager.authorizedFlag = true;
        }
        if (!CommandCheckUtil.checkLoginState(commandChannel, commandData)) {
            LogManager.log("本地帐号未登录！");
            execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10007, ""));
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            return false;
        } else if (!CommandCheckUtil.checkEmmcid(commandChannel, commandData)) {
            LogManager.log("emmcid校验错误！");
            execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10008, ""));
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            return false;
        } else if (!CommandCheckUtil.checkCommandId(commandChannel, commandData)) {
            LogManager.log("maxId校验错误！");
            // No verify report follows here, and that report's callback is what clears the flag.
            if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                BluetoothManager.authorizedFlag = false;
            }
            return false;
        } else if (CommandCheckUtil.checkCommandAllowed(commandChannel, commandData, execStatusMap)) {
            return true;
        } else {
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            return false;
        }
    }

    /**
     * Asks the server whether the command may run and waits on nothing; the callback decides. Only
     * a parsed CmdValidCheckData that does not have both stat 200 and a passed flag blocks the
     * command; any other reply, or a network error, still dispatches it. Remote-open commands use
     * their own endpoint.
     */
    public static void checkOpenId(final CommandData commandData, final String commandChannel) {
        String reqUrl;
        FindPhoneLog.logInfo("CommandExecutor", "check phone openId！");
        if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand())
                || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
            reqUrl = "https://service.example/remoteopen/cmdValid";
        } else {
            reqUrl = "https://service.example/request/cmdValid";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", commandData.getCommand());
        map.put("cmdId", String.valueOf(commandData.getCommandID()));
        // This request map always sends cmdStat "0"; the "1" in processCommand belongs to the
        // separate status map.
        map.put("cmdStat", "0");
        // Tells the server whether a secure lock screen is set, as "1" or "0".
        map.put("isSecure", LockScreenHelper.isSecureLockEnabled() ? "1" : "0");
        // Added only for a ring command on a device with a secure lock screen.
        if ("ring".equals(commandData.getCommand()) && LockScreenHelper.isSecureLockEnabled()) {
            map.put("needSnapPassword", "0");
        }
        CommonParamsRequest commandValidCheck = new CommonParamsRequest(1, reqUrl, map, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo("CommandExecutor", "check command valid! object != null? " + (object != null) + " command: " + (commandData == null ? "unknown" : commandData.getCommand()));
                if (object instanceof CmdValidCheckData) {
                    CmdValidCheckData checkData = (CmdValidCheckData) object;
                    // Both conditions are needed; a stat of 200 with a failed check, or any other
                    // stat, takes the denial branch.
                    if (checkData.getStat() == 200 && checkData.isCmdValidPassed()) {
                        // 允许执行指令
                        LogManager.log("指令校验请求成功，允许执行执行指令！    " + commandData.getCommandID());
                        FindPhoneLog.logInfo("CommandExecutor", "allow execute!   " + commandData.getCommandID());
                        // A passed remote-open check also stores several authorization settings as
                        // true, including the welcome-page flag.
                        if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand())
                                || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
                            FindPhoneSetting.getInstance().setIotFunctionAuthorized(Boolean.TRUE);
                            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY", true);
                        }
                        // Server-supplied values are copied into commandData before dispatch; on
                        // the fallback paths below they are left as they were.
                        commandData.setSimLockData(checkData.getSimLockData());
                        commandData.setTmpPasswordData(checkData.getTmpPasswordData());
                        commandData.setRingCmdTimeFromServer(checkData.getRingCmdTimeFromServer());
                        commandData.setSystemTimeFromServer(checkData.getSystemTimeFromServer());
                        commandData.setLocationGap(checkData.getLocationGap());
                        commandData.setLockPassword(checkData.getLockPassword());
                        commandData.setRemoteOpenData(checkData.getRemoteOpenData());
                        dispatchCommand(commandData, commandChannel);
                    } else {
                        // 禁止执行指令
                        LogManager.log("指令校验请求成功，禁止执行指令！  " + commandData.getCommandID());
                        FindPhoneLog.logInfo("CommandExecutor", "openid check failed, do not execute!   " + commandData.getCommandID());
                    }
                } else {
                    LogManager.log("指令校验请求失败，继续执行指令！  " + commandData.getCommandID());
                    FindPhoneLog.logInfo("CommandExecutor", "response error! allow continue execute!   " + commandData.getCommandID());
                    dispatchCommand(commandData, commandChannel);
                }
                // Runs after every branch above, including denial, so no server reply leaves the
                // flag raised.
                if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                    BluetoothManager.authorizedFlag = false;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogManager.log("指令校验请求失败： " + errorCode + " , 继续执行指令！  " + commandData.getCommandID());
                FindPhoneLog.logError("CommandExecutor", "check command valid failed! errorCode: " + errorCode + " msg: " + errorMsg);
                FindPhoneLog.logInfo("CommandExecutor", "net connect failed, allow execute!   " + commandData.getCommandID());
                // The flag is lowered only after dispatchCommand returns, so the dispatch path
                // still sees it raised.
                dispatchCommand(commandData, commandChannel);
                if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                    BluetoothManager.authorizedFlag = false;
                }
            }
        }, new CmdValidCheckParser());
        DataRequester.getInstance().sendAsync(commandValidCheck);
    }

    /**
     * Used for preRemoteOpen: sends the push client id to the sign-key endpoint, and on stat 200
     * stores the encrypted token in BluetoothManager before running the openId check. A non-200
     * stat, an unparsed reply and a network error all report code 10014 and stop there.
     */
    public static void refreshCommandToken(final CommandData commandData, final String commandChannel, final Map execStatusMap) {
        Map<String, String> tokenParams = new HashMap<String, String>();
        tokenParams.put("clientId", PushUtil.getClientId2());
        CommonParamsRequest tokenRequest = new CommonParamsRequest(1,
                "https://service.example/remoteopen/signkey", tokenParams, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo("CommandExecutor", "request command token! object != null? " + (object != null));
                if (object instanceof CommandResultData) {
                    CommandResultData data = (CommandResultData) object;
                    if (data.getStat() == 200) {
                        FindPhoneLog.logInfo("CommandExecutor", "refresh command verify token succeed!");
                        LogManager.log("获取指令验签token成功！");
                        BluetoothManager.setEncryptedToken(data.getEncryptedToken());
                        verifyCommand(commandData, commandChannel);
                        // Returning here keeps the shared failure report below from also running.
                        return;
                    }
                }
                FindPhoneLog.logError("CommandExecutor", "refresh command verify token failed!");
                LogManager.log("获取指令验签token失败！");
                execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10014, ""));
                ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("CommandExecutor", "refresh command verify token failed! errorCode: " + errorCode + " msg: " + errorMsg);
                LogManager.log("网络错误，获取指令验签token失败！");
                execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10014, ""));
                ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            }
        }, new RequestTokenResultParser());
        DataRequester.getInstance().sendAsync(tokenRequest);
    }

    /**
     * Each call builds a fresh CommandData and status map with cmdStat "1". Format, name and data
     * failures each report a verify code (10004, 10005, 10006) plus a command result of "3"; the
     * CommandData sent with them may be empty or partly filled. A checkCommandValid failure has
     * already reported inside that method.
     */
    public static void processCommand(String messageBody, String commandChannel) {
        FindPhoneLog.logWarn("CommandExecutor", "command handle!");
        CommandData commandData = new CommandData();
        Map execStatusMap = new HashMap();
        execStatusMap.put("cmdStat", "1");
        if (!isValidMessageBody(messageBody)) {
            FindPhoneLog.logWarn("CommandExecutor", "command format not valid!");
            LogManager.log("指令格式不合法");
            execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10004, ""));
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            CommandCheckUtil.reportCommandResult(commandChannel, commandData, "3");
        } else if (!parseCommandName(messageBody, commandData)) {
            FindPhoneLog.logWarn("CommandExecutor", "get command type failed");
            LogManager.log("指令类型错误");
            execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10005, ""));
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            CommandCheckUtil.reportCommandResult(commandChannel, commandData, "3");
        } else if (!parseCommandData(messageBody, commandData)) {
            FindPhoneLog.logWarn("CommandExecutor", "get command data failed");
            LogManager.log("指令数据错误");
            execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10006, ""));
            ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            CommandCheckUtil.reportCommandResult(commandChannel, commandData, "3");
        } else if (!checkCommandValid(commandChannel, commandData, execStatusMap)) {
            FindPhoneLog.logWarn("CommandExecutor", "check command valid failed");
            LogManager.log("指令不合法错误");
        } else {
            // A persisted counter caps these extra checkState sends at ten: with a stored 9 a
            // command sends one and stores 10, and every later command skips it. A send also needs
            // advanced lost mode and no checkState already pending.
            int commandExecRecord = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.COMMAND_EXECUTE_AMEND", 0);
            if (!CommonHelper.hasCheckStateMessage() && LostModeUtil.isLostModeAdvanced() && commandExecRecord < 10) {
                FindPhoneLog.logInfo("CommandExecutor", "received command, add amend report!");
                CommonHelper.sendCheckStateWithRandomDelay(11);
                FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.COMMAND_EXECUTE_AMEND", (commandExecRecord + 1));
            }
            routeCommand(commandData, commandChannel, execStatusMap);

        }
    }

    /**
     * Turns airplane mode off unless the command started locally, and opens mobile data when
     * disconnected, so the command can reach the network. The time and channel are stamped before
     * dispatch; the channel report is skipped for "pull".
     */
    public static void acceptCommand(CommandData commandData, String commandChannel) {
        if (NetworkControlUtils.isAirplaneModeOn() && !commandData.isLocalStart()) {
            NetworkControlUtils.turnOffAirplaneMode();
        }
        if (NetUtils.isDisconnected()) {
            NetworkControlUtils.openGprs();
        }
        commandData.setCommandReceivedTimestamp(System.currentTimeMillis());
        commandData.setCommandChannel(commandChannel);
        LocalCommandDispatcher.dispatch(commandData);
        if (!"pull".equals(commandChannel)) {
            Reporter.getInstance().reportCommandChannel(commandData.getCommand(), commandChannel, "0", commandData.getCommandIDString());
        }
    }

    /**
     * Preferred entry point: an SMS command with neither mobile data open nor any connection is
     * handed to a DelayedCommand on HandlerThreadManager instead of running now.
     */
    public static void executeCommand(String messageBody, String commandChannel) {
        FindPhoneLog.logInfo("CommandExecutor", "commandHelper executeCommand begin...");
        if (isSmsWithoutNetwork(commandChannel)) {
            FindPhoneLog.logInfo("CommandExecutor", "received sms command and no network!");
            HandlerThreadManager.getInstance().execute(new DelayedCommand(messageBody, commandChannel));
        } else {
            processCommand(messageBody, commandChannel);
        }
    }

    /**
     * commandPart begins at the first "*", so parts[0] is empty, parts[1] is the id and parts[2]
     * the emmcid; fewer than three parts throws, which parseCommandData catches. Only a "sim"
     * command is renamed, from parts[3]: "*12*abc*020*XYZ" gives five parts and becomes
     * preRemoteOpen, while "*12*abc*XYZ" gives four and becomes remoteClose. An unknown code
     * leaves the name "sim".
     */
    public static void parseCommandType(String commandPart, CommandData commandData) {
        String parts[] = commandPart.split("\\*");
        commandData.setCommandIDString(parts[1]);
        commandData.setEmmcid(parts[2]);
        if (!"sim".equalsIgnoreCase(commandData.getCommand())) {
            return;
        }
        if (parts.length < 5) {
            commandData.setCommand("remoteClose");
        } else if ("001".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("lostMode");
        } else if ("002".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("unlock");
        } else if ("003".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("updateMessage");
        } else if ("010".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("simState");
        } else if ("011".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("simLock");
        } else if ("012".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("updatePin");
        } else if ("020".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("preRemoteOpen");
        } else if ("021".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("remoteOpen");
        } else if ("040".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("onlineRemind");
        } else if ("050".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("lockScreenReport");
        } else if ("051".equalsIgnoreCase(parts[3])) {
            commandData.setCommand("lockScreenVerify");
        }
        FindPhoneLog.logDebug("CommandExecutor", "command: " + commandData.getCommand() + " commandID: " + commandData.getCommandIDString());
    }

    /**
     * Needs parseCommandName to have run first. Any exception schedules a checkState with tag 7
     * unless one is pending, and returns false.
     */
    public static boolean parseCommandData(String messageBody, CommandData commandData) {
        try {
            // 参数：*ID*EMMCID*type
            String params = messageBody.substring(messageBody.indexOf("*"));
            parseCommandType(params, commandData);
            // The signed text runs from the first "#" through the last "*" and the signature is
            // everything after: "#vivo#sim#*12*abc*020*XYZ" gives origin "#vivo#sim#*12*abc*020*"
            // and signature "XYZ".
            int start = messageBody.indexOf("#");
            int end = messageBody.lastIndexOf("*") + 1;
            commandData.setCommandOrigin(messageBody.substring(start, end));
            commandData.setSignFromServer(messageBody.substring(end));
        } catch (Exception e) {
            FindPhoneLog.logError("CommandExecutor", e.getMessage());
            FindPhoneLog.logDebug("CommandExecutor", "params length error, do checkState command");
            if (!CommonHelper.hasCheckStateMessage()) {
                CommonHelper.sendCheckStateWithRandomDelay(7);
            }
            return false;
        }
        // An empty name fails here without scheduling a checkState.
        if (TextUtils.isEmpty(commandData.getCommand())) {
            FindPhoneLog.logError("CommandExecutor", "command is null");
            return false;
        }
        FindPhoneLog.logWarn("CommandExecutor", "command: " + commandData.getCommand());
        return true;
    }

    /**
     * Cuts from "#vivo#" through the last "#" and takes the third "#"-split field:
     * "#vivo#sim#*12..." gives "#vivo#sim#", split as "", "vivo", "sim". "#vivo#" alone splits
     * into two fields, throws, and schedules a checkState with tag 8 unless one is pending.
     */
    public static boolean parseCommandName(String messageBody, CommandData commandData) {
        try {
            String commandAsMessage = messageBody.substring(messageBody.indexOf("#vivo#"), messageBody.lastIndexOf("#") + 1);

            FindPhoneLog.logInfo("CommandExecutor", "messageBody = " + messageBody);
            // the command name is the field right after the #vivo# prefix
            messageBody = commandAsMessage.split("#")[2];
            commandData.setCommand(messageBody);
        } catch (Exception e) {
            FindPhoneLog.logDebug("CommandExecutor", "params length error, do checkState command");
            if (!CommonHelper.hasCheckStateMessage()) {
                CommonHelper.sendCheckStateWithRandomDelay(8);
            }
            return false;
        }
        return true;
    }

    /**
     * Used on activated devices: sends the account, encrypted with aesEncryptFixed, to the
     * snapToken endpoint, and on stat 200 stores the temporary token in settings before running
     * the openId check. Every other outcome reports code 10015 and stops.
     */
    public static void requestTmpToken(final CommandData commandData, final String commandChannel, final Map execStatusMap) {
        FindPhoneLog.logInfo("CommandExecutor", "get tmp token!");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", commandData.getCommand());
        map.put("cmdId", String.valueOf(commandData.getCommandID()));
        map.put("cmdStat", "0");
        map.put("maodunCheckWord", SecurityEncryptUtil.aesEncryptFixed(VivoSystemAccount.getAccount()));
        CommonParamsRequest tmpTokenRequest = new CommonParamsRequest(1, "https://service.example/request/snapToken", map, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo("CommandExecutor", "get tmp token! object != null? "
                        + (object != null) + " command: " + (commandData == null ? "unknown" : commandData.getCommand()));
                LogManager.log("指令临时Token请求响应成功!");
                if (object instanceof CommandResultData) {
                    CommandResultData data = (CommandResultData) object;
                    if (data.getStat() == 200) {
                        FindPhoneLog.logInfo("CommandExecutor", "get tmp token succeed!");
                        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.TMP_TOKEN_IN_BOOT_GARD", data.getTmpTokenFromServer());
                        verifyCommand(commandData, commandChannel);
                        return;
                    }
                }
                FindPhoneLog.logError("CommandExecutor", "get tmp token failed!");
                LogManager.log("指令临时Token请求响应失败!");
                execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10015, ""));
                ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogManager.log("网络错误，指令临时Token请求响应失败!");
                FindPhoneLog.logError("CommandExecutor", "get tmp token failed! errorCode: " + errorCode + " msg: " + errorMsg);
                execStatusMap.put("execMsg", CommandResultUtil.formatExecResult(10015, ""));
                ResultReportUtil.reportCommandVerify(commandData, execStatusMap);
            }
        }, new TmpTokenResultParser());
        DataRequester.getInstance().sendAsync(tmpTokenRequest);
    }

    /**
     * The channel name is matched case-insensitively here, unlike the exact "message" match in
     * checkCommandValid; all three conditions must hold.
     */
    public static boolean isSmsWithoutNetwork(String preference) {
        return "message".equalsIgnoreCase(preference) && !NetworkControlUtils.isGprsOpened() && NetUtils.isDisconnected();
    }

    /**
     * preRemoteOpen always goes through the token refresh, even offline. Otherwise, offline
     * commands run at once without a server check, except clean and backup, which try mobile data
     * and then follow the online path; online, activation picks the temporary token or the openId
     * check.
     */
    public static void routeCommand(CommandData commandData, String commandChannel, Map execMap) {
        if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand())) {
            LogManager.log("远程预开启指令！向服务器请求指令验签token！");
            refreshCommandToken(commandData, commandChannel, execMap);
            return;
        }

        if (NetUtils.isDisconnected()) { // 网络未连接
            FindPhoneLog.logInfo("CommandExecutor", "no network, can't request server to verify openid, immediate execute!");
            if (!"clean".equalsIgnoreCase(commandData.getCommand())
                    && !"backup".equalsIgnoreCase(commandData.getCommand())) {
                acceptCommand(commandData, commandChannel);
            } else {
                NetworkControlUtils.openGprs();
                // Blocks the calling thread for three seconds to give mobile data time to connect;
                // an interrupt is ignored and the recheck still runs.
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                }

                if (!NetUtils.isDisconnected()) {
                    if (AuthState.isActivated()) {
                        requestTmpToken(commandData, commandChannel, execMap);
                    } else {
                        checkOpenId(commandData, commandChannel);
                    }
                } else {
                    // Still offline, clean and backup are dropped with only a log entry and no
                    // result report.
                    FindPhoneLog.logDebug("CommandExecutor", "no network, clean and backup cannot execute!");
                    LogManager.log("no network, clean and backup cannot execute!");
                }
            }
        } else if (AuthState.isActivated()) { // 远程已激活
            // 请求服务器，获取tmptoken
            requestTmpToken(commandData, commandChannel, execMap);
        } else {
            checkOpenId(commandData, commandChannel);
        }
    }
}
