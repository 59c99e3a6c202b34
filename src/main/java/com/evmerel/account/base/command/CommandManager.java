/*
 * Process-wide registry of commands sent to the command service, created lazily by double-checked
 * locking on a volatile field. Commands are added when sent and removed on cancel. When a removal
 * leaves the list empty, the manager unbinds CommandServiceManager's connection.
 */
package com.evmerel.account.base.command;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description:指令管理类
 */
public class CommandManager {

    /**
     * CopyOnWriteArrayList allows adds and removes from different threads without external
     * locking.
     */
    public CopyOnWriteArrayList<Command> commands = new CopyOnWriteArrayList<Command>();

    public static volatile CommandManager instance;

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    /**
     * 移除命令
     * @param command
     */
    public void removeCommand(Command command) {
        LogUtils2.debug("CommandManager", "removeCommand commandID : " + command.commandId);
        commands.remove(command);
        // The size check follows every removal, even of a command that was never added, so each
        // time the list ends up empty an unbind is attempted. Failures such as an already-unbound
        // connection are logged and ignored.
        if (commands.size() == 0) {
            CommandServiceManager manager = CommandServiceManager.getInstance();
            LogUtils2.debug("CommandServiceManager", "unBindCommandService");
            try {
                AccountBaseLib.getContext().unbindService(manager.serviceConnection);
            } catch (Exception e) {
                LogUtils2.debug("CommandServiceManager", "service has been unbinded!!!");
            }
        }
    }

    /**
     * 添加命令
     * @param command
     */
    public void addCommand(Command command) {
        LogUtils2.debug("CommandManager", "addCommand commandID : " + command.commandId);
        commands.add(command);
    }
}
