// Stands in for the crash collector's JsonUtils: a string value of a JSON object, "" when absent.
package com.vivo.ic.crashcollector.utils;

import org.json.JSONObject;

public class JsonUtils {
    public static String getString(String key, JSONObject object) {
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }
}
