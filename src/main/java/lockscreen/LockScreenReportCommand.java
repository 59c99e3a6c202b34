/*
 * Answers a server command by reporting the device's lock type and a lock-screen encryption public
 * key. Nothing is sent unless the inherited signature check passed. The report always carries
 * cmdStat 0 and an exec message built with code 20002 from the text of the currently denied
 * permissions.
 */
package lockscreen;

import app.account.PermissionManager;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.reflect.LockScreenReflect;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.LockScreenPwdCipherUtil;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 回传锁屏密码类型和锁屏密码加密公钥
 */
public class LockScreenReportCommand extends BaseReportCommand {

    @Override
    public void executeCommand(CommandData command) {
        if (!signVerified) {
            FindPhoneLog.logWarn("LockScreenReportCommand", "verify sign failed! not execute!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmdStat", "0");
        params.put("lockScreenPasswordType", LockScreenReflect.getLockType());

        // The server-supplied time is passed with the flag false, the same values the verify
        // command uses when it decrypts a password.
        String publicKey = LockScreenPwdCipherUtil.getLockScreenPublicKey(command.getSystemTimeFromServer(), false);
        params.put("lockScreenPasswordEncryptPublicKey", publicKey);
        PermissionManager pm = new PermissionManager(AppUtils2.getInstance().getApplication());
        String result = CommandResultUtil.formatExecResult(20002, pm.getDeniedPermissionsText());
        params.put("execMsg", result);
        String url = "https://newfind.example/request/notice";
        sendCommandResult(command, url, params);
    }
}
