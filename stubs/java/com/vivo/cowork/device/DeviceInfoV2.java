// Stands in for the cowork SDK's (com.vivo.cowork) description of a nearby device found by discovery (no members are read).
package com.vivo.cowork.device;

public class DeviceInfoV2 {
}
