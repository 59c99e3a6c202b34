/*
 * Single entry point that each registered command implements to run an IoT command.
 */
package iot.command;

import com.vivo.findphone.findiotdevice.data.IotCommandData;

public interface CommandExecutor {
    void execute(IotCommandData iotCommandData);
}
