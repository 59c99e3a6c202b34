// Stands in for the client of the system carrier-customisation (VGC) service (com.vivo.vgc). Plain
// stand-in: the device has no customisation, so each value is the caller's default.
package com.vivo.vgc.impl;

import android.content.ContentValues;

import java.util.List;

public class VgcSdkManagerImpl {
    public String getFile(String key, String def) {
        return def;
    }

    public boolean getBool(String key, boolean def) {
        return def;
    }

    public int getInt(String key, int def) {
        return def;
    }

    public String getString(String key, String def) {
        return def;
    }

    public List<String> getStringList(String key, List<String> defList) {
        return defList;
    }

    public ContentValues getContentValues(String key, ContentValues def) {
        return def;
    }

    public String getVersion() {
        return null;
    }
}
