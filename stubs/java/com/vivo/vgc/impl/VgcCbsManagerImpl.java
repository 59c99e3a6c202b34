// Stands in for the carrier-based switch part of the system VGC service (com.vivo.vgc). Plain
// stand-in: it keeps the parameters set on it; no SIM card carries a customisation.
package com.vivo.vgc.impl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VgcCbsManagerImpl {
    private final Map<String, Bundle> params = new HashMap<>();
    private final Set<String> changedModules = new HashSet<>();

    public synchronized Bundle getParam(String key, Bundle def) {
        Bundle value = params.get(key);
        return value == null ? def : value;
    }

    public synchronized boolean hasParam(String key, Bundle def) {
        return params.containsKey(key);
    }

    public synchronized void setParam(String key, Bundle value) {
        params.put(key, value);
        changedModules.add(key);
    }

    public int getSimCardFlag() {
        return 0;
    }

    public synchronized boolean isModuleNeedChange(String moduleName) {
        return changedModules.contains(moduleName);
    }

    public synchronized void moduleChangeComplete(String moduleName) {
        changedModules.remove(moduleName);
    }
}
