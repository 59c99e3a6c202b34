/*
 * Runs on the handler's thread and passes its DelayedCommand's message body and channel to
 * CommandExecutor.handleCommand.
 */
package app.command;

public class PostedCommand implements Runnable {
    public final DelayedCommand owner;

    public PostedCommand(DelayedCommand delayedCommand) {
        this.owner = delayedCommand;
    }

    @Override
    public void run() {
        DelayedCommand delayedCommand = owner;
        CommandExecutor.handleCommand(delayedCommand.messageBody, delayedCommand.channel);
    }
}
