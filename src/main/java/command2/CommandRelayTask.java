/*
 * Runnable posted after DelayedCommandTask's wait; it sends the stored command result through
 * BaseCommand.sendRequest.
 */
package command2;

public class CommandRelayTask implements Runnable {
    public final DelayedCommandTask task;

    public CommandRelayTask(DelayedCommandTask delayedTask) {
        this.task = delayedTask;
    }

    @Override
    public void run() {
        DelayedCommandTask t = this.task;
        BaseCommand.dispatchCommand(t.owner, t.commandData, t.url, t.params);
    }
}
