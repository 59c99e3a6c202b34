/*
 * Holds command status codes and device-type names. The status codes are non-final statics, so any
 * code can reassign them, while the device types are constants.
 */
package network.config;

public abstract class CommandStatus {
    public static String statusIdle = "0";
    public static String statusPending = "4";
    public static String statusRunning = "3";
    public static String statusDone = "5";
    public static String statusFailed = "6";
    public static final String DEVICE_TYPE_EARPHONE = "earphone";
    public static final String DEVICE_TYPE_WATCH = "watch";
    public static final String DEVICE_TYPE_VKEY = "vkey";
}
