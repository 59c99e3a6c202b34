/*
 * Turns mobile data on with NetworkControlUtils.openGprs while holding the lock on
 * CommandExecutor.getEmptyBytes(). It then waits three seconds and posts a PostedCommand to the
 * shared handler, which hands the stored message body and channel to
 * CommandExecutor.handleCommand.
 */
package app.command;

import handler.HandlerHolder;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import handler.HandlerThreadManager;

public class DelayedCommand implements Runnable {
    public final String messageBody;
    public final String channel;

    public DelayedCommand(String messageBody, String channel) {
        this.messageBody = messageBody;
        this.channel = channel;
    }

    @Override
    public void run() {
        synchronized (CommandExecutor.getEmptyBytes()) {
            NetworkControlUtils.openGprs();
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                FindPhoneLog.logError("CommandExecutor", e.getMessage());
            }
            HandlerHolder.getInstance().getHandler().post(new PostedCommand(this));
        }
    }
}
