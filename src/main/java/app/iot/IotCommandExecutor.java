/*
 * Receives command messages that arrive by push or SMS, parses them, checks them locally and with
 * the server, and hands verified ones to IotCommandDispatcher. executeCommand is the entry point.
 * An SMS that arrives with mobile data off and no connection is deferred to a background task,
 * which turns mobile data on, waits three seconds and posts the command to a handler.
 * handleCommand then checks the message shape and fills an IotCommandData with the parsed type and
 * data. It checks login, device id and the find switch, then asks the server to verify. Every
 * local rejection is reported through IotRequests with its own result code.
 */
package app.iot;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.MD5Util;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;

import app.log.FindPhoneLog;
import app.iot.net.IotRequests;
import handler.HandlerHolder;
import handler.HandlerThreadManager;
import iot.command.IotCommandDispatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class IotCommandExecutor {
    /**
     * Shared static lock object. DelayedCommand synchronizes on it, so deferred SMS commands run
     * their open-and-wait step one at a time.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    public static void dispatchCommand(String messageBody, String source) {
        handleCommand(messageBody, source);
    }

    public static void dispatchVerified(IotCommandData commandData) {
        dispatchToExecutor(commandData);
    }


    /**
     * Only checks that the required markers and a '*' appear somewhere in the text. Their order
     * and position are checked later by the parsers.
     */
    public static boolean isMessageBodyValid(String messageBody) {
        if (TextUtils.isEmpty(messageBody)) {
            FindPhoneLog.logInfo("IotCommandExecutor", "messageBody is null!");
            return false;
        }
        if (!messageBody.contains("#vivo#")) {
            FindPhoneLog.logInfo("IotCommandExecutor", "messageBody does not contain #vivo# format!");
            return false;
        }
        if (!messageBody.contains("#i#")) {
            FindPhoneLog.logInfo("IotCommandExecutor", "messageBody does not contain #share# format!");
            return false;
        }
        if (!messageBody.contains("*")) {
            FindPhoneLog.logInfo("IotCommandExecutor", "messageBody does not contain * format!");
            return false;
        }
        return true;
    }

    /**
     * The checks run in a fixed order and stop at the first failure. That failure writes its
     * result code into map and reports the command as invalid. The device check compares
     * MD5Util.md5Half of the local EMMC id with the id carried in the command.
     */
    public static boolean checkPreconditions(IotCommandData commandData, Map map) {
        if (!AccountUtil.isLoggedIn()) {
            map.put("execMsg", CommandResultUtil.formatExecResult(10007, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, map);
            return false;
        }
        if (!TextUtils.equals(MD5Util.md5Half(SystemIdUtils.getEmmcId()), commandData.getEmmcid())) {
            map.put("execMsg", CommandResultUtil.formatExecResult(10008, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, map);
            return false;
        }
        if (!FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            map.put("execMsg", CommandResultUtil.formatExecResult(10013, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, map);
            return false;
        }
        return true;
    }


    public static void handleCommand(String messageBody, String source) {
        FindPhoneLog.logInfo("IotCommandExecutor", "iot command handle!");
        // SMS-delivered commands also trigger PushUtil.describePush before parsing; the command
        // itself still continues here.
        if ("message".equals(source)) {
            PushUtil.getSharedInstance().describePush();
            FindPhoneLog.logDebug("IotCommandExecutor", "command execute through SMS, try to invoke push's startwork");
        }
        IotCommandData commandData = new IotCommandData();
        Map reportData = new HashMap();
        // cmdStat is set before any check, so every failure report below carries it.
        reportData.put("cmdStat", "1");
        // Each stage runs only if the one before it passed. The first failure reports its own code
        // and stops, so only a fully valid command reaches server verification.
        if (!isMessageBodyValid(messageBody)) {
            FindPhoneLog.logError("IotCommandExecutor", "iot command format not valid!");
            reportData.put("execMsg", CommandResultUtil.formatExecResult(10004, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, reportData);
        } else if (!parseCommandType(messageBody, commandData)) {
            FindPhoneLog.logWarn("IotCommandExecutor", "get command type failed");
            reportData.put("execMsg", CommandResultUtil.formatExecResult(10005, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, reportData);
        } else if (!parseCommandData(messageBody, commandData)) {
            FindPhoneLog.logError("IotCommandExecutor", "get share command data failed");
            reportData.put("execMsg", CommandResultUtil.formatExecResult(10006, ""));
            IotRequests.reportCommandVerifyInvalid(commandData, reportData);
        } else if (!checkPreconditions(commandData, reportData)) {
            FindPhoneLog.logError("IotCommandExecutor", "check share command valid failed");
        } else {
            verifyWithServer(commandData);
        }
    }

    public static void dispatchToExecutor(IotCommandData commandData) {
        FindPhoneLog.logInfo("IotCommandExecutor", "iot command verify succeed, start dispatcher execute!");
        IotCommandDispatcher.dispatch(commandData);
    }

    public static void executeCommand(String messageBody, String source) {
        FindPhoneLog.logInfo("IotCommandExecutor", "commandHelper executeCommand begin...");
        // Only an SMS with mobile data off and no connection is deferred. Everything else is
        // handled on the calling thread.
        if (isSmsWithoutNetwork(source)) {
            FindPhoneLog.logInfo("IotCommandExecutor", "received sms command and no network!");
            HandlerThreadManager.getInstance().execute(new DelayedCommand(messageBody, source));
            return;
        }
        handleCommand(messageBody, source);
    }

    /**
     * Takes the text from the first marker to the last '#' inclusive and splits it on '#'. The
     * split yields an empty string before the leading '#', so index 2 is the token after the
     * marker word. For example, a part shaped '#<marker>#ring#' gives '', the marker word, 'ring',
     * and 'ring' becomes the command. Any exception, such as too few tokens, returns false.
     */
    public static boolean parseCommandType(String messageBody, IotCommandData commandData) {
        try {
            int beginIndex = messageBody.indexOf("#vivo#");
            int endIndex = messageBody.lastIndexOf("#") + 1;
            String commandPart = messageBody.substring(beginIndex, endIndex);
            FindPhoneLog.logInfo("IotCommandExecutor", "messageBody = " + messageBody);
            String[] mRecogBody = commandPart.split("#");
            commandData.setCommand(mRecogBody[2]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits the text from the first '*' onward on '*': index 0 is empty, index 1 the numeric
     * command id, index 2 the EMMC id and index 3 one more field. Example: '...*42*abc*030*SIGN'
     * gives id 42 and EMMC id 'abc'. Because field 3 equals '030', a 'sim' command becomes
     * 'stopRing'. The origin runs from the first '#' through the last '*', and everything after
     * that last '*' becomes the server sign. A non-numeric id or too few fields is logged and
     * returns false.
     */
    public static boolean parseCommandData(String messageBody, IotCommandData commandData) {
        try {
            String[] stringArr = messageBody.substring(messageBody.indexOf("*")).split("\\*");
            commandData.setCommandID(Long.parseLong(stringArr[1]));
            commandData.setEmmcid(stringArr[2]);
            if ("sim".equalsIgnoreCase(commandData.getCommand()) && "030".equalsIgnoreCase(stringArr[3])) {
                commandData.setCommand("stopRing");
            }
            int beginIndex = messageBody.indexOf("#");
            int endIndex = messageBody.lastIndexOf("*") + 1;
            commandData.setCommandOrigin(messageBody.substring(beginIndex, endIndex));
            commandData.setSignFromServer(messageBody.substring(endIndex));
            return true;
        } catch (Exception e) {
            FindPhoneLog.logError("IotCommandExecutor", e.getMessage());
            return false;
        }
    }

    public static boolean isSmsWithoutNetwork(String str) {
        return "message".equalsIgnoreCase(str) && !NetworkControlUtils.isGprsOpened() && NetUtils.isDisconnected();
    }

    /**
     * On success the command goes to dispatchVerified. On failure it is only logged and not
     * reported.
     */
    public static void verifyWithServer(final IotCommandData commandData) {
        IotRequests.verifyCommand(commandData, new IotRequests.IotResultCallback() {
            @Override
            public void onSuccess(BaseJsonData jsonData) {
                dispatchVerified(commandData);
            }


            @Override
            public void onFailure(int errCode, String msg) {
                FindPhoneLog.logError("IotCommandExecutor", "serverVerify onFail! errorCode: " + errCode + " msg: " + msg);
            }
        });
    }

    /**
     * Deferred path for an SMS command; it holds the message until mobile data has been switched
     * on.
     */
    static class DelayedCommand implements Runnable {
        private final String messageBody;
        private final String source;

        public DelayedCommand(String messageBody, String source) {
            this.messageBody = messageBody;
            this.source = source;
        }

        /**
         * Runs the stored message through dispatchCommand, which goes straight to handleCommand.
         */
        private class DispatchTask implements Runnable {
            private final DelayedCommand owner;

            public DispatchTask(DelayedCommand owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                IotCommandExecutor.dispatchCommand(this.owner.messageBody, this.owner.source);
            }
        }

        @Override
        public void run() {
            // Holding the shared lock across the three-second sleep makes deferred commands run
            // one after another. An interrupt is logged, and the command is still posted.
            synchronized (IotCommandExecutor.getEmptyBytes()) {
                NetworkControlUtils.openGprs();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    FindPhoneLog.logError("IotCommandExecutor", e.getMessage());
                }
                // Posting to the HandlerHolder handler moves the final handling off this
                // background thread. The network check is not repeated, so the command is
                // processed even if the device is still offline.
                HandlerHolder.getInstance().getHandler().post(new DispatchTask(this));
            }
        }
    }

}
