/*
 * Looks up the executor for the command name and calls it; null data or an unregistered name ends
 * after logging. The static synchronized method runs dispatches one at a time, though
 * LocationCommand moves its location work to the thread pool.
 */
package iot.command;

import app.log.FindPhoneLog;

import com.vivo.findphone.findiotdevice.data.IotCommandData;

public abstract class IotCommandDispatcher {
    public static synchronized void dispatch(IotCommandData iotCommandData) {
        if (iotCommandData == null) {
            FindPhoneLog.logInfo("IotCommandDispatcher", "iotCommandData is null");
            return;
        }
        String command = iotCommandData.getCommand();
        FindPhoneLog.logInfo("IotCommandDispatcher", "execute iot command: " + command);
        CommandExecutor findExecutor = CommandRegistry.find(command);
        if (findExecutor != null) {
            findExecutor.execute(iotCommandData);
        }
    }
}
