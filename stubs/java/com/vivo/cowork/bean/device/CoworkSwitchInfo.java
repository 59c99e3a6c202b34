// Stands in for the cowork SDK's (com.vivo.cowork) description of the switches of a nearby device (no members are read).
package com.vivo.cowork.bean.device;

public class CoworkSwitchInfo {
}
