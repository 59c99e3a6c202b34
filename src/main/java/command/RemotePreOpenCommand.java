/*
 * Answers a pre-open request with what the server needs before it sends a remote-open command. The
 * reply holds the lock screen type, a public key for encrypting the password, and the text of any
 * denied permissions packed into result code 20002. The report always carries cmdStat "0", and an
 * unverified signature stops the command with no report.
 */
package command;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.LockScreenPwdCipherUtil;
import com.vivo.findphone.data.CommandData;

import app.account.PermissionManager;
import app.log.FindPhoneLog;
import app.reflect.LockScreenReflect;
import app.command2.BaseReportCommand;

import java.util.HashMap;
import java.util.Map;

public class RemotePreOpenCommand extends BaseReportCommand {

    @Override
    public void executeCommand(CommandData commandData) {
        if (!signVerified) {
            FindPhoneLog.logWarn("RemotePreOpenCommand", "verify sign failed! not execute!");
            return;
        }
        Map<String, String> result = new HashMap<>();
        result.put("cmdStat", "0");
        result.put("lockScreenPasswordType", LockScreenReflect.getLockType());
        // The key is requested with the server time taken from the command.
        String publicKey = LockScreenPwdCipherUtil.getLockScreenPublicKey(commandData.getSystemTimeFromServer(), true);
        result.put("lockScreenPasswordEncryptPublicKey", publicKey);

        PermissionManager permissionManager = new PermissionManager(AppUtils2.getInstance().getApplication());
        String deniedPermission = permissionManager.getDeniedPermissionsText();
        result.put("execMsg", CommandResultUtil.formatExecResult(20002, deniedPermission));

        sendCommandResult(commandData,
                "https://findservice.example/remoteopen/notice",
                result);
    }
}
