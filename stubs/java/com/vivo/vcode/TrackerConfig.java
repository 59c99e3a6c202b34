// Stands in for the data-report SDK's (com.vivo.vcode) set-up: it records the modules that report.
package com.vivo.vcode;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class TrackerConfig {
    static final Map<String, ModuleInfo> MODULES = new HashMap<>();

    public static synchronized void initByComponent(Context context, boolean isOverseas, ModuleInfo moduleInfo) {
        MODULES.put(moduleInfo.getModuleId(), moduleInfo);
    }
}
