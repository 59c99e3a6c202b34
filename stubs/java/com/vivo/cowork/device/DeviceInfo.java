// Stands in for the cowork SDK's (com.vivo.cowork) description of a nearby device (1.0 listener) (no members are read).
package com.vivo.cowork.device;

public class DeviceInfo {
}
