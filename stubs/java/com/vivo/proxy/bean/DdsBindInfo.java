// Stands in for the dds proxy SDK's (com.vivo.proxy) bean; joined to the cowork SDK's CoworkBindInfo.
package com.vivo.proxy.bean;

import com.vivo.cowork.bean.bind.CoworkBindInfo;

public class DdsBindInfo extends CoworkBindInfo {
}
