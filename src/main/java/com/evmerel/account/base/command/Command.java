/*
 * Base class for a request sent to the account command service over binder. A subclass supplies
 * its type and its extra Bundle fields. start records this app's package, builds a unique
 * commandId into params, then either sends at once through CommandServiceManager.accountService or
 * queues the command and requests a bind. Subclasses receive results in onResult. cancel removes
 * the command from CommandManager, which unbinds the service once no commands remain.
 */
package com.evmerel.account.base.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * description:Command 抽象类,定义command的基本特性
 */
public abstract class Command implements UnRegisterble {

    /**
     * The runtime subclass name, for example PasswordVerifyCommand, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    /** 指令ID */
    public String commandId;
    /** 指令类型 */
    public String commandType;
    /** 包名 */
    public String packageName;
    /** 指令参数 */
    public Bundle params;
    /** 指令ID 序列化 */
    public static AtomicLong commandIdSequence = new AtomicLong(1L);

    public Command() {
        // Calls the subclass's getCommandType from the base constructor, before subclass fields
        // are assigned, so it must return a constant rather than read those fields.
        commandType = getCommandType();
    }

    /**
     * 执行指令
     */
    public void start() {
        LogUtils2.debug(tag, "Command start");
        packageName = AccountUtils.getPackageName(AccountBaseLib.getContext());

        CommandServiceManager manager = CommandServiceManager.getInstance();
        // Recorded as current before either branch. doCommand re-queues this value if the remote
        // call throws.
        manager.currentCommand = this;
        LogUtils2.info("CommandServiceManager", "bindCommandService  -- isBound:" + manager.connected
                + " -- aidl is null:" + (manager.accountService == null));
        // Sends now only when the connection is bound and the service proxy is non-null. Joining
        // CommandManager here lets a later cancel trigger the unbind.
        if (manager.connected && manager.accountService != null) {
            LogUtils2.debug("CommandServiceManager", "Service is Connected");
            createCommand();
            CommandManager.getInstance().addCommand(this);
            LogUtils2.debug(tag, "Command operation");
            doCommand();
        } else {
            LogUtils2.debug("CommandServiceManager", "Service is not Connected");
            createCommand();
            // Queued commands are not added to CommandManager in this branch. Flag 1 is
            // Context.BIND_AUTO_CREATE, and the log shows bindService's boolean result.
            manager.pendingCommands.add(this);
            Context context = AccountBaseLib.getContext();
            Intent intent = new Intent("com.evmerel.account.commandService");
            intent.setPackage("com.evmerel.account");
            LogUtils2.debug("CommandServiceManager",
                    "bindServiceEnd = " + context.bindService(intent, manager.serviceConnection, 1));
        }
    }

    /**
     *  执行指令逻辑
     */
    public void doCommand() {
        CommandServiceManager manager = CommandServiceManager.getInstance();
        String packageName = this.packageName;
        Bundle params = this.params;
        LogUtils2.debug("CommandServiceManager", "doCommand packageName : " + packageName);
        try {
            manager.accountService.doCommand(packageName, params);
        } catch (Exception e) {
            // 调用失败时重新绑定服务，并把当前指令放回等待队列
            LogUtils2.error("CommandServiceManager", "do command error");
            // Re-queues manager.currentCommand, not this. The two are the same only if no other
            // start ran in between, and the command stays in CommandManager's list.
            manager.pendingCommands.add(manager.currentCommand);
            manager.currentCommand = null;
            Context context = AccountBaseLib.getContext();
            Intent intent = new Intent("com.evmerel.account.commandService");
            intent.setPackage("com.evmerel.account");
            LogUtils2.debug("CommandServiceManager",
                    "bindServiceEnd = " + context.bindService(intent, manager.serviceConnection, 1));
        }
    }

    /**
     * 解除监听器，继承自基类，子类如果有特殊处理则覆写即可
     */
    @Override
    public void unregisterListener() {
        cancel();
    }

    /**
     *  取消指令
     */
    public void cancel() {
        LogUtils2.debug(tag, "Command cancel CommandID : "+commandId+", CommandType : "+commandType);
        CommandManager.getInstance().removeCommand(this);
    }

    /**
     * 命令执行的结果
     *
     * @param packageName 包名
     * @param params 参数
     */
    abstract public void onResult(String packageName, Bundle params);

    /**
     * 字段健值对的填充，交由子类实现
     * @param params
     */
    public void fillBundle(Bundle params){
    }

    /**
     * 指令Id产生，逻辑由基类负责
     */
    public void createCommand() {
        LogUtils2.debug(tag, "Command createCommand");
        // Example: packageName pkg with the sequence at 3 gives commandID pkg_command_3, and the
        // sequence then moves to 4.
        commandId = packageName + "_command_" + commandIdSequence.get();
        commandIdSequence.getAndIncrement();

        // Reusing an existing params keeps entries already set. fillBundle runs last, so a
        // subclass key named commandID or commandType would overwrite these.
        if (params == null) {
            params = new Bundle();
        }
        params.putString("commandID", commandId);
        params.putString("commandType", commandType);
        LogUtils2.debug(tag, "createCommand commandID :" + commandId +", commandType :"+commandType);

        fillBundle(params);
    }

    /**
     * 子类必须实现 此方法来声明命令的类型
     */
    abstract public String getCommandType();
}
