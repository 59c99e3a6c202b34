/*
 * Maps command names received by the dispatcher to handler objects. Every handler is built once
 * when the class loads, and the same instance is reused for each later command of that name, so
 * any state a handler keeps carries over between commands. getHandler never returns null: a name
 * without an entry gets a new UnknownCommand.
 */
package command2;

import java.util.HashMap;
import java.util.Map;

import app.command3.AlarmCommand;
import app.command4.AutoCloseCommand;
import app.command5.LocationCommand;
import app.backup.BackupCommandRouter;
import clean.CleanCommand;
import app.commandhandler.CommandHandler;
import app.findphone.command.BindCommand;
import app.findphone.command.CheckStateCommand;
import app.findphone.command.CloseCommand;
import app.findphone.command.OpenCommand;
import app.findphone.command.TakePhotoCommand;
import app.findphone.command.UseSmsFindOpenCommand;
import findphone.lostmode.LockScreenCommand;
import findphone.lostmode.LostModeEntryCommand;
import findphone.lostmode.LostModeQuitCommand;
import command.RemoteOpenCommand;
import command.RemotePreOpenCommand;
import lockscreen.LockScreenReportCommand;
import lockscreen.LockScreenVerifyCommand;
import app.lantalix.LockLantaLix;
import app.lantalix.QueryLantaLix;
import app.lantalix.UpdatePinCommand;

public abstract class CommandRegistry {
    /**
     * Set on each lookup, including to null when the name has no entry.
     */
    public static CommandHandler currentHandler;
    public static Map handlers = new HashMap();

    static {
        handlers.put("o", new OpenCommand());
        handlers.put("c", new CloseCommand());
        handlers.put("check_state", new CheckStateCommand());
        handlers.put("takePhoto", new TakePhotoCommand());
        handlers.put("smsFind", new UseSmsFindOpenCommand());
        handlers.put("ring", new AlarmCommand());
        handlers.put("location", new LocationCommand());
        handlers.put("lock", new LockScreenCommand());
        handlers.put("backup", new BackupCommandRouter());
        handlers.put("clean", new CleanCommand());
        handlers.put("remoteClose", new AutoCloseCommand());
        handlers.put("unlock", new LostModeQuitCommand());
        handlers.put("lostMode", new LostModeEntryCommand());
        handlers.put("simState", new QueryLantaLix());
        handlers.put("simLock", new LockLantaLix());
        handlers.put("updatePin", new UpdatePinCommand());
        // Uses the LockScreenCommand class like "lock" but as a separate instance; "onlineRemind"
        // likewise gets its own LocationCommand.
        handlers.put("updateMessage", new LockScreenCommand());
        handlers.put("bindCommand", new BindCommand());
        handlers.put("preRemoteOpen", new RemotePreOpenCommand());
        handlers.put("remoteOpen", new RemoteOpenCommand());
        handlers.put("onlineRemind", new LocationCommand());
        handlers.put("lockScreenReport", new LockScreenReportCommand());
        handlers.put("lockScreenVerify", new LockScreenVerifyCommand());
    }

    /**
     * HashMap allows a null key, so getHandler(null) stores null in currentHandler and returns a
     * fresh UnknownCommand.
     */
    public static CommandHandler getHandler(String key) {
        CommandHandler handler = (CommandHandler) handlers.get(key);
        currentHandler = handler;
        return handler == null ? new UnknownCommand() : handler;
    }
}
