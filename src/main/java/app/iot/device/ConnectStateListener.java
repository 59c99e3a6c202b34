package app.iot.device;

/**
 * Told when a device (by its address) has connected.
 */
public interface ConnectStateListener {
    /**
     * Called with the address of the device that has just connected.
     */
    void onConnected(String macAddress);
}
