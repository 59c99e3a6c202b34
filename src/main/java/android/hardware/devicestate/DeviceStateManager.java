/*
 * Declares a callback that receives device state changes either as objects or as ints.
 */
package android.hardware.devicestate;

public class DeviceStateManager {

    public interface DeviceStateCallback {
        void onDeviceStateChanged(DeviceState state);

        void onStateChanged(int deviceState);
    }
}
