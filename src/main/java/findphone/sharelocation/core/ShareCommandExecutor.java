/*
 * Handles a share command text from arrival to dispatch. handleCommand runs a fixed chain: format
 * check, type parse, data parse, then the login, device and enabled checks. Each failure writes an
 * execMsg code into the result map, reports it through
 * ShareLocationNetRequest.reportInvalidCommand and stops the chain. A command that passes is sent
 * to the server for verification according to its type. The verified data from the callback goes
 * to LocationCommandRouter with location type "0".
 */
package findphone.sharelocation.core;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.sharelocation.data.ShareCommandData;

import dispatcher.LocationCommandRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享指令执行器，负责解析、校验并执行共享定位相关指令
 */
public abstract class ShareCommandExecutor {
    private static final String TAG = "ShareCommandExecutor";

    /**
     * The checks build on each other: the share marker contains the first marker, so the second
     * check only adds a sharper log message. The '*' is what parseCommandData later splits on.
     */
    public static boolean isMessageFormatValid(String messageBody) {
        if (TextUtils.isEmpty(messageBody)) {
            FindPhoneLog.logInfo(TAG, "messageBody is null!");
            return false;
        }
        if (!messageBody.contains("#vivo#")) {
            FindPhoneLog.logInfo(TAG, "messageBody does not contain #vivo# format!");
            return false;
        }
        if (!messageBody.contains("#vivo#share#")) {
            FindPhoneLog.logInfo(TAG, "messageBody does not contain #share# format!");
            return false;
        }
        if (!messageBody.contains("*")) {
            FindPhoneLog.logInfo(TAG, "messageBody does not contain * format!");
            return false;
        }
        return true;
    }

    /**
     * The order decides which code is reported. Not being logged in gives 10007 before the device
     * check can give 10008, and the enabled check writes its own 40001 text. Each branch reports
     * its own failure, so handleCommand only logs.
     */
    public static boolean checkCommandValid(ShareCommandData shareCommandData, Map maps) {
        if (!AccountUtil.isLoggedIn()) {
            String execMsg = CommandResultUtil.formatExecResult(10007, "");
            maps.put("execMsg", execMsg);
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, maps);
            return false;
        } else if (!ShareCommandChecker.checkEmmcid(shareCommandData)) {
            String execMsg = CommandResultUtil.formatExecResult(10008, "");
            maps.put("execMsg", execMsg);
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, maps);
            return false;
        } else if (!ShareCommandChecker.checkShareLocationEnabled(maps)) {
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, maps);
            return false;
        }
        return true;
    }

    public static void handleCommand(String messageBody) {
        FindPhoneLog.logInfo(TAG, "share command handle!");
        // cmdStat "1" is set first, so every report from this method carries it along with
        // execMsg.
        Map ret = new HashMap();
        // Reports at the format and type steps send this object while it is still empty or holds
        // only the command.
        ShareCommandData shareCommandData = new ShareCommandData();
        String cmdStat = "";
        cmdStat = "1";
        ret.put("cmdStat", cmdStat);
        boolean shareCommandFormValid = isMessageFormatValid(messageBody);
        if (!shareCommandFormValid) {
            FindPhoneLog.logError(TAG, "share command format not valid!");
            String execMsg = CommandResultUtil.formatExecResult(10004, "");
            ret.put("execMsg", execMsg);
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, ret);
            return;
        }
        boolean gotCmdType = parseCommandType(messageBody, shareCommandData);
        if (!gotCmdType) {
            FindPhoneLog.logWarn(TAG, "get command type failed");
            String execMsg = CommandResultUtil.formatExecResult(10005, "");
            ret.put("execMsg", execMsg);
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, ret);
            return;
        }
        boolean gotCmdData = parseCommandData(messageBody, shareCommandData);
        if (!gotCmdData) {
            FindPhoneLog.logError(TAG, "get share command data failed");
            String execMsg = CommandResultUtil.formatExecResult(10006, "");
            ret.put("execMsg", execMsg);
            ShareLocationNetRequest.reportInvalidCommand(shareCommandData, ret);
            return;
        }
        boolean shareCommandVilid = checkCommandValid(shareCommandData, ret);
        if (!shareCommandVilid) {
            FindPhoneLog.logError(TAG, "check share command valid failed");
            return;
        }
        executeByType(shareCommandData);
    }

    public static boolean parseCommandType(String messageBody, ShareCommandData shareCommandData) {
        try {
            // Slices from the first marker through the last '#' and takes field 3 of a split on
            // '#'. For a body that starts with the marker and continues
            // share#location#*123*abc*sig, the slice ends in "share#location#". The split gives an
            // empty field, the marker word, then "share" and "location", so the type is
            // "location".
            String cmdKeyWords = messageBody.substring(messageBody.indexOf("#vivo#"), messageBody.lastIndexOf("#") + 1);
            FindPhoneLog.logInfo(TAG, "messageBody = " + messageBody);
            String commandType = cmdKeyWords.split("#")[3];
            shareCommandData.setCommand(commandType);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean parseCommandData(String messageBody, ShareCommandData shareCommandData) {
        try {
            // For the same body, the part from the first '*' splits into "", "123", "abc", "sig",
            // giving commandID 123 and emmcid "abc". The signed origin runs from the first '#' to
            // the last '*' inclusive, and the server sign is everything after it, "sig". A
            // non-numeric id throws, and the method returns false.
            String commandInfo = messageBody.substring(messageBody.indexOf("*"));
            String[] commandInfoArray = commandInfo.split("\\*");
            shareCommandData.setCommandID(Long.parseLong(commandInfoArray[1]));
            shareCommandData.setEmmcid(commandInfoArray[2]);
            int startIndex = messageBody.indexOf("#");
            int endIndex = messageBody.lastIndexOf("*") + 1;
            shareCommandData.setCommandOrigin(messageBody.substring(startIndex, endIndex));
            String signFromServer = messageBody.substring(endIndex);
            shareCommandData.setSignFromServer(signFromServer);
            return true;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            return false;
        }
    }

    public static void executeByType(ShareCommandData shareCommandData) {
        // Only "location" and "geofence" go further; any other type ends here with no report. Each
        // verifies with the server and dispatches only when the callback object is a
        // ShareCommandData.
        String command = shareCommandData.getCommand();
        if ("location".equals(command)) {
            ShareLocationNetRequest.verifyLocationCommand(shareCommandData, new ShareLocationNetRequest.ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof ShareCommandData) {
                        ShareCommandData data = (ShareCommandData) obj;
                        dispatchVerifiedCommand(data);
                    }
                }
            });
        } else if ("geofence".equals(command)) {
            ShareLocationNetRequest.verifyGeoFenceCommand(shareCommandData, new ShareLocationNetRequest.ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof ShareCommandData) {
                        ShareCommandData data = (ShareCommandData) obj;
                        dispatchVerifiedCommand(data);
                    }
                }
            });
        }
    }

    public static void dispatchCommand(ShareCommandData shareCommandData) {
        FindPhoneLog.logInfo(TAG, "share command verify succeed, start dispatcher execute!");
        // Every share command is routed with location type "0".
        shareCommandData.setLocationType("0");
        LocationCommandRouter.dispatch(shareCommandData);
    }

    public static void executeCommand(String messageBody) {
        ShareCommandExecutor.handleCommand(messageBody);
    }

    public static void dispatchVerifiedCommand(ShareCommandData shareCommandData) {
        ShareCommandExecutor.dispatchCommand(shareCommandData);
    }
}
