// Stands in for the dds proxy SDK's (com.vivo.proxy) bean; joined to the cowork SDK's DeviceInfoV2.
package com.vivo.proxy.bean;

import com.vivo.cowork.device.DeviceInfoV2;

public class DdsDeviceInfo extends DeviceInfoV2 {
}
