/*
 * Base for IoT commands. execute logs the command, cancels a pending process kill, starts the
 * background service and records in verified whether the server signature check passed. A subclass
 * reads that flag right after calling super.execute, and the service keeps running until the
 * subclass calls release.
 */
package iot.command;

import android.text.TextUtils;

import app.command.CommandSignVerifier;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.ProcessKillUtil;
import com.vivo.findphone.findiotdevice.data.IotCommandData;
import com.vivo.findphone.service.BackgroundCommandService;

public abstract class BaseCommand implements CommandExecutor {
    /**
     * Shared by every call on the same instance, and the registry keeps one instance per command
     * name, so each execute overwrites the previous result.
     */
    public boolean verified = true;

    private synchronized void acquire() {
        acquireBackgroundService();
    }

    private void acquireBackgroundService() {
        BackgroundCommandService.startBackgroundService();
    }

    private void releaseBackgroundService() {
        BackgroundCommandService.stopBackgroundService();
    }

    @Override
    public void execute(IotCommandData commandData) {
        // A null command returns before the service is started, so no release is needed.
        if (commandData == null) {
            return;
        }
        FindPhoneLog.logWarn("BaseCommand", "-------------executeCommand  -------------" + commandData.getCommand());
        ProcessKillUtil.getInstance().cancelProcessKill();
        acquire();
        if (!verifySign(commandData)) {
            IotRequests.reportSignVerifyFailed(commandData);
            this.verified = false;
        } else {
            this.verified = true;
        }
    }

    public synchronized void release() {
        releaseBackgroundService();
    }

    public final boolean verifySign(IotCommandData commandData) {
        // Locally started commands and a null command pass without a signature. A server command
        // missing either the signature or the origin fails before CommandSignVerifier is called.
        if (commandData == null || commandData.isLocalStart()) {
            FindPhoneLog.logWarn("BaseCommand", "Command is local, need not verify!");
            return true;
        }
        if (TextUtils.isEmpty(commandData.getSignFromServer()) || TextUtils.isEmpty(commandData.getCommandOrigin())) {
            FindPhoneLog.logError("BaseCommand", "Command Sign params is null! verify fail!");
            return false;
        }
        boolean verifyResult = CommandSignVerifier.verifySign(commandData.getSignFromServer(), commandData.getCommandOrigin());
        FindPhoneLog.logWarn("BaseCommand", "Command Sign Verify Result is : " + verifyResult);
        return verifyResult;
    }
}
