/*
 * Routes each backup command to one of two executors, chosen once in the constructor by a cloud
 * capability check, and forwards every command unchanged to that executor.
 */
package app.backup;

import app.cloud.CloudVersionUtil;
import app.commandhandler.CommandHandler;
import command2.BaseCommand;
import com.vivo.findphone.data.CommandData;

public class BackupCommandRouter implements CommandHandler {
    public BaseCommand executor;

    public BackupCommandRouter() {
        if (CloudVersionUtil.isCloudSupportItems()) {
            executor = new BackupNewCommand();
        } else {
            executor = new BackupCommand();
        }
    }

    @Override
    public void executeCommand(CommandData commandData) {
        // The choice is fixed for this router's lifetime, because the executor is not picked again
        // per command.
        executor.executeCommand(commandData);
    }
}
