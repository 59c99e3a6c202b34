// Stands in for the crash collector's request parameters: a map that skips empty values.
package com.vivo.ic.crashcollector.upload2;

import java.util.HashMap;

public class ShareLocationView extends HashMap<String, String> {
    public void putParam(String key, String value) {
        if (key != null && value != null && !value.isEmpty()) {
            put(key, value);
        }
    }

    public void putParamOrDefault(String key, String value, String defaultValue) {
        put(key, value == null || value.isEmpty() ? defaultValue : value);
    }
}
