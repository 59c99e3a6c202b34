// Stands in for the dds proxy SDK's (com.vivo.proxy) bean; joined to the cowork SDK's CoworkConnUseInfo.
package com.vivo.proxy.bean.use;

import com.vivo.cowork.bean.use.CoworkConnUseInfo;

public class DdsConnUseInfo extends CoworkConnUseInfo {
}
