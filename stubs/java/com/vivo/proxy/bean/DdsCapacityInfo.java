// Stands in for the dds proxy SDK's (com.vivo.proxy) bean; joined to the cowork SDK's CoworkCapacityInfo.
package com.vivo.proxy.bean;

import com.vivo.cowork.bean.device.CoworkCapacityInfo;

public class DdsCapacityInfo extends CoworkCapacityInfo {
}
