/*
 * Maps the names location, ring and stopRing to one shared executor instance each; find returns
 * null for any other or differently cased name.
 */
package iot.command;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandRegistry {
    public static Map commands = new HashMap();

    static {
        commands.put("location", new LocationCommand());
        commands.put("ring", new IotRingCommand());
        commands.put("stopRing", new IotStopRingCommand());
    }

    public static CommandExecutor find(String cmdName) {
        return (CommandExecutor) commands.get(cmdName);
    }
}
