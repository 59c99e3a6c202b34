/*
 * Handles a server-sent remote-open command: it checks the lock screen password delivered with the
 * command on the device and, if it matches, switches the find-phone feature on through the local
 * dispatcher. executeCommand stores the command in commandData2, saves the key expiration,
 * decrypts the password and passes it to decryptLockPassword, which reports any error result and
 * stops the flow. verifyLockPassword then checks the password against the lock screen
 * asynchronously, and the callback's dispatchVerifyResult either reports failure or calls
 * openFindPhone. Every report goes through sendCommandResult, with cmdStat "1" for failure and "0"
 * for success.
 */
package command;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.PushActivity;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LockScreenPwdCipherUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.FindPhoneSwitchResult;
import com.vivo.findphone.data.RemoteOpenData;

import command2.LocalCommandDispatcher;
import app.log.FindPhoneLog;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.SupportLevitateNotification;
import presenter.PresenterParams;
import app.reflect.LockScreenReflect;
import app.command2.BaseReportCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteOpenCommand extends BaseReportCommand {
    /**
     * The command being handled, kept so the asynchronous verify and switch callbacks can report
     * against it. It is set before the remote-open data is checked, and openFindPhone reads it, so
     * openFindPhone must not run before executeCommand.
     */
    public CommandData commandData2;

    @Override
    public void executeCommand(CommandData commandData) {
        // signVerified comes from BaseReportCommand; an unverified command is dropped without
        // storing it or sending any result.
        if (!signVerified) {
            FindPhoneLog.logWarn("RemoteOpenCommand", "verify sign failed! not execute!");
            return;
        }
        commandData2 = commandData;
        RemoteOpenData remoteOpenData = commandData.getRemoteOpenData();
        // A command with no remote-open data ends silently and sends no result.
        if (remoteOpenData == null) {
            return;
        }
        // save key expiration
        FindPhoneLog.logInfo("RemoteOpenCommand", "save sign key expiration!");
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.SIGN_KEY_EXPIRATION", remoteOpenData.getKeyExpirationPeriod());
        // lockPassword decrypt
        String password = LockScreenPwdCipherUtil.decryptLockScreenPwd(remoteOpenData.getLockPasswordForVerify(),
                remoteOpenData.getLockEncryptPublicKey(),
                commandData.getSystemTimeFromServer(), true);
        // decryptLockPassword has already sent the error result when it returns false, so this
        // branch only logs and stops.
        if (!decryptLockPassword(password)) {
            FindPhoneLog.logInfo("RemoteOpenCommand", "decrypt lock password failed!");
            return;
        }
        verifyLockPassword(password);
    }

    /**
     * It does no decrypting; it classifies the already decrypted string. A non-empty value that
     * matches none of the four error markers, compared ignoring case, is taken as the password:
     * the method returns true and sends nothing. An empty value or a marker sends cmdStat "1" with
     * the matching result code and returns false. For example, "SIGNKEYEXPIRATIONERROR" gives code
     * 10704.
     */
    private boolean decryptLockPassword(String password) {
        Map<String, String> result = new HashMap<>();
        result.put("cmdStat", "1");
        if (TextUtils.isEmpty(password)) {
            result.put("execMsg", CommandResultUtil.formatExecResult(10705, ""));
        } else if ("paramsNullError".equalsIgnoreCase(password)) {
            result.put("execMsg", CommandResultUtil.formatExecResult(10701, ""));
        } else if ("signKeyExpirationNullError".equalsIgnoreCase(password)) {
            result.put("execMsg", CommandResultUtil.formatExecResult(10702, ""));
        } else if ("signKeyGeneralTimeNullError".equalsIgnoreCase(password)) {
            result.put("execMsg", CommandResultUtil.formatExecResult(10703, ""));
        } else if ("signKeyExpirationError".equalsIgnoreCase(password)) {
            result.put("execMsg", CommandResultUtil.formatExecResult(10704, ""));
            // 预置已过期，手机主动获取密钥
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.LSPK", "");
            result.put("lockScreenPasswordEncryptPublicKey",
                    LockScreenPwdCipherUtil.getLockScreenPublicKey(commandData2.getSystemTimeFromServer(), true));
        } else {
            FindPhoneLog.logInfo("RemoteOpenCommand", "decrypt lock password success!");
            return true;
        }

        sendCommandResult(commandData2,
                "https://findservice.example/remoteopen/notice",
                result);

        return false;
    }

    private void verifyLockPassword(String password) {
        // On API levels above 29 (Android 10), the credential is built through reflection for the
        // current lock type and checked in one call. Older releases use the legacy per-type
        // checks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String type = LockScreenReflect.getCredentialType();
            FindPhoneLog.logInfo("RemoteOpenCommand", "lock type: " + type);
            Object credential = null;
            // Pattern input is first turned into grid cells by parsePattern; Password and Pin pass
            // the plain string.
            if ("Pattern".equalsIgnoreCase(type)) {
                credential = LockScreenReflect.createPatternCredential(parsePattern(password));
            } else if ("Password".equalsIgnoreCase(type)) {
                credential = LockScreenReflect.createPasswordCredential(password);
            } else if ("Pin".equalsIgnoreCase(type)) {
                credential = LockScreenReflect.createPinCredential(password);
            }
            // The result arrives through the callback, so reporting and opening happen in
            // dispatchVerifyResult rather than here.
            LockScreenReflect.checkCredential(credential, new LockScreenReflect.VerifyCallback() {
                @Override
                public void onVerified(boolean verified, int errorCode) {
                    dispatchVerifyResult(verified, errorCode);
                }
            });
        } else {
            // The legacy path handles only the Pattern and Password lock types.
            String lockType = LockScreenReflect.getLegacyLockType();
            if ("Pattern".equalsIgnoreCase(lockType)) {
                LockScreenReflect.checkPattern(parsePattern(password), new LockScreenReflect.VerifyCallback() {
                    @Override
                    public void onVerified(boolean verified, int errorCode) {
                        dispatchVerifyResult(verified, errorCode);
                    }
                });
            } else if ("Password".equalsIgnoreCase(lockType)) {
                LockScreenReflect.checkPassword(password, new LockScreenReflect.VerifyCallback() {
                    @Override
                    public void onVerified(boolean verified, int errorCode) {
                        dispatchVerifyResult(verified, errorCode);
                    }
                });
            }
        }
    }

    /**
     * Converts the digit string into pattern cell objects, keeping the input order. Each "row,col"
     * string from patternToGridCells is split and passed to LockScreenReflect.getPatternCell. For
     * example, "753" gives cells (2,0), (1,1) and (0,2).
     */
    private List parsePattern(String password) {
        List<String> patternStrs = patternToGridCells(password);
        List cells = new ArrayList();
        for (String patternStr : patternStrs) {
            String[] strings = patternStr.split(",");
            cells.add(LockScreenReflect.getPatternCell(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])));
        }
        return cells;
    }

    /**
     * Maps the digits 1 to 9 onto a 3 by 3 grid as "row,col", with row (d-1)/3 and column (d-1)%3,
     * so 1 is "0,0" and 6 is "1,2". Any other character, including 0, is skipped, and an empty or
     * null password gives an empty list.
     */
    private List patternToGridCells(String password) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(password)) {
            FindPhoneLog.logInfo("RemoteOpenCommand", "pattern is null");
            return result;
        }
        char[] chars = password.toCharArray();
        for (char c : chars) {
            if (c == '1') {
                result.add("0,0");
            } else if (c == '2') {
                result.add("0,1");
            } else if (c == '3') {
                result.add("0,2");
            } else if (c == '4') {
                result.add("1,0");
            } else if (c == '5') {
                result.add("1,1");
            } else if (c == '6') {
                result.add("1,2");
            } else if (c == '7') {
                result.add("2,0");
            } else if (c == '8') {
                result.add("2,1");
            } else if (c == '9') {
                result.add("2,2");
            }
        }
        return result;
    }

    /**
     * Runs from the lock-screen verify callback. Success moves on to openFindPhone. Failure
     * reports cmdStat "1" with code 10706 and the callback's errorCode as text; for example,
     * errorCode 0 is sent as "0".
     */
    private void dispatchVerifyResult(boolean verified, int errorCode) {
        if (verified) {
            FindPhoneLog.logInfo("RemoteOpenCommand", "password verify succeed, open findphone!");
            openFindPhone();
        } else {
            FindPhoneLog.logInfo("RemoteOpenCommand", "password verify failed!");
            Map<String, String> result = new HashMap<>();
            result.put("cmdStat", "1");
            result.put("execMsg", CommandResultUtil.formatExecResult(10706, ""));
            // 添加锁屏错误信息
            result.put("lockScreenValidWaitingTime", String.valueOf(errorCode));

            sendCommandResult(commandData2,
                    "https://findservice.example/remoteopen/notice",
                    result);
        }
    }

    /**
     * Builds a fresh local command "o" that reuses the remote command ID and carries reqSource 4
     * in its bundle, then dispatches it with isLocalStart false. The callback ignores any result
     * that is not a FindPhoneSwitchResult, which leaves the remote command without a report.
     */
    public final void openFindPhone() {
        // Captured by the callback and filled in only once the switch result is known.
        final Map<String, String> result = new HashMap<>();
        CommandData commandData = new CommandData();
        commandData.setCommand("o");
        commandData.setCommandID(commandData2.getCommandID());
        Bundle bundle = new Bundle();
        bundle.putInt("reqSource", 4);
        commandData.setData(bundle);
        commandData.setCommandCallback(new PresenterParams() {
            @Override
            public void onResult(Object data) {
                if (!(data instanceof FindPhoneSwitchResult)) {
                    return;
                }
                FindPhoneSwitchResult findPhoneSwitchResult = (FindPhoneSwitchResult) data;
                // A failed switch reports code 10707.
                if (!findPhoneSwitchResult.isOperationSuccess()) {
                    // report failed result
                    result.put("cmdStat", "1");
                    result.put("execMsg", CommandResultUtil.formatExecResult(10707, ""));
                    sendCommandResult(commandData2, "https://findservice.example/remoteopen/notice", result);
                } else {
                    FindPhoneLog.logInfo("RemoteOpenCommand", "open findphone succeed, remote open command report!");
                    // report success result
                    result.put("cmdStat", "0");
                    sendCommandResult(commandData2, "https://findservice.example/remoteopen/notice", result);

                    final BaseNotification notification = new SupportLevitateNotification(3);
                    final Intent intent = new Intent();
                    intent.setClass(AppUtils2.getInstance().getContext(), PushActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils2.getInstance().getContext(),
                            0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notification.showWithContentIntent(pendingIntent);

                    RemoteOpenData remoteOpenData = commandData2.getRemoteOpenData();
                    // SMS find is switched on only when the server asked for it, while the final
                    // location switch is set on every successful open.
                    if (remoteOpenData != null && remoteOpenData.getNeedOpenSmsSwitch()) {
                        FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
                    }
                    FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
                }
            }
        });
        commandData.setIsLocalStart(false);
        LocalCommandDispatcher.dispatch(commandData);
    }
}
