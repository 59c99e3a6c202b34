/*
 * Delivers one result bundle from the account service to the commands waiting for it, and runs on
 * its own worker thread. It first reads and strips the routing keys commandID, commandType and
 * commandNotifyAll from the bundle. It then walks CommandManager's command list, calling onResult
 * on each command it selects and removing that command. Results from another package, or results
 * flagged notify-all, go to every command of the matching type; otherwise the command id must
 * match too.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.Iterator;

/**
 * ServiceCallbackStub builds one task per callback; the task holds the sender's package name and
 * the bundle, which it changes in place.
 */
public class CallbackResultTask implements Runnable {

    public final Bundle resultBundle;
    public final String packageName;

    public CallbackResultTask(CommandServiceManager.ServiceCallbackStub serviceCallbackStub, String packageName, Bundle resultBundle) {
        this.packageName = packageName;
        this.resultBundle = resultBundle;
    }

    @Override
    public void run() {
        CommandManager commandManager = CommandManager.getInstance();
        LogUtils2.info("CommandManager", "callBackResult packageName : " + packageName);
        // The routing keys are removed before dispatch so commands see only the payload; every
        // selected command receives this same stripped bundle instance.
        String commandId = resultBundle.getString("commandID");
        resultBundle.remove("commandID");
        String commandType = resultBundle.getString("commandType");
        resultBundle.remove("commandType");
        boolean notifyAll = resultBundle.getBoolean("commandNotifyAll", false);
        resultBundle.remove("commandNotifyAll");
        // Compares the sender with this app's own package name; a null packageName gives false, so
        // that result takes the by-type branch.
        boolean isOwnPackage = AccountUtils.getPackageName(AccountBaseLib.getContext()).equals(packageName);
        Iterator<Command> iterator = commandManager.commands.iterator();
        // For another package, every command whose type matches is answered whatever its id; e.g.
        // two pending getOpenToken commands both receive a single getOpenToken result.
        if (!isOwnPackage) {
            while (iterator.hasNext()) {
                Command cmd = iterator.next();
                if (cmd != null && !TextUtils.isEmpty(cmd.commandType) && cmd.commandType.equals(commandType)) {
                    cmd.onResult(commandId, resultBundle);
                    CommandManager.getInstance().removeCommand(cmd);
                }
            }
        } else if (notifyAll) {
            while (iterator.hasNext()) {
                Command cmd = iterator.next();
                if (cmd != null && !TextUtils.isEmpty(cmd.commandType) && cmd.commandType.equals(commandType)) {
                    cmd.onResult(commandId, resultBundle);
                    CommandManager.getInstance().removeCommand(cmd);
                }
            }
        } else {
            // only the command with the matching id gets the result
            while (iterator.hasNext()) {
                Command cmd = iterator.next();
                // Type and id must both be non-empty and equal; a command with an empty id never
                // matches here and stays in the list.
                if (cmd != null && !TextUtils.isEmpty(cmd.commandType) && cmd.commandType.equals(commandType)
                        && !TextUtils.isEmpty(cmd.commandId) && cmd.commandId.equals(commandId)) {
                    cmd.onResult(commandId, resultBundle);
                    CommandManager.getInstance().removeCommand(cmd);
                }
            }
        }
    }
}
