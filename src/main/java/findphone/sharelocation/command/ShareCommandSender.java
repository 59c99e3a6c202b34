package findphone.sharelocation.command;

import app.log.FindPhoneLog;

import com.vivo.findphone.sharelocation.data.ShareCommandData;

import dispatcher.LocationCommandRouter;

/**
 * Sends a share location command that this phone starts itself; it needs no server check.
 */
public class ShareCommandSender {

    public void sendCommand(ShareCommandData command) {
        FindPhoneLog.logInfo("ShareLocation|ShareCommandSender", "send local share command: "
                + (command == null ? null : command.getCommand()));
        // A null command is still logged and passed to the router as it is; nothing here checks
        // it.
        LocationCommandRouter.dispatch(command);
    }
}
