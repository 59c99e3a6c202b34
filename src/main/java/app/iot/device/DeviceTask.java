/*
 * A single step run against a device, reporting success as a boolean.
 */
package app.iot.device;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

public interface DeviceTask {
    boolean execute(DeviceInfo deviceInfo, BaseDeviceManager baseDeviceManager);
}
