// Stands in for the per-SIM part of the system VGC service (com.vivo.vgc). Plain stand-in: no
// customisation, so each value is the caller's default.
package com.vivo.vgc.impl;

import java.util.List;

public class VgcSdkManagerExtendImpl {
    public String getResourceVersion() {
        return null;
    }

    public String getFileBySlotId(String key, int simSlot, String def) {
        return def;
    }

    public String getFileBySubId(String key, int subId, String def) {
        return def;
    }

    public List<String> getFileListBySlotId(String key, int slotId, List<String> defList) {
        return defList;
    }

    public List<String> getFileListBySubId(String key, int subId, List<String> defList) {
        return defList;
    }

    public List<String> getFileList(String key, List<String> defList) {
        return defList;
    }

    public <T> T getValue(String key, T def) {
        return def;
    }

    public <T> T getValueBySlotId(String key, int simSlot, T def) {
        return def;
    }

    public <T> T getValueBySubId(String key, int subId, T def) {
        return def;
    }
}
