/*
 * Holds the process-wide link to the remote account service and the callback stub registered with
 * it. Commands queued in pendingCommands before a connection are replayed in onServiceConnected
 * once the callback is registered: each is added to CommandManager and run, then the queue is
 * cleared and connected is set. On disconnect, every command still in CommandManager gets a
 * synthetic result with stat -2 and is removed. Each callback from the service is handed to a new
 * thread running CallbackResultTask.
 */
package com.evmerel.account.base.command;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.account.aidl.AccountServiceInterface;
import com.evmerel.account.aidl.CommandCallBack;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.concurrent.CopyOnWriteArrayList;

public class CommandServiceManager {

    public static volatile CommandServiceManager instance;

    public CopyOnWriteArrayList<Command> pendingCommands = new CopyOnWriteArrayList<>();
    public Command currentCommand;
    public boolean connected;
    public AccountServiceInterface accountService;
    public ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
    public ServiceCallbackStub serviceCallback = new ServiceCallbackStub();

    /**
     * Double-checked locking; the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
    public static CommandServiceManager getInstance() {
        if (instance == null) {
            synchronized (CommandServiceManager.class) {
                if (instance == null) {
                    instance = new CommandServiceManager();
                }
            }
        }

        return instance;
    }

    public class ServiceConnectionImpl implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils2.info("CommandServiceManager", "onServiceConnected");
            accountService = AccountServiceInterface.Stub.asInterface(service);

            try {
                // Registration comes first so the callback stub is in place before any queued
                // command is sent.
                accountService.registerCallback(AccountUtils.getPackageName(AccountBaseLib.getContext()), serviceCallback);

                for (Command cmd : pendingCommands) {
                    if (cmd != null) {
                        // Adding the command to CommandManager before doCommand puts it where
                        // CallbackResultTask searches when the result comes back.
                        CommandManager.getInstance().addCommand(cmd);
                        LogUtils2.info(cmd.tag, "Command operation");
                        cmd.doCommand();
                    }
                }

                // If registration or any doCommand throws, the catch skips these two lines, so the
                // queue is kept and connected stays false.
                pendingCommands.clear();
                connected = true;
            } catch (Exception e) {
                LogUtils2.error("CommandServiceManager", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils2.info("CommandServiceManager", "onServiceDisconnected");
            accountService = null;
            connected = false;
            CommandManager commandManager = CommandManager.getInstance();
            LogUtils2.info("CommandManager", "callBackDisconnected");
            // notify every waiting command that the service went away
            Bundle bundle = new Bundle();
            bundle.putInt("stat", -2);
            bundle.putString("msg", "service_disconnected");
            // Each command gets its own id with the one shared disconnect bundle, so its listener
            // sees stat -2 and msg service_disconnected.
            for (Command cmd : commandManager.commands) {
                cmd.onResult(cmd.commandId, bundle);
                CommandManager.getInstance().removeCommand(cmd);
            }
        }
    }

    public class ServiceCallbackStub extends CommandCallBack.CommandCallBackStub {

        @Override
        public void callback(String packageName, Bundle resultBundle) throws RemoteException {
            // Each callback gets a fresh thread, so this method returns at once and two results
            // may be dispatched at the same time.
            new Thread(new CallbackResultTask(this, packageName, resultBundle)).start();
        }
    }
}
