/*
 * Handles an incoming SMS broadcast. It joins the bodies of every PDU part in order, takes the
 * sender from the first part, and passes the text to one of three command executors. This happens
 * only when the sender starts with 106 and verifySignature accepts the body. Parsing errors are
 * caught and leave body and sender null, which ends in the empty branch. Each rejection is only
 * logged.
 */
package app.sms;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.callback.ContextIntentHandler;
import app.command.CommandExecutor;
import app.iot.IotCommandExecutor;
import app.log.FindPhoneLog;
import findphone.sharelocation.core.ShareCommandExecutor;

import com.vivo.findphone.baselibrary.utils.MD5Util;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.log.LogManager;

public class SmsReceiver implements ContextIntentHandler {
    private static final String TAG = "SmsReceiverHelper";

    public SmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.log("接收短信指令");
        if (intent == null) {
            FindPhoneLog.logInfo(TAG, "intent is null");
        } else {
            BaseBundle bundle = intent.getExtras();
            if (bundle == null) {
                FindPhoneLog.logInfo(TAG, "bundle is null");
            } else {
                String smsBody = null;
                String smsNumber = null;

                try {
                    StringBuilder bodyBuilder = new StringBuilder();
                    StringBuilder numberBuilder = new StringBuilder();
                    // "pdus" holds one raw PDU byte array per part of a multi-part message; a
                    // missing key or zero parts throw inside the try and are caught.
                    Object[] objArrays = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[objArrays.length];

                    int i;
                    for (i = 0; i < objArrays.length; ++i) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) objArrays[i]);
                    }

                    for (i = 0; i < messages.length; ++i) {
                        SmsMessage smsMessage = messages[i];
                        bodyBuilder.append(smsMessage.getDisplayMessageBody());
                    }

                    // The sender is read from the first part only.
                    numberBuilder.append(messages[0].getDisplayOriginatingAddress());
                    smsBody = bodyBuilder.toString();
                    smsNumber = numberBuilder.toString();
                    LogManager.log("短信指令： " + smsBody + " , " + smsNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.log("短信指令解析异常");
                }

                FindPhoneLog.logInfo(TAG, " smsBody = " + smsBody + ", smsNumber = " + smsNumber);
                if (!TextUtils.isEmpty(smsBody) && !TextUtils.isEmpty(smsNumber)) {
                    if (!smsNumber.startsWith("106")) {
                        FindPhoneLog.logInfo(TAG, "findphone is not open or is not service number");
                        LogManager.log("短信指令号码非法");
                    } else if (!this.verifySignature(smsBody)) {
                        FindPhoneLog.logInfo(TAG, "sms command emmcid illegal!!!!");
                        LogManager.log("短信指令EC签名校验非法");
                    } else {
                        FindPhoneLog.logDebug(TAG, "start service to execute command from server");
                        // Order matters: the share marker is checked anywhere in the body first.
                        // Next, the six location, ring and sim prefixes, with or without the
                        // bracketed tag, go to IotCommandExecutor. Any other body goes to
                        // CommandExecutor; both of these are tagged with source "message".
                        if (smsBody.contains("#vivo#share#")) {
                            FindPhoneLog.logInfo(TAG, "message type: share location!");
                            ShareCommandExecutor.executeCommand(smsBody);
                        } else if (!smsBody.startsWith("#vivo#location#i#") && !smsBody.startsWith("#vivo#ring#i#") && !smsBody.startsWith("#vivo#sim#i#") && !smsBody.startsWith("【vivo】#vivo#location#i#") && !smsBody.startsWith("【vivo】#vivo#ring#i#") && !smsBody.startsWith("【vivo】#vivo#sim#i#")) {
                            FindPhoneLog.logInfo(TAG, "message type: find phone!");
                            CommandExecutor.executeCommand(smsBody, "message");
                        } else {
                            FindPhoneLog.logInfo(TAG, "content type: find iot!");
                            IotCommandExecutor.executeCommand(smsBody, "message");
                        }

                    }
                } else {
                    FindPhoneLog.logInfo(TAG, "smsBody and smsNumber is empty");
                }
            }
        }
    }

    /**
     * Takes the text from the first '*' and splits it on '*'. Because that text starts with '*',
     * piece 0 is empty and piece 2 is the second field after the first star: "cmd*a*sig" gives
     * ["", "a", "sig"], then "sig". That field must equal MD5Util.md5Half of the device's eMMC id.
     * No '*', too few pieces or any other exception give false.
     */
    public final boolean verifySignature(String smsBody) {
        try {
            if (TextUtils.isEmpty(smsBody)) {
                return false;
            }
            int index = smsBody.indexOf("*");
            String subString = smsBody.substring(index);
            String[] arr = subString.split("\\*");
            String signature = arr[2];
            String emmcId = SystemIdUtils.getEmmcId();
            if (TextUtils.equals(MD5Util.md5Half(emmcId), signature)) {
                return true;
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return false;
    }
}
