/*
 * Receives an encrypted lock-screen password from the server, decrypts it, checks it against the
 * device's lock credential and reports the outcome. executeCommand stores the command in a shared
 * field; handleDecryptResult then turns an empty result or an error marker into a failure report;
 * verifyLockPassword builds a credential, converting pattern digits through parsePattern and
 * buildPatternCells; and sendVerifyResult posts the callback's verdict. Every report reads the
 * shared command field, so executeCommand must set it before the other methods run.
 */
package lockscreen;

import android.os.Build;
import android.text.TextUtils;

import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.reflect.LockScreenReflect;

import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LockScreenPwdCipherUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.RemoteOpenData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 解密服务器下发的锁屏密码并进行验证，回传验证结果
 */
public class LockScreenVerifyCommand extends BaseReportCommand {

    /**
     * Set by executeCommand and read by every report, including those sent later from the
     * asynchronous verify callbacks.
     */
    public CommandData command;

    @Override
    public void executeCommand(CommandData command) {
        if (!signVerified) {
            FindPhoneLog.logWarn("LockScreenVerifyCommand", "verify sign failed! not execute!");
            return;
        }
        // Stored before anything can report, because handleDecryptResult and sendVerifyResult send
        // with this field rather than a parameter.
        this.command = command;
        RemoteOpenData remoteOpenData = command.getRemoteOpenData();
        // Without remote data the command ends with no report at all.
        if (null == remoteOpenData) {
            return;
        }
        FindPhoneLog.logInfo("LockScreenVerifyCommand", "save sign key expiration!");
        // The key expiration period is saved before decryption, so it is kept even when decryption
        // then fails.
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.SIGN_KEY_EXPIRATION_LOCK_VERIFY", remoteOpenData.getKeyExpirationPeriod());

        // The returned string goes to handleDecryptResult, which treats empty text and four marker
        // words as failures and anything else as the password.
        String lockPassword = LockScreenPwdCipherUtil.decryptLockScreenPwd(remoteOpenData.getLockPasswordForVerify(), remoteOpenData.getLockEncryptPublicKey(), command.getSystemTimeFromServer(), false);
        if (!handleDecryptResult(lockPassword)) {
            FindPhoneLog.logInfo("LockScreenVerifyCommand", "decrypt lock password failed!");
            return;
        }
        verifyLockPassword(lockPassword);
    }

    /**
     * 处理解密出的密码结果
     * @param password 解密出的密码结果
     * @return 处理结果
     */
    public final boolean handleDecryptResult(String password) {
        // Every failure report here uses cmdStat 1; the branches differ by the code given to
        // formatExecResult, and the expired-key branch also adds a public key.
        Map<String, String> params = new HashMap<>();
        params.put("cmdStat", "1");

        String result;
        // A null or empty result reports code 10705.
        if (TextUtils.isEmpty(password)) {
            result = CommandResultUtil.formatExecResult(10705, "");
            params.put("execMsg", result);
            sendCommandResult(command, "https://newfind.example/request/notice", params);
            return false;
        } else if ("paramsNullError".equalsIgnoreCase(password)) {
            result = CommandResultUtil.formatExecResult(10701, "");
            params.put("execMsg", result);
            sendCommandResult(command, "https://newfind.example/request/notice", params);
            return false;
        } else if ("signKeyExpirationNullError".equalsIgnoreCase(password)) {
            result = CommandResultUtil.formatExecResult(10702, "");
            params.put("execMsg", result);
            sendCommandResult(command, "https://newfind.example/request/notice", params);
            return false;
        } else if ("signKeyGeneralTimeNullError".equalsIgnoreCase(password)) {
            result = CommandResultUtil.formatExecResult(10703, "");
            params.put("execMsg", result);
            sendCommandResult(command, "https://newfind.example/request/notice", params);
            return false;
        } else if ("signKeyExpirationError".equalsIgnoreCase(password)) {
            result = CommandResultUtil.formatExecResult(10704, "");
            params.put("execMsg", result);
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.LSPK_LOCK_VERIFY", "");
            String publicKey = LockScreenPwdCipherUtil.getLockScreenPublicKey(command.getSystemTimeFromServer(), false);
            params.put("lockScreenPasswordEncryptPublicKey", publicKey);
            sendCommandResult(command, "https://newfind.example/request/notice", params);
            return false;
        }
        FindPhoneLog.logInfo("LockScreenVerifyCommand", "decrypt lock password success!");
        return true;
    }

    /**
     * 构造验证Pattern的参数
     * @param patternString pattern表示的字符串
     * @return pattern参数
     */
    public final List buildPatternCells(String patternString) {
        // Each parsed entry is a "row,column" string split and parsed as ints here; for input
        // "153" the cells are built from (0,0), (1,1) and (0,2).
        List<String> patternList = parsePattern(patternString);
        List patternCells = new ArrayList();
        for (String patternItem : patternList) {
            String[] patternItemTemp1 = patternItem.split(",");
            int row = Integer.parseInt(patternItemTemp1[0]);
            int column = Integer.parseInt(patternItemTemp1[1]);
            Object patternCell = LockScreenReflect.getPatternCell(row, column);
            patternCells.add(patternCell);
        }
        return patternCells;
    }

    /**
     * 验证锁屏密码
     * @param password 密码
     */
    public final void verifyLockPassword(String password) {
        // Above Android Q the credential API is used; on Q and below the separate pattern and
        // password checks are used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String credentialType = LockScreenReflect.getCredentialType();
            FindPhoneLog.logInfo("LockScreenVerifyCommand", "lock type: " + credentialType);
            Object credential = null;
            if ("Pattern".equalsIgnoreCase(credentialType)) {
                List patternCells = buildPatternCells(password);
                credential = LockScreenReflect.createPatternCredential(patternCells);
            } else if ("Password".equalsIgnoreCase(credentialType)) {
                credential = LockScreenReflect.createPasswordCredential(password);
            } else if ("Pin".equalsIgnoreCase(credentialType)) {
                credential = LockScreenReflect.createPinCredential(password);
            }
            // credential is still null here when the type matched none of Pattern, Password or
            // Pin, and that null is passed to checkCredential.
            LockScreenReflect.checkCredential(credential, new LockScreenReflect.VerifyCallback() {
                @Override
                public void onVerified(boolean pass, int timeoutMs) {
                    sendVerifyResult(pass, timeoutMs);
                }
            });
        } else {
            // This path has no Pin branch; for any type other than Pattern or Password no check
            // starts, so no verify result is sent.
            String legacyLockType = LockScreenReflect.getLegacyLockType();
            if ("Pattern".equalsIgnoreCase(legacyLockType)) {
                List patternCells = buildPatternCells(password);
                LockScreenReflect.checkPattern(patternCells, new LockScreenReflect.VerifyCallback() {
                    @Override
                    public void onVerified(boolean pass, int timeoutMs) {
                        sendVerifyResult(pass, timeoutMs);
                    }
                });
            } else if ("Password".equalsIgnoreCase(legacyLockType)) {
                LockScreenReflect.checkPassword(password, new LockScreenReflect.VerifyCallback() {
                    @Override
                    public void onVerified(boolean pass, int timeoutMs) {
                        sendVerifyResult(pass, timeoutMs);
                    }
                });
            }
        }
    }

    /**
     * 解析pattern表示的字符串
     * @param pattern pattern表示的字符串
     * @return pattern解析结果
     */
    public final List parsePattern(String pattern) {
        // Digits 1 to 9 map row by row onto a 3x3 grid, 1 to (0,0) and 9 to (2,2); any other
        // character, including 0, is skipped, so "1a9" yields "0,0" and "2,2".
        List patternList = new ArrayList();
        // Empty or null input gives an empty list, so buildPatternCells returns no cells.
        if (TextUtils.isEmpty(pattern)) {
            FindPhoneLog.logInfo("LockScreenVerifyCommand", "pattern is null");
            return patternList;
        }
        char[] chars = pattern.toCharArray();
        for (char item : chars) {
            if (item == '1') {
                patternList.add("0,0");
            } else if (item == '2') {
                patternList.add("0,1");
            } else if (item == '3') {
                patternList.add("0,2");
            } else if (item == '4') {
                patternList.add("1,0");
            } else if (item == '5') {
                patternList.add("1,1");
            } else if (item == '6') {
                patternList.add("1,2");
            } else if (item == '7') {
                patternList.add("2,0");
            } else if (item == '8') {
                patternList.add("2,1");
            } else if (item == '9') {
                patternList.add("2,2");
            }
        }
        return patternList;
    }

    /**
     * 发送锁屏密码验证结果至服务器
     * @param pass 验证结果
     * @param timeoutMs 超时时间
     */
    public final void sendVerifyResult(boolean pass, int timeoutMs) {
        FindPhoneLog.logInfo("LockScreenVerifyCommand", "password verify " + (pass ? "success" : "fail"));
        Map<String, String> params = new HashMap<>();
        // A pass sends only cmdStat 0; a failure also sends code 10706 and the callback's wait
        // time as a decimal string.
        params.put("cmdStat", pass ? "0" : "1");
        if (!pass) {
            String result = CommandResultUtil.formatExecResult(10706, "");
            params.put("execMsg", result);
            params.put("lockScreenValidWaitingTime", String.valueOf(timeoutMs));
        }
        sendCommandResult(command, "https://newfind.example/request/notice", params);
    }
}
