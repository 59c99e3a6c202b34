// Stands in for the dds proxy SDK's (com.vivo.proxy) bean; joined to the cowork SDK's CoworkSwitchInfo.
package com.vivo.proxy.bean;

import com.vivo.cowork.bean.device.CoworkSwitchInfo;

public class DdsSwitchInfo extends CoworkSwitchInfo {
}
