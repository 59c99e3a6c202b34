package app.commandhandler;

import com.vivo.findphone.data.CommandData;

/**
 * A handler of one server (or locally started) command type, as CommandRegistry maps them.
 */
public interface CommandHandler {
    /**
     * Runs one command, whether it came from the server or was started locally.
     */
    void executeCommand(CommandData commandData);
}
